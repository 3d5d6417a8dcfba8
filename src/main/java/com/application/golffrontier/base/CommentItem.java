/*
 * Builds a serializable comment record from an XML element. It scans the element's direct children
 * and copies the text of those whose names match, ignoring case, through XMLEntity.getStringValue.
 */
package com.application.golffrontier.base;

import java.io.Serializable;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class CommentItem extends XMLEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	public String    Subject;
	public String    Comment;
	public String    SubmitID;
	public String    SubmitName;
	public String    SubmitDate;

	public CommentItem(final Node CommentNode)
	{
		NodeList CommentProperties = CommentNode.getChildNodes();

		for (int i = 0; i < CommentProperties.getLength(); i++) {
			Node property = CommentProperties.item(i);
			// Children with other names, including text nodes, are skipped. A field with no
			// matching child stays null, and a repeated name keeps its last value.
			String name = property.getNodeName();

			if (name.equalsIgnoreCase("Subject")) {
				Subject = getStringValue(property);
			}
			else if (name.equalsIgnoreCase("Comment")) {
				Comment = getStringValue(property);
			}
			else if (name.equalsIgnoreCase("SubmitID")) {
				SubmitID = getStringValue(property);
			}
			else if (name.equalsIgnoreCase("SubmitName")) {
				SubmitName = getStringValue(property);
			}
			else if (name.equalsIgnoreCase("SubmitDate")) {
				SubmitDate = getStringValue(property);
			}
		}
	}

}
