/*
 * Parses a course's tee data from an XML result into public fields. The course ID sits at the top
 * level, the course details are nested under CourseInfo, and each TeeListItem child of TeeList
 * becomes a TeeListItem object. Approach statistics are filled separately from another node by
 * LoadUserApproachStatistics, which replaces any earlier list. The no-argument constructor starts
 * with both lists empty.
 */
package com.application.golffrontier.base;

import java.io.Serializable;
import java.util.ArrayList;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class CourseTeeList extends XMLEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	public String CourseID;
	public String CourseName;
	public int Holes;
	public String MeasurementUnit;
	public String HandicapSystemCode;

	public ArrayList<TeeListItem> TeeList;
	public ArrayList<UserApproachStatistic> UserApproachStatistics;

	public CourseTeeList()
	{
		TeeList = new ArrayList<TeeListItem>();
		UserApproachStatistics = new ArrayList<UserApproachStatistic>();
	}

	/**
	 * Fields whose element is absent or empty keep their defaults (null, or 0 for Holes), and
	 * TeeList stays null when no TeeList element appears.
	 */
	public CourseTeeList(final Node CourseTeeListResult)
	{
		NodeList CourseTeeListProperties = CourseTeeListResult.getChildNodes();

		for (int i = 0; i < CourseTeeListProperties.getLength(); i++) {
			Node property = CourseTeeListProperties.item(i);
			String name = property.getNodeName();

			if (name.equalsIgnoreCase("CourseID") && property.getFirstChild() != null) {
				CourseID = getStringValue(property);
			} else if (name.equalsIgnoreCase("CourseInfo")) {

				NodeList courseInfoItems = property.getChildNodes();

				for (int j = 0; j < courseInfoItems.getLength(); j++) {
					Node courseInfoItem = courseInfoItems.item(j);
					name = courseInfoItem.getNodeName();

					if (name.equalsIgnoreCase("CourseName") && courseInfoItem.getFirstChild() != null) {
						CourseName = getStringValue(courseInfoItem);
					} else if (name.equalsIgnoreCase("Holes") && courseInfoItem.getFirstChild() != null) {
						Holes = getIntValue(courseInfoItem);
					} else if (name.equalsIgnoreCase("MeasurementUnit") && courseInfoItem.getFirstChild() != null) {
						MeasurementUnit = getStringValue(courseInfoItem);
					} else if (name.equalsIgnoreCase("HandicapSystemCode") && courseInfoItem.getFirstChild() != null) {
						HandicapSystemCode = getStringValue(courseInfoItem);
					}
				}
			} else if (name.equalsIgnoreCase("TeeList")) {

				TeeList = new ArrayList<TeeListItem>();
				NodeList teeListItems = property.getChildNodes();

				for (int j = 0; j < teeListItems.getLength(); j++) {
					// Only children named TeeListItem are parsed, so whitespace text nodes between
					// elements are ignored.
					if (teeListItems.item(j).getNodeName().equalsIgnoreCase("TeeListItem")) {
						TeeListItem teeListItem = new TeeListItem(teeListItems.item(j));
						TeeList.add(teeListItem);
					}
				}
			}
			// Replaced with a new empty list after each child, so the constructor ends with an
			// empty statistics list unless the node has no children, in which case it stays null.
			UserApproachStatistics = new ArrayList<UserApproachStatistic>();
		}
	}

	public void LoadUserApproachStatistics(final Node UserStatisticsResult)
	{
		// A fresh list on each call, so loading twice keeps only the second node's statistics.
		UserApproachStatistics = new ArrayList<UserApproachStatistic>();
		NodeList statisticItems = UserStatisticsResult.getChildNodes();

		for (int j = 0; j < statisticItems.getLength(); j++) {
			if (statisticItems.item(j).getNodeName().equalsIgnoreCase("UserApproachStatistic")) {
				UserApproachStatistic statisticItem = new UserApproachStatistic(statisticItems.item(j));
				UserApproachStatistics.add(statisticItem);
			}
		}
	}

}
