/*
 * Builds one equipment search result from an XML element by scanning its child elements and
 * copying the recognised ones into public fields. The string, double and boolean readers come from
 * XMLEntity, and Serializable lets a result be serialized as a whole.
 */
package com.application.golffrontier.base;

import java.io.Serializable;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class EquipmentSearchResult extends XMLEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	public String EquipmentID;
	public String DisplayName;
	public String BusinessName;
	public String EquipmentTypeName;
	public String EquipmentTypeCode;
	public double Rating;
	public boolean HasPortrait;
	
	/**
	 * Child names match regardless of case, and an empty child is skipped, so its field keeps its
	 * default of null, 0.0 or false. Unknown children are ignored, and if a name appears twice the
	 * later value wins.
	 */
	public EquipmentSearchResult(Node SearchResult) {
		NodeList ResultProperties = SearchResult.getChildNodes();
		for (int i=0;i < ResultProperties.getLength();i++)
		{
			Node property = ResultProperties.item(i);
			String name = property.getNodeName();
			if (name.equalsIgnoreCase("EquipmentID") && property.getFirstChild() != null)
				EquipmentID = getStringValue(property);
			else if (name.equalsIgnoreCase("DisplayName") && property.getFirstChild() != null)
				DisplayName = getStringValue(property);
			else if (name.equalsIgnoreCase("BusinessName") && property.getFirstChild() != null)
				BusinessName = getStringValue(property);
			else if (name.equalsIgnoreCase("EquipmentTypeName") && property.getFirstChild() != null)
				EquipmentTypeName = getStringValue(property);
			else if (name.equalsIgnoreCase("EquipmentTypeCode") && property.getFirstChild() != null)
				EquipmentTypeCode = getStringValue(property);
			else if (name.equalsIgnoreCase("Rating") && property.getFirstChild() != null)
				Rating = getDoubleValue(property);
			else if (name.equalsIgnoreCase("HasPortrait") && property.getFirstChild() != null)
				HasPortrait = getBooleanValue(property);
		}
	}
}
