/*
 * Builds a user profile from a user-info XML element. Each child element name is matched
 * case-insensitively and its text converted through XMLEntity helpers. A UserEquipment child is
 * expanded into UserEquipmentItem objects, each parsed by that class's own XML constructor. Items
 * flagged as deleted are filtered out. Unmatched children are ignored, and fields whose element is
 * absent keep null or 0.
 */
package com.application.golffrontier.base;

import java.io.Serializable;
import java.util.ArrayList;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class UserInformation extends XMLEntity implements Serializable 
{
	private static final long serialVersionUID = 1L;
	
    public String AuthKey;
    public String UserID;
    public String UserName;
    public String Email;
    public String FirstName;
    public String LastName;
    public String GenderTypeCode;
    public String HandicapSystemCode;
    public double Handicap;
    /**
     * Null when the XML has no UserEquipment element; otherwise it holds only items whose Deleted
     * flag is false.
     */
    public ArrayList<UserEquipmentItem> UserEquipment;	
    
    public UserInformation(Node UserInfoNode)
    { 
        Node property = null;
        NodeList UserInfoProperties = UserInfoNode.getChildNodes();
        
        for(int i = 0; i < UserInfoProperties.getLength(); i++)
        {
          property = UserInfoProperties.item(i);
          String name = property.getNodeName();

          if (name.equalsIgnoreCase("AuthKey"))
          {
        	  AuthKey = getStringValue(property);
          }
          else if (name.equalsIgnoreCase("UserID"))
          {
        	  UserID = getStringValue(property);
          }
          else if (name.equalsIgnoreCase("UserName"))
          {
        	  UserName = getStringValue(property);
          }
          else if (name.equalsIgnoreCase("Email"))
          {
        	  Email = getStringValue(property);
          }  
          else if (name.equalsIgnoreCase("FirstName"))
          {
        	  FirstName = getStringValue(property);
          }
          else if (name.equalsIgnoreCase("LastName"))
          {
        	  LastName = getStringValue(property);
          }
          else if (name.equalsIgnoreCase("GenderTypeCode"))
          {
        	  GenderTypeCode = getStringValue(property);
          }
          else if (name.equalsIgnoreCase("HandicapSystemCode"))
          {
        	  HandicapSystemCode = getStringValue(property);
          }  
          else if (name.equalsIgnoreCase("Handicap"))
          {
        	  Handicap = getDoubleValue(property);
          }          
          else if (name.equalsIgnoreCase("UserEquipment"))
          {
        	  UserEquipmentItem userEquipmentItem = null;
        	  // A repeated UserEquipment element replaces the list built from an earlier one.
        	  UserEquipment = new ArrayList<UserEquipmentItem>();

              NodeList userEquipmentItems = property.getChildNodes();
              for (int j=0; j<userEquipmentItems.getLength(); j++)
              {
	        	    if (userEquipmentItems.item(j).getNodeName().equalsIgnoreCase("UserEquipmentItem"))
	        	    {
	        	    	userEquipmentItem = new UserEquipmentItem(userEquipmentItems.item(j));
	        	    	// Deleted items are parsed but dropped. For example, three
	        	    	// UserEquipmentItem children with one marked Deleted leave two entries.
	        	    	if (!userEquipmentItem.Deleted)
	        	    		UserEquipment.add(userEquipmentItem);
	        	    }
              }    	  
          }
        }
    }	
}
