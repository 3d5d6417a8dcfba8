/*
 * Holds one tee's data for a course: identity, gender type, names, color, course ratings and
 * slopes for the front nine, back nine and total, plus its holes. It is built either from four
 * values or by scanning a tee XML element. In the XML case each recognized non-empty child is
 * converted with the XMLEntity helpers, and a nested Holes element is expanded into HoleListItem
 * objects. Both constructors create Holes, so it is never null, even for a tee with no holes.
 */
package com.application.golffrontier.base;

import java.io.Serializable;
import java.util.ArrayList;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class TeeListItem extends XMLEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	public String TeeID;
	public String GenderTypeCode;
	public String GenderTypeName;
	public String TeeName;
	public String CreateID;
	public boolean Active;
	public int SSS;
	public String TeeDisplayName;
	public String ColorCode;

	public double Front9CR;
	public int Front9Slope;
	public double Back9CR;
	public int Back9Slope;
	public double TotalCR;
	public int TotalSlope;
		
	public ArrayList<HoleListItem> Holes;
	
	public TeeListItem(String _teeID, String _genderTypeCode, String _teeName, String _colorCode) {
		TeeID = _teeID;
		GenderTypeCode = _genderTypeCode;
		TeeName = _teeName;
		// The display name starts equal to the tee name; only the XML constructor can give it a
		// different value.
		TeeDisplayName = _teeName;
		ColorCode = _colorCode;
		Holes = new ArrayList<HoleListItem>();
	}
    
    public TeeListItem(Node TeeListNode) {
    	// Created before the loop, so a tee element without a Holes child still yields an empty
    	// list.
    	Holes = new ArrayList<HoleListItem>();
    	
    	NodeList TeeListProperties = TeeListNode.getChildNodes();  
    	String name;
    	Node property;
        for(int i=0; i < TeeListProperties.getLength(); i++) {  
        	property = TeeListProperties.item(i);  
        	name = property.getNodeName();
        	// Each branch needs a first child, so empty elements leave strings null, numbers 0 and
        	// Active false. TeeDisplayName is not copied from TeeName in this constructor.
        	if ((name.equalsIgnoreCase("TeeID")) && (property.getFirstChild() != null)) {
        		TeeID = getStringValue(property);
        	} else if ((name.equalsIgnoreCase("GenderTypeCode")) && (property.getFirstChild() != null)) {
        		GenderTypeCode = getStringValue(property);
        	} else if ((name.equalsIgnoreCase("GenderTypeName")) && (property.getFirstChild() != null)) {
        		GenderTypeName = getStringValue(property);
        	} else if ((name.equalsIgnoreCase("TeeName")) && (property.getFirstChild() != null)) {
        		TeeName = getStringValue(property);
        	} else if ((name.equalsIgnoreCase("Active")) && (property.getFirstChild() != null)) {
        		Active = getBooleanValue(property);
        	} else if ((name.equalsIgnoreCase("TeeDisplayName")) && (property.getFirstChild() != null)) {
        		TeeDisplayName = getStringValue(property);
        	} else if ((name.equalsIgnoreCase("ColorCode")) && (property.getFirstChild() != null)) {
        		ColorCode = getStringValue(property);
        	} else if ((name.equalsIgnoreCase("Front9CR")) && (property.getFirstChild() != null)) {
        		Front9CR = getDoubleValue(property);
        	} else if ((name.equalsIgnoreCase("Front9Slope")) && (property.getFirstChild() != null)) {
        		Front9Slope = getIntValue(property);
        	} else if ((name.equalsIgnoreCase("Back9CR")) && (property.getFirstChild() != null)) {
        		Back9CR = getDoubleValue(property);
        	} else if ((name.equalsIgnoreCase("Back9Slope")) && (property.getFirstChild() != null)) {
        		Back9Slope = getIntValue(property);
        	} else if ((name.equalsIgnoreCase("TotalCR")) && (property.getFirstChild() != null)) {
        		TotalCR = getDoubleValue(property);
        	} else if ((name.equalsIgnoreCase("TotalSlope")) && (property.getFirstChild() != null)) {
        		TotalSlope = getIntValue(property);
        	} else if ((name.equalsIgnoreCase("SSS")) && (property.getFirstChild() != null)) {
        		SSS = getIntValue(property);
        	} else if (name.equalsIgnoreCase("Holes")) { 
        		// Get Holes.
        		NodeList HolesNodes = property.getChildNodes();  
        		HoleListItem holeListItem;
                for(int j=0; j < HolesNodes.getLength(); j++) {  
                	// Holes itself has no first-child check, so an empty Holes element adds
                	// nothing. Only children named HoleListItem are parsed, which skips the
                	// whitespace text between them. Holes are appended in document order, and a
                	// second Holes element appends more after the first.
                	if (HolesNodes.item(j).getNodeName().equalsIgnoreCase("HoleListItem")) {
                		holeListItem = new HoleListItem(HolesNodes.item(j));
                		Holes.add(holeListItem);
                	}
                }
        	} 
        }
    }
}
