/*
 * Builds one hole feature from an XML node by reading its child elements by name,
 * case-insensitively, and parsing their text as numbers or strings. Children with other names are
 * skipped, and fields with no matching child keep Java defaults. FrontLocation and BackLocation
 * wrap the stored coordinates in new Location objects on each call.
 */
package com.application.golffrontier.base;

import android.location.Location;

import java.io.Serializable;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class GolfFeature implements Serializable
	{
	private static final long serialVersionUID = 1L;

	public int HoleNumber;
	public String FeatureType;
	public int ShowMarker;
	public double FrontLatitude;
	public double FrontLongitude;
	public double BackLatitude;
	public double BackLongitude;
	public double FeatureAltitude;
	/**
	 * Not read from the XML; stays 0.0 unless set directly.
	 */
	public double GreenDistance;
	public String Description;

	public GolfFeature (Node GolfFeatureDetail)
		{
		NodeList GolfFeatureProperties = GolfFeatureDetail.getChildNodes();

		int i;
		for (i = 0; i < GolfFeatureProperties.getLength(); i++)
			{
			Node n = GolfFeatureProperties.item(i);
			String NodeName = n.getNodeName();

			if (NodeName.equalsIgnoreCase("HoleNumber"))
				{
				// The element's text is its first child; text that is not an integer makes
				// parseInt throw NumberFormatException out of the constructor. Numeric elements
				// must not be empty, as they then have no first child.
				this.HoleNumber = Integer.parseInt (n.getFirstChild().getNodeValue());
				}
			else if (NodeName.equalsIgnoreCase("FeatureType"))
				{
				this.FeatureType = n.getFirstChild().getNodeValue();
				}
			else if (NodeName.equalsIgnoreCase("ShowMarker"))
				{
				this.ShowMarker = Integer.parseInt (n.getFirstChild().getNodeValue());
				}
			else if (NodeName.equalsIgnoreCase("FrontLatitude"))
				{
				this.FrontLatitude = Double.parseDouble (n.getFirstChild().getNodeValue());
				}
			else if (NodeName.equalsIgnoreCase("FrontLongitude"))
				{
				this.FrontLongitude = Double.parseDouble (n.getFirstChild().getNodeValue());
				}
			else if (NodeName.equalsIgnoreCase("BackLatitude"))
				{
				this.BackLatitude = Double.parseDouble (n.getFirstChild().getNodeValue());
				}
			else if (NodeName.equalsIgnoreCase("BackLongitude"))
				{
				this.BackLongitude = Double.parseDouble (n.getFirstChild().getNodeValue());
				}
			else if (NodeName.equalsIgnoreCase("FeatureAltitude"))
				{
				this.FeatureAltitude = Double.parseDouble (n.getFirstChild().getNodeValue());
				}
			else if (NodeName.equalsIgnoreCase("Description"))
				{
				// Only Description allows an empty element, which leaves the field null.
				if (n.getFirstChild() != null)
					{
					this.Description = n.getFirstChild().getNodeValue();
					}
				}
			}
		}

	public Location FrontLocation()
		{
	 	// The provider name just labels the Location; altitude is not copied, so the result
	 	// carries only latitude and longitude.
	 	Location frontLoc = new Location("frontLocation");
	 	frontLoc.setLatitude(FrontLatitude);
	 	frontLoc.setLongitude(FrontLongitude);
	 	return frontLoc;
		}

	public Location BackLocation()
		{
	 	Location backLoc = new Location("backLocation");
	 	backLoc.setLatitude(BackLatitude);
	 	backLoc.setLongitude(BackLongitude);
	 	return backLoc;
		}
	}
