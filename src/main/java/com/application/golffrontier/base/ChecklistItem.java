/*
 * A serializable pair of a text label and a checked flag; toString returns only the label, so list
 * views display it as text.
 */
package com.application.golffrontier.base;

import java.io.Serializable;

public class ChecklistItem implements Serializable {

	private static final long serialVersionUID = 1L;
	public String Label;
	public boolean IsChecked;

	public ChecklistItem(String label, boolean isChecked) {
		this.Label = label;
		this.IsChecked = isChecked;
	}

	@Override
	public String toString() {
		return Label;
	}
}
