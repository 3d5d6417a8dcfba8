/*
 * Holds one hole's approach statistics for a user. The fields are filled by scanning a statistic
 * XML element and converting each recognized child with the XMLEntity int and double helpers.
 */
package com.application.golffrontier.base;

import java.io.Serializable;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class UserApproachStatistic extends XMLEntity implements Serializable {  
	private static final long serialVersionUID = 1L; 
	public int EqIndex;
	public int HoleNumber;
	public int Par;
	public int Attempts;
	/**
	 * AverageScore and Average1stPutt are the only fractional fields, read with getDoubleValue.
	 */
	public double AverageScore;
	public int GreensHit;
	public double Average1stPutt;
	  
    public UserApproachStatistic(Node StatisticNode) {
    	NodeList StatisticProperties = StatisticNode.getChildNodes();  
    	String name;
    	Node property;
        // Names match ignoring case, unknown children are skipped and absent ones leave their
        // field 0. Unlike the other parsers here, there is no empty-element check before
        // conversion.
        for(int i=0; i < StatisticProperties.getLength(); i++) {  
        	property = StatisticProperties.item(i);  
        	name = property.getNodeName();
        	if (name.equalsIgnoreCase("EqIndex")) {
        		EqIndex = getIntValue(property);
        	} else if (name.equalsIgnoreCase("HoleNumber")) {
        		HoleNumber = getIntValue(property);
        	} else if (name.equalsIgnoreCase("Par")) {
        		Par = getIntValue(property);
        	} else if (name.equalsIgnoreCase("Attempts")) {
        		Attempts = getIntValue(property);
        	} else if (name.equalsIgnoreCase("AverageScore")) {
        		AverageScore = getDoubleValue(property);
        	} else if (name.equalsIgnoreCase("GreensHit")) {
        		GreensHit = getIntValue(property);
        	} else if (name.equalsIgnoreCase("Average1stPutt")) {
        		Average1stPutt = getDoubleValue(property);
        	}
        }
    }
}
