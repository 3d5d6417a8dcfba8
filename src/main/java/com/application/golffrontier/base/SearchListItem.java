/*
 * Builds one course search result from an XML DOM element by scanning its child elements and
 * copying each recognized one into a field. Text is kept as strings, except Official, Latitude and
 * Longitude. Callers then read the fields through getters, a formatted place name through
 * getLocationString, and a Location built from the parsed coordinates through getLocation. Names
 * match ignoring case and unknown children are skipped. When a name appears twice the later one
 * wins, because the loop simply overwrites.
 */
package com.application.golffrontier.base;

import android.location.Location;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SearchListItem {
	private String m_MapID;  
	private String m_CourseName;             
    private String m_CourseID;            
    private String m_CourseType;          
    private String m_Phone;               
    public String m_CreateDate;           
    public String m_CreateName;           
    private String m_ChangeDate;          
    /**
     * Set to 1 when the Official element reads "true" in any letter case and 0 for any other text.
     * It also stays 0 when the element is absent or empty, since the int keeps its default.
     */
    public int m_Official;             
    private String m_City;                
    private String m_RegionCode;          
    private String m_RegionName;          
    private String m_CountryCode;         
    private String m_CountryName;         
    private String m_ytFlyoverID;         
    /**
     * Kept as the raw element text; nothing here parses or converts it.
     */
    private String m_Distance; 
    /**
     * Stays 0.0 when no Latitude element is present, and getLocation passes that on unchanged; the
     * same holds for m_Longitude.
     */
    private double m_Latitude;
    private double m_Longitude;
    
    public SearchListItem(Node SearchResult) {
    	NodeList CourseProperties = SearchResult.getChildNodes();  
    	String name;
    	Node property;
        // Walks every child node, including whitespace text nodes, which simply match none of the
        // branches below.
        for(int i=0; i < CourseProperties.getLength(); i++) {  
        	property = CourseProperties.item(i);  
        	name = property.getNodeName();
        	if (name.equalsIgnoreCase("MapID")) {
        		this.m_MapID = property.getFirstChild().getNodeValue();
        	} else if ((name.equalsIgnoreCase("CourseName")) && (property.getFirstChild() != null)) {
        		// The getFirstChild guard leaves an empty element such as <CourseName/> as null.
        		// This field, like City, RegionName and CountryName, goes through getNodeValue,
        		// which joins all child nodes, so text split across several children comes back
        		// whole.
        		this.m_CourseName = getNodeValue(property);
        	} else if ((name.equalsIgnoreCase("CourseID")) && (property.getFirstChild() != null)) {
        		this.m_CourseID = property.getFirstChild().getNodeValue();
        	} else if ((name.equalsIgnoreCase("CourseType")) && (property.getFirstChild() != null)) {
        		this.m_CourseType = property.getFirstChild().getNodeValue();
        	} else if ((name.equalsIgnoreCase("Phone")) && (property.getFirstChild() != null)) {
        		this.m_Phone = property.getFirstChild().getNodeValue();
        	} else if ((name.equalsIgnoreCase("CreateDate")) && (property.getFirstChild() != null)) {
        		this.m_CreateDate = property.getFirstChild().getNodeValue();
        	} else if ((name.equalsIgnoreCase("CreateName")) && (property.getFirstChild() != null)) {
        		this.m_CreateName = property.getFirstChild().getNodeValue();
        	} else if ((name.equalsIgnoreCase("ChangeDate")) && (property.getFirstChild() != null)) {
        		this.m_ChangeDate = property.getFirstChild().getNodeValue();
        	} else if ((name.equalsIgnoreCase("Official")) && (property.getFirstChild() != null)) {
        		// Only the first child's text is compared, so "TRUE" gives 1 and "yes" gives 0.
        		if (property.getFirstChild().getNodeValue().equalsIgnoreCase("true")) {
        			this.m_Official = 1;
        		} else {
        			this.m_Official = 0;
        		}
        	} else if ((name.equalsIgnoreCase("City")) && (property.getFirstChild() != null)) {
        		this.m_City = getNodeValue(property);
        	} else if ((name.equalsIgnoreCase("RegionCode")) && (property.getFirstChild() != null)) {
        		this.m_RegionCode = property.getFirstChild().getNodeValue();
        	} else if ((name.equalsIgnoreCase("RegionName")) && (property.getFirstChild() != null)) {
        		this.m_RegionName = getNodeValue(property);
        	} else if ((name.equalsIgnoreCase("CountryCode")) && (property.getFirstChild() != null)) {
        		this.m_CountryCode = property.getFirstChild().getNodeValue();
        	} else if ((name.equalsIgnoreCase("CountryName")) && (property.getFirstChild() != null)) {
        		this.m_CountryName = getNodeValue(property);
        	} else if ((name.equalsIgnoreCase("ytFlyoverID")) && (property.getFirstChild() != null)) {
        		this.m_ytFlyoverID = property.getFirstChild().getNodeValue();
        	} else if ((name.equalsIgnoreCase("Latitude")) && (property.getFirstChild() != null)) {
        		// Double.parseDouble throws NumberFormatException on non-numeric text, and that
        		// exception leaves the constructor; "45.5" becomes 45.5.
        		this.m_Latitude = Double.parseDouble(property.getFirstChild().getNodeValue());
        	} else if ((name.equalsIgnoreCase("Longitude")) && (property.getFirstChild() != null)) {
        		this.m_Longitude = Double.parseDouble(property.getFirstChild().getNodeValue());
        	} else if ((name.equalsIgnoreCase("Distance")) && (property.getFirstChild() != null)) {
        		this.m_Distance = property.getFirstChild().getNodeValue();
        	}
        }
    }
    
    public String getMapID() {
    	return this.m_MapID;
    }
    public String getCourseName() {
    	return this.m_CourseName;
    }
    public String getCourseID() {
    	return this.m_CourseID;
    }
    public String getCourseType() {
    	return this.m_CourseType;
    }
    public String getPhone() {
    	return this.m_Phone;
    }
    public String getCreateDate() {
    	return this.m_CreateDate;
    }
    public String getCreateName() {
    	return this.m_CreateName;
    }
    public String getChangeDate() {
    	return this.m_ChangeDate;
    }
    public String getCity() {
    	return this.m_City;
    }
    public String getRegionCode() {
    	return this.m_RegionCode;
    }
    public String getRegionName() {
    	return this.m_RegionName;
    }
    public String getCountryCode() {
    	return this.m_CountryCode;
    }
    public String getCountryName() {
    	return this.m_CountryName;
    }
    public String getYTFlyoverID() {
    	return this.m_ytFlyoverID;
    }
    public String getDistance() {
    	return this.m_Distance;
    }
    public int getOfficial() {
    	return this.m_Official;
    }
    
    public String getLocationString() {
    	// Default format is {REGION}, {COUNTRY}.
    	String formatted = "";
    	// The country code matches ignoring case, so "us" or "Ca" also choose the city form. City
    	// "Austin" with RegionName "Texas" gives "Austin, Texas", while RegionName "Bavaria" with
    	// CountryName "Germany" gives "Bavaria, Germany".
    	if ((this.m_CountryCode.equalsIgnoreCase("US")) || (this.m_CountryCode.equalsIgnoreCase("CA"))) {
    		// United States and Canada use {CITY}, {STATE}.
    		formatted = m_City + ", " + m_RegionName;
    	} else {
    		formatted = m_RegionName + ", " + m_CountryName;
    	}
    	return formatted;
    }
    
    public Location getLocation() {
    	// Each call creates a new Location tagged with the provider name "courseLocation", so a
    	// caller can change it without touching this item.
    	Location courseLoc = new Location("courseLocation");
    	courseLoc.setLatitude(m_Latitude);
    	courseLoc.setLongitude(m_Longitude);
    	return courseLoc;
    }
    
    private String getNodeValue(Node srcNode) {
    	// Starting from the empty string means a node with no children yields "" rather than null.
    	String NodeValue = "";
    	NodeList valueNodes = srcNode.getChildNodes();
        for(int j=0; j < valueNodes.getLength(); j++) {
        	// Appends each child's value in document order, so children "Pine " and "Ridge" give
        	// "Pine Ridge".
        	NodeValue = NodeValue + valueNodes.item(j).getNodeValue();
        }
        return NodeValue;
    }
}
