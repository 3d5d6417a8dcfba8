/*
 * Holds one equipment entry, built either from direct values or from an XML element. The element's
 * children are matched by name, case-insensitively, and converted with XMLEntity's getIntValue,
 * getStringValue and getBooleanValue. Children with other names, such as whitespace text nodes,
 * are skipped. Fields absent from the XML keep Java defaults: null, 0 or false.
 */
package com.application.golffrontier.base;

import java.io.Serializable;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class UserEquipmentItem extends XMLEntity implements Serializable 
{
	private static final long serialVersionUID = 1L;
	public int EqIndex;
    public String EquipmentID;
    public String EquipmentName;
    public String BusinessName;
    public String EquipmentTypeName;
    public String EquipmentSubType;
	public boolean HasPortrait;
	public int Distance;
	public boolean Deleted;
    
	/**
	 * EqIndex stays 0 and Deleted stays false; Distance is set to 0 explicitly.
	 */
	public UserEquipmentItem(String _equipmentID, String _equipmentName, String _businessName, String _equipmentTypeName, String _equipmentSubType, boolean _hasPortrait)
	{
		EquipmentID = _equipmentID;
		EquipmentName = _equipmentName;
		BusinessName = _businessName;
		EquipmentTypeName = _equipmentTypeName;
		EquipmentSubType = _equipmentSubType;
		HasPortrait = _hasPortrait;
		Distance = 0;
    }
	 
    public UserEquipmentItem(Node EquipmentNode)
    { 
        Node property = null;
        NodeList EquipmentProperties = EquipmentNode.getChildNodes();
        
        // If a child name appears twice, the later value overwrites the earlier one.
        for(int i = 0; i < EquipmentProperties.getLength(); i++)
        {
          property = EquipmentProperties.item(i);
          String name = property.getNodeName();

          if (name.equalsIgnoreCase("EqIndex"))
          {
        	  EqIndex = getIntValue(property);
          }
          else if (name.equalsIgnoreCase("EquipmentID"))
          {
        	  EquipmentID = getStringValue(property);
          }
          else if (name.equalsIgnoreCase("EquipmentName"))
          {
        	  EquipmentName = getStringValue(property);
          }
          else if (name.equalsIgnoreCase("BusinessName"))
          {
        	  BusinessName = getStringValue(property);
          }
          else if (name.equalsIgnoreCase("EquipmentTypeName"))
          {
        	  EquipmentTypeName = getStringValue(property);
          }
          else if (name.equalsIgnoreCase("EquipmentSubType"))
          {
        	  EquipmentSubType = getStringValue(property);
          }
          else if (name.equalsIgnoreCase("Distance"))
          {
        	  Distance = getIntValue(property);
          }
          else if (name.equalsIgnoreCase("Deleted"))
          {
        	  // UserInformation reads this flag and leaves deleted items out of its equipment
        	  // list.
        	  Deleted = getBooleanValue(property);
          }
          else if (name.equalsIgnoreCase("HasPortrait"))
          {
        	  HasPortrait = getBooleanValue(property);
          }
          
        }
    }	
}
