/*
 * Draws one golf hole on a GoogleMap. It draws a red line from tee to green, a circle for the
 * green, optional 100/150/200 arcs, and distance-labelled markers for each feature and for the
 * green's front, center and back. The constructor draws everything at once, measuring distances
 * from the tee. updateLocation swaps in a new position and redraws every marker's label, and
 * remove takes all the drawn items off the map.
 */
package com.application.golffrontier.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.location.Location;
import android.util.Log;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class HoleMap {
  private GolfHole m_HoleDetails;
  private int m_MeasurementUnit;
  /**
   * Point that marker distances are measured from. It starts at the tee and is replaced by
   * updateLocation.
   */
  private Location m_CurrentLocation;
	private Context m_Context;

	private GoogleMap m_Map;
	private Polyline m_HoleOverlay;	
	private Circle m_GreenCircle;
	private Polyline m_Arc100;
	private Polyline m_Arc150;
	private Polyline m_Arc200;
	private boolean m_DisplayArcs;		
  
  private Marker m_GreenFront;
  private Marker m_GreenCenter;
  private Marker m_GreenBack;		

  /**
   * Feature markers are kept so their labels can be redrawn and removed later.
   */
  private List<Marker> m_Targets;

  public HoleMap(Context context, 		
  	             GoogleMap map,
	               GolfHole holeDetails, 
	               int measurementUnit,
	               boolean displayArcs) 
	{
		m_Context = context;
		m_Map = map;
    m_HoleDetails = holeDetails;
    m_MeasurementUnit = measurementUnit;
    m_DisplayArcs = displayArcs;
    // Until a location arrives, distances are shown from the tee.
    m_CurrentLocation = m_HoleDetails.TeeLocation(); 
    // Drawing happens inside the constructor, so the map must already be usable.
    display();
	}

  //-------------------------------------------------------
  // draw course
  //------------------------------------------------------- 		
	private void display() 
	{
    // Line from tee through hole point (and extra point) to front of green
    PolylineOptions po = new PolylineOptions();
    // Points run tee, hole point, optional extra point, then green front, so the line ends where
    // the green begins.
    po.add(m_HoleDetails.geoPointTee());
    po.add(m_HoleDetails.geoPointHole());
    if (m_HoleDetails.IsExtraPoint()) 
    	po.add(m_HoleDetails.geoPointExtra());
    po.add(m_HoleDetails.geoPointGreenFront());
    
    m_HoleOverlay = m_Map.addPolyline(po.width(5).color(Color.RED).geodesic(true));
		
    // Draw green
    CircleOptions circleOptions = new CircleOptions()
    .center(m_HoleDetails.geoPointGreenCenter())
    .radius(m_HoleDetails.GreenDepth * 0.5) // In meters
    .strokeWidth(2).strokeColor(Color.RED);
    // The circle radius is in meters and is half of GreenDepth, so a GreenDepth of 30 gives a
    // radius of 15.
    m_GreenCircle = m_Map.addCircle(circleOptions);
    
    // Display arcs
    if (m_DisplayArcs)
    {
    	// A unit of 0 means yards; any other value means meters.
    	if (m_MeasurementUnit == 0)
    	{
        // 100, 150 and 200 yards
        List<Location> yardageArc = m_HoleDetails.GetYardageArc(10.0f, 0.09144f); 
        m_Arc100 = drawArc(yardageArc, Color.RED);
        yardageArc = m_HoleDetails.GetYardageArc(8.5f, 0.13716f); 
        m_Arc150 = drawArc(yardageArc, Color.WHITE);
        yardageArc = m_HoleDetails.GetYardageArc(7.0f, 0.18288f); 
        m_Arc200 = drawArc(yardageArc, Color.BLUE);    		
    	}
    	else
    	{
        // 100, 150 and 200 meters
        List<Location> yardageArc = m_HoleDetails.GetYardageArc(10.0f, 0.1f); 
        m_Arc100 = drawArc(yardageArc, Color.RED);
        yardageArc = m_HoleDetails.GetYardageArc(8.5f, 0.15f); 
        m_Arc150 = drawArc(yardageArc, Color.WHITE);
        yardageArc = m_HoleDetails.GetYardageArc(7.0f, 0.2f); 
        m_Arc200 = drawArc(yardageArc, Color.BLUE);    		    		
    	}    	
    }    
    
    m_Targets = new ArrayList<Marker>();
    
		for(int i=0;i<m_HoleDetails.Features().size();i++){
			GolfFeature feature = m_HoleDetails.Features().get(i);
			LatLng featureLocation;			
			
			// ShowMarker 0 or 1 places the marker at the feature's front coordinates; any other
			// value uses the back coordinates.
			if (feature.ShowMarker == 0 || feature.ShowMarker == 1)
				featureLocation = new LatLng(feature.FrontLatitude, feature.FrontLongitude);
			else
				featureLocation = new LatLng(feature.BackLatitude, feature.BackLongitude);
			
			// Anchoring near the top puts the label just below the feature point.
			Marker marker = m_Map.addMarker(new MarkerOptions()
			.position(featureLocation)
			.icon(BitmapDescriptorFactory.fromBitmap(getMarkerImage(featureLocation, Color.WHITE, "")))			
			.anchor(0.5f, 0.1f));
			
			m_Targets.add(marker);			
		}
		
    // The vertical anchors differ (top, middle, bottom), so the front label hangs below its point
    // and the back label sits above its own. This keeps the three labels from piling up.
    m_GreenFront = m_Map.addMarker(new MarkerOptions()
    .position(m_HoleDetails.geoPointGreenFront())
    .icon(BitmapDescriptorFactory.fromBitmap(getMarkerImage(m_HoleDetails.geoPointGreenFront(), Color.RED, m_Context.getString(R.string.front_abbr))))    
    .anchor(0.5f, 0.0f));
    m_GreenCenter = m_Map.addMarker(new MarkerOptions()
    .position(m_HoleDetails.geoPointGreenCenter())
    .icon(BitmapDescriptorFactory.fromBitmap(getMarkerImage(m_HoleDetails.geoPointGreenCenter(), Color.RED, m_Context.getString(R.string.center_abbr))))    
    .anchor(0.5f, 0.5f));
    m_GreenBack = m_Map.addMarker(new MarkerOptions()
    .position(m_HoleDetails.geoPointGreenBack())
    .icon(BitmapDescriptorFactory.fromBitmap(getMarkerImage(m_HoleDetails.geoPointGreenBack(), Color.RED, m_Context.getString(R.string.back_abbr))))    
    .anchor(0.5f, 1.0f));
	}	
	
  //-------------------------------------------------------
  // update based on new location
  //------------------------------------------------------- 
	public void updateLocation(Location location)
	{
		m_CurrentLocation = location;
		
    // Marker positions never change, so only the icons are rebuilt to show distances from the new
    // location.
    if (m_Targets != null)
    {	
	    for (int i = 0; i < m_Targets.size(); i++)
	    {
	    	Marker marker = m_Targets.get(i); 
				marker.setIcon(BitmapDescriptorFactory.fromBitmap(getMarkerImage(marker.getPosition(), Color.WHITE, "")));
	    }
    }		
		    
    if (m_GreenFront != null)
    	m_GreenFront.setIcon(BitmapDescriptorFactory.fromBitmap(getMarkerImage(m_GreenFront.getPosition(), Color.RED, m_Context.getString(R.string.front_abbr))));			    

    if (m_GreenCenter != null)
    	m_GreenCenter.setIcon(BitmapDescriptorFactory.fromBitmap(getMarkerImage(m_GreenCenter.getPosition(), Color.RED, m_Context.getString(R.string.center_abbr))));			    
    
    if (m_GreenBack != null)    
    	m_GreenBack.setIcon(BitmapDescriptorFactory.fromBitmap(getMarkerImage(m_GreenBack.getPosition(), Color.RED, m_Context.getString(R.string.back_abbr))));			    
	}	
	
  //-------------------------------------------------------
  // remove - remove overlay items.
  //-------------------------------------------------------   	
	public void remove() 
	{
		// Each drawn item is removed and nulled, so a later call skips it.
		if (m_HoleOverlay != null) {
			m_HoleOverlay.remove();
			m_HoleOverlay=null;
		}
		if (m_GreenCircle != null) {
			m_GreenCircle.remove();
			m_GreenCircle=null;
		}		
		if (m_Arc100 != null) {
			m_Arc100.remove();
			m_Arc100=null;
		}
		if (m_Arc150 != null) {
			m_Arc150.remove();
			m_Arc150=null;
		}
		if (m_Arc200 != null) {
			m_Arc200.remove();
			m_Arc200=null;
		}
		
    if (m_Targets != null)
    {	
	    for (int i = 0; i < m_Targets.size(); i++)	    
	    	m_Targets.get(i).remove();
	    
	    m_Targets.clear();
    }
		
		// The green markers are removed from the map but keep their references.
		if (m_GreenFront != null)
			m_GreenFront.remove();						
		
		if (m_GreenCenter != null)
			m_GreenCenter.remove();						
		
		if (m_GreenBack != null)
			m_GreenBack.remove();						
	}

  //-------------------------------------------------------
  // drawArc - draw arc on screen
  //-------------------------------------------------------   	
  private Polyline drawArc(List<Location> arcList, int arcColor)
  {
  	PolylineOptions po = new PolylineOptions();
  	// Converts each Location to a LatLng for the polyline.
  	for (int i = 0; i < arcList.size(); i++)
  		po.add(new LatLng(arcList.get(i).getLatitude(), arcList.get(i).getLongitude()));
  	
  	// The arcs are drawn thinner than the hole line and as straight, non-geodesic segments.
  	return m_Map.addPolyline(po.width(2).color(arcColor).geodesic(false));
  }
  
  //-------------------------------------------------------
  // getMarkerImage - define custom marker
  //-------------------------------------------------------   	
	private Bitmap getMarkerImage(LatLng featureLocation, int colorValue, String label){ 
		Bitmap.Config conf = Bitmap.Config.ARGB_8888; 
		Bitmap bmp;
		Paint paint = new Paint(); 
						
		Log.v("HoleMap", "Zoom at " + Math.round(m_Map.getCameraPosition().zoom));
		
		// Based on zoom level set the bitmap and text sizes
		switch (Math.round(m_Map.getCameraPosition().zoom))
		{
		case 18:
			bmp = Bitmap.createBitmap(120, 28, conf); 		
			paint.setTextSize(32);
			break;		
		case 19:
			bmp = Bitmap.createBitmap(120, 30, conf); 		
			paint.setTextSize(34);
			break;		
		case 20:
			bmp = Bitmap.createBitmap(120, 32, conf); 		
			paint.setTextSize(36);
			break;		
		case 21:
			bmp = Bitmap.createBitmap(120, 34, conf); 		
			paint.setTextSize(38);
			break;		
		case 22:
			bmp = Bitmap.createBitmap(120, 36, conf); 		
			paint.setTextSize(40);
			break;		
		case 23:
			bmp = Bitmap.createBitmap(120, 38, conf); 		
			paint.setTextSize(42);
			break;		
		default:
			bmp = Bitmap.createBitmap(120, 28, conf); 		
			paint.setTextSize(32);
			break;
		}		
		
		Canvas canvas = new Canvas(bmp); 

		paint.setColor(colorValue);
		paint.setShadowLayer(5.0f, 1.0f, 1.0f, Color.BLACK);
		paint.setTextAlign(Align.CENTER); 

		// The text is the label followed by the distance; trim drops the leading space left by an
		// empty label.
		String outputText = label + ActivityHelper.DistanceToLatLng(m_CurrentLocation, featureLocation, m_MeasurementUnit);
		// The text is centered across the 120-pixel width, with its baseline on the bitmap's
		// bottom edge.
		canvas.drawText(outputText.trim(), bmp.getWidth()*0.5f, bmp.getHeight(), paint); 

		return bmp; 
	} 
}
