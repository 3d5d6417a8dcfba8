/*
 * Gives subclasses helpers that read typed values from the text children of DOM nodes.
 */
package com.application.golffrontier.base;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XMLEntity {
	/**
	 * Joins the values of every child node in order, so text split across several children is
	 * rebuilt. A node with no children yields an empty string.
	 */
	protected String getStringValue(Node srcNode) {
		String nodeValue = "";

		NodeList childList = srcNode.getChildNodes();
		Node currentItem;

		for (int i = 0; i < childList.getLength(); i++) {
			currentItem = childList.item(i);
			nodeValue += currentItem.getNodeValue();
		}

		return nodeValue;
	}

	/**
	 * Parses only the first child; a node without children, or with text that does not parse,
	 * throws.
	 */
	protected long getLongValue(Node srcNode) {
		return Long.parseLong(srcNode.getFirstChild().getNodeValue());
	}

	protected int getIntValue(Node srcNode) {
		return Integer.parseInt(srcNode.getFirstChild().getNodeValue());
	}

	protected double getDoubleValue(Node srcNode) {
		return Double.parseDouble(srcNode.getFirstChild().getNodeValue());
	}

	protected boolean getBooleanValue(Node srcNode) {
		return srcNode.getFirstChild().getNodeValue().equalsIgnoreCase("true");
	}
}
