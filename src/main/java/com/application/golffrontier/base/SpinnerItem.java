/*
 * Pairs a display label with a value for spinner entries, given directly or read from a business
 * XML element: BusinessName becomes Label and BusinessID becomes Value. toString returns Label, so
 * the spinner shows the name.
 */
package com.application.golffrontier.base;

import java.io.Serializable;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SpinnerItem extends XMLEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	public String Label;
	public String Value;     
	
	public SpinnerItem(String label, String value) {
		this.Label = label;
		this.Value = value;
	}
    
    public SpinnerItem(Node BusinessNode) {
    	NodeList BusinessProperties = BusinessNode.getChildNodes();  
    	String name;
    	Node property;
        // Other children are ignored, and a missing element leaves its field null.
        for(int i=0; i < BusinessProperties.getLength(); i++) {  
        	property = BusinessProperties.item(i);  
        	name = property.getNodeName();
        	if (name.equalsIgnoreCase("BusinessName")) {
        		this.Label = getStringValue(property);
        	} else if (name.equalsIgnoreCase("BusinessID")) {
        		this.Value = getStringValue(property);
        	}
        }
    }
    
    @Override
    public String toString() {
        // Spinners display the label.
    	return Label;
    }
}
