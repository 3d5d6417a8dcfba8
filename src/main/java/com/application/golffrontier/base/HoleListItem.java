/*
 * Holds one hole's number, name, yardage, par and stroke handicap. It is built either from a hole
 * number alone or from the child elements of an XML node.
 */
package com.application.golffrontier.base;

import java.io.Serializable;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class HoleListItem extends XMLEntity implements Serializable{
	private static final long serialVersionUID = 1L;
	public int HoleNumber; 
	public String HoleName;
	public int Yardage;
	public int Par;
	public int Handicap;
	
	// Constructor setting only the hole number
	public HoleListItem(int _holeNumber){
		HoleNumber=_holeNumber;
	}
	
  /**
   * Child names match without regard to case, and unknown names are ignored. An element with no
   * content is skipped, so its field keeps null or 0. If a name repeats, the last value wins.
   */
  public HoleListItem(Node HoleListNode)
	{	 	
		NodeList HoleListProperties = HoleListNode.getChildNodes();
		for (int i = 0; i < HoleListProperties.getLength(); ++i)
		{
			Node property = HoleListProperties.item(i);
			String name = property.getNodeName();
			if (name.equalsIgnoreCase("HoleName") && property.getFirstChild() != null)
				HoleName = getStringValue(property);
			if (name.equalsIgnoreCase("HoleNumber") && property.getFirstChild() != null)
				HoleNumber = getIntValue(property);
			if (name.equalsIgnoreCase("Yardage") && property.getFirstChild() != null)
				Yardage = getIntValue(property);
			if (name.equalsIgnoreCase("Par") && property.getFirstChild() != null)
				Par = getIntValue(property);			
			if (name.equalsIgnoreCase("Handicap") && property.getFirstChild() != null)
				Handicap = getIntValue(property);
		}
	}	
}
