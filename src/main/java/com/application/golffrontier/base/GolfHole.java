/*
 * Holds one golf hole parsed from an XML element and turns its stored coordinates into map points.
 * The constructor reads child elements into the public fields and builds a feature list. Once
 * every property is read, it measures each feature's distance from the green centre, sorts by that
 * distance and fixes the tee-to-green heading. The other methods build Android Location or map
 * LatLng values from the fields on each call. Heading and feature distances are not recomputed if
 * the coordinate fields are changed later.
 */
package com.application.golffrontier.base;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class GolfHole implements Serializable{
	private static final long serialVersionUID = 1L;
	
	public int HoleNumber;
	public String 	HoleName;
	public int 		Yardage;
	public String 	MeasurementUnit;
	public int 		Par;
	public double 	TeeLatitude;
	public double 	TeeLongitude;
	public double 	TeeAltitude;
	public double 	HoleLatitude;
	public double 	HoleLongitude;
	public double 	ExtraLatitude;
	public double 	ExtraLongitude;
	public double 	GreenLatitude;
	public double 	GreenLongitude;
	public double 	GreenDepth;
	public double   GreenAltitude;

	public boolean	AutoTransition = true;
	/**
	 * Filled and sorted only by the constructor; Features() hands out this same list, not a copy.
	 */
	private List<GolfFeature> m_FeatureList = new ArrayList<GolfFeature>();
	/**
	 * Set once at the end of the constructor from the tee and green-centre fields.
	 */
	private float	Heading;

    /**
     * Reads every child element of HoleDetail, matching tag names without regard to case; unknown
     * tags are ignored, and a missing tag leaves its field at the Java default.
     */
    public GolfHole(Node HoleDetail){
    	NodeList HoleProperties = HoleDetail.getChildNodes();
    	for (int i = 0; i < HoleProperties.getLength(); i++)
    	{
    		Node property = HoleProperties.item(i);
            String name = property.getNodeName();
            if (name.equalsIgnoreCase("HoleNumber")) 
            	this.HoleNumber = Integer.parseInt(property.getFirstChild().getNodeValue());
            else if (name.equalsIgnoreCase("HoleName"))
            {
            	// An empty HoleName element has no child text node, so HoleName stays null in that
            	// case.
            	if(property.getFirstChild() != null)
                this.HoleName = property.getFirstChild().getNodeValue();
            }
            else if (name.equalsIgnoreCase("Yardage")) 
            	this.Yardage = Integer.parseInt(property.getFirstChild().getNodeValue());
            else if (name.equalsIgnoreCase("MeasurementUnit"))
            	this.MeasurementUnit = property.getFirstChild().getNodeValue();
            else if (name.equalsIgnoreCase("Par"))
            	this.Par = Integer.parseInt(property.getFirstChild().getNodeValue());
            else if (name.equalsIgnoreCase("TeeLatitude"))
            	this.TeeLatitude = Double.parseDouble(property.getFirstChild().getNodeValue());
            else if (name.equalsIgnoreCase("TeeLongitude"))
            	this.TeeLongitude = Double.parseDouble(property.getFirstChild().getNodeValue());
            else if (name.equalsIgnoreCase("TeeAltitude"))
            	this.TeeAltitude = Double.parseDouble(property.getFirstChild().getNodeValue());
            else if (name.equalsIgnoreCase("HoleLatitude"))
            	this.HoleLatitude = Double.parseDouble(property.getFirstChild().getNodeValue());
            else if (name.equalsIgnoreCase("HoleLongitude"))
            	this.HoleLongitude = Double.parseDouble(property.getFirstChild().getNodeValue());
            else if (name.equalsIgnoreCase("ExtraLatitude"))
            	this.ExtraLatitude = Double.parseDouble(property.getFirstChild().getNodeValue());
            else if (name.equalsIgnoreCase("ExtraLongitude"))
            	this.ExtraLongitude = Double.parseDouble(property.getFirstChild().getNodeValue());
            else if (name.equalsIgnoreCase("GreenLatitude"))
            	this.GreenLatitude = Double.parseDouble(property.getFirstChild().getNodeValue());
            else if (name.equalsIgnoreCase("GreenLongitude"))
            	this.GreenLongitude = Double.parseDouble(property.getFirstChild().getNodeValue());
            else if (name.equalsIgnoreCase("GreenDepth"))
            	this.GreenDepth = Double.parseDouble(property.getFirstChild().getNodeValue());
            else if (name.equalsIgnoreCase("GreenAltitude"))
            	this.GreenAltitude = Double.parseDouble(property.getFirstChild().getNodeValue());
            else if (name.equalsIgnoreCase("Features"))
            {
            	NodeList FeatureItems = property.getChildNodes();
            	for (int j = 0; j < FeatureItems.getLength(); j++){
            		// Only MapFeatureListItem children become features, so whitespace text nodes
            		// and other tags between items are skipped.
            		if(FeatureItems.item(j).getNodeName().equalsIgnoreCase("MapFeatureListItem") == true){
            			GolfFeature golfFeature = new GolfFeature(FeatureItems.item(j));
            			m_FeatureList.add(golfFeature);
            		}
            	}
            }
    	}
    	// Runs after the parsing loop because GreenLatitude and GreenLongitude may appear after
    	// the Features element in the XML, and the distances need them.
    	for(int i = 0; i < m_FeatureList.size(); i++)
    		m_FeatureList.get(i).GreenDistance = GreenCenter().distanceTo(m_FeatureList.get(i).FrontLocation());
    	// Orders features from nearest to farthest from the green centre; equal distances compare
    	// as 0.
    	Collections.sort(m_FeatureList, new Comparator<Object>() {
    	    public int compare(Object arg0, Object arg1) {
    	    	GolfFeature feature1 = (GolfFeature)arg0;
    	    	GolfFeature feature2 = (GolfFeature)arg1;
    	    	return feature1.GreenDistance > feature2.GreenDistance ? 1 : (feature1.GreenDistance < feature2.GreenDistance ) ? -1 : 0 ; 
    	   }
    	});
    	// Bearing from the tee towards the green centre, taken after all coordinates are parsed.
    	Heading = TeeLocation().bearingTo(GreenCenter());
    }    

    public List<GolfFeature> Features(){
    	return m_FeatureList;
    }

    public float Heading(){
    	return Heading;
    }

    /**
     * A coordinate of exactly 0 in either axis counts as absent, so the extra point is used only
     * when both are non-zero.
     */
    public boolean IsExtraPoint(){
    	return (ExtraLatitude != 0) && (ExtraLongitude != 0);
    }

    /**
     * Chooses the direction reference for the green front, the green back and the yardage arc: the
     * extra point if IsExtraPoint() would be true, otherwise the hole location.
     */
    public Location BearingPoint(){
    	Location l = new Location("bearingPoint");
      	if ((ExtraLatitude != 0) && (ExtraLongitude != 0)){
    		l.setLatitude(ExtraLatitude);
    		l.setLongitude(ExtraLongitude);
    	}
    	else{
    		l.setLatitude(HoleLatitude);
    		l.setLongitude(HoleLongitude);
    	}
		return l;
    }

    public Location TeeLocation(){
    	Location teeLoc = new Location("teeLocation");
    	teeLoc.setLatitude(TeeLatitude);
    	teeLoc.setLongitude(TeeLongitude);
		return teeLoc;
    }

    public Location HoleLocation(){
    	Location holeLoc = new Location("holeLocation");
    	holeLoc.setLatitude(HoleLatitude);
    	holeLoc.setLongitude(HoleLongitude);
    	return holeLoc;
    }

    public Location ExtraLocation(){
    	Location extraLoc = new Location("extraLocation");
    	extraLoc.setLatitude(ExtraLatitude);
    	extraLoc.setLongitude(ExtraLongitude);
		return extraLoc;
    }

    public Location GreenCenter (){
    	Location greenLoc = new Location("greenCenter");
    	greenLoc.setLatitude(GreenLatitude);
    	greenLoc.setLongitude(GreenLongitude);
		return greenLoc;
    }

    /**
     * Steps from the green centre towards the bearing point by half the green depth scaled by
     * 0.001; for GreenDepth 30 the distance passed is 0.015.
     */
    public Location GreenFront (){
    	Location frontLoc = BearingPoint();
    	Location center = GreenCenter();
    	float bearing = center.bearingTo(frontLoc);
    	float distance = (float)((GreenDepth / 2.0) * 0.001);
    	return ActivityHelper.GetDestinationPoint(center, bearing, distance);
    }

    /**
     * Uses the same bearing as GreenFront but passes the negated half-depth, so the two results
     * differ only in the sign of the distance.
     */
    public Location GreenBack (){
    	Location backLoc = BearingPoint();
    	Location center = GreenCenter();
    	float bearing = center.bearingTo(backLoc);
    	float distance = (float)((GreenDepth / 2.0) * 0.001);
    	return ActivityHelper.GetDestinationPoint(center, bearing, -distance);
    }

    /**
     * Returns five points, all maxDistance from the green centre, spread symmetrically around the
     * bearing towards BearingPoint(). For bearing 90 and increment 20, the bearings are 70, 80,
     * 90, 100 and 110, in that order.
     */
    public List<Location> GetYardageArc(float increment, float maxDistance){
    	List<Location> YardageList = new ArrayList<Location>();
    	Location frontLoc = BearingPoint();
    	Location greenCenter = GreenCenter();
    	float bearing = greenCenter.bearingTo(frontLoc);
    	YardageList.add(ActivityHelper.GetDestinationPoint(greenCenter, bearing - increment, maxDistance));
    	YardageList.add(ActivityHelper.GetDestinationPoint(greenCenter, bearing - (increment / 2 ), maxDistance));
    	YardageList.add(ActivityHelper.GetDestinationPoint(greenCenter, bearing, maxDistance));
    	YardageList.add(ActivityHelper.GetDestinationPoint(greenCenter, bearing + (increment / 2 ), maxDistance));
    	YardageList.add(ActivityHelper.GetDestinationPoint(greenCenter, bearing + increment, maxDistance));
    	return YardageList;
    }

    /**
     * Places a marker on the line from the green centre towards the tee at the given distance from
     * the green centre. The distance is passed straight to ActivityHelper.GetDestinationPoint in
     * whatever unit that method takes.
     */
    public LatLng getGeopointYardageMarker(float distance)
    {
    	Location centerLocation = TeeLocation();
    	Location greenCenter = GreenCenter();
    	float bearing = greenCenter.bearingTo(centerLocation);
    	centerLocation = ActivityHelper.GetDestinationPoint(GreenCenter(), bearing, distance);
    	return new LatLng(centerLocation.getLatitude(), centerLocation.getLongitude());
    }

    /**
     * The geoPoint methods copy a freshly built Location into a LatLng. Each getter calls its
     * Location method twice, so GreenFront and GreenBack are computed twice per call.
     */
    public LatLng geoPointTee(){
    	return new LatLng(TeeLocation().getLatitude(), TeeLocation().getLongitude());
    }

    public LatLng geoPointHole(){
    	return new LatLng(HoleLocation().getLatitude(), HoleLocation().getLongitude());
    }

    public LatLng geoPointExtra(){
    	return new LatLng(ExtraLocation().getLatitude(), ExtraLocation().getLongitude());
    }

    public LatLng geoPointGreenCenter(){
    	return new LatLng(GreenCenter().getLatitude(), GreenCenter().getLongitude());
    }

    public LatLng geoPointGreenFront(){
    	return new LatLng(GreenFront().getLatitude(), GreenFront().getLongitude());
    }

    public LatLng geoPointGreenBack(){
    	return new LatLng(GreenBack().getLatitude(), GreenBack().getLongitude());
    }

    /**
     * Static helper that builds a Location tagged with the given provider name from a LatLng.
     * Altitude and other fields stay unset.
     */
    public static Location Get_Location(String providerName, LatLng latlng)
    {
    	Location currentLoc = new Location(providerName);
    	currentLoc.setLatitude(latlng.latitude);
    	currentLoc.setLongitude(latlng.longitude);
		return currentLoc;
    }
}
