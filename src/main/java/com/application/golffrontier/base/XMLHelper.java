/*
 * Static helpers that read the first matching element's text from a DOM element, returning an
 * empty string or zero instead of failing.
 */
package com.application.golffrontier.base;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XMLHelper {
	/**
	 * Tests by attempting a parse, so null, empty, out-of-range or non-numeric input gives false.
	 */
	public static boolean isInteger(String input) {
		boolean result = false;

		try {
			Integer.parseInt(input);
			result = true;
		} catch (Exception e) {
		}
		return result;
	}
	
	public static String Get_XMLNodeString(Element element, String tagName) {
		String returnValue = "";
		Node thisNode = null;

		// Searches all descendants, not just direct children, and takes the first match in
		// document order.
		NodeList nl = element.getElementsByTagName(tagName);
		if (nl.getLength() > 0) {
			thisNode = nl.item(0);
			if (thisNode.getFirstChild() != null) {
				returnValue = thisNode.getFirstChild().getNodeValue();
			}
		}

		return returnValue;
	}

	public static int Get_XMLNodeInteger(Element element, String tagName) {
		String nodeValue = Get_XMLNodeString(element, tagName);
		int returnValue = 0;

		// For example, 12a or an absent tag gives 0, while -5 gives -5.
		if (isInteger(nodeValue)) {
			returnValue = Integer.parseInt(nodeValue);
		}
		return returnValue;
	}
}
