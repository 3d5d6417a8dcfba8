/*
 * A plain holder for a chosen course's name, layout and official flag.
 */
package com.application.golffrontier.base;

public class CourseSelectedItem {

	public String CourseName;
	public String CourseLayout;
	public int Official;

}
