/*
 * Holds the display and lookup data for one course in a chooser list, plus its coordinates and a
 * distance from the user computed on demand. getDistance returns 0 until calculateDistance runs.
 * calculateDistance and getLocation each build a new Location from the stored latitude and
 * longitude on every call.
 */
package com.application.golffrontier.base;

import android.location.Location;

public class CourseChooserListItem {

	private String m_CourseName;
	private String m_CourseID;
	private String m_LocationText;
    private String m_MapID;
    private double m_Latitude;
    private double m_Longitude;
    private String m_Phone;
    private int m_Official;
    private String m_ChangeDate;

    /**
     * Set only by calculateDistance: -1 when there is no current location, otherwise the helper's
     * distance divided down.
     */
    private double m_Distance;

	public String getCourseName() {
		return m_CourseName;
	}
	public void setCourseName(String courseName) {
		this.m_CourseName = courseName;
	}
	public String getCourseID() {
		return m_CourseID;
	}
	public void setCourseID(String courseID) {
		this.m_CourseID = courseID;
	}
    public String getMapID() {
		return m_MapID;
	}
	public void setMapID(String mapID) {
		m_MapID = mapID;
	}
	public String getLocationText() {
		return m_LocationText ;
	}
	public void setLocationText(String locationText) {
		this. m_LocationText  = locationText;
	}
	public String getPhone() {
		return m_Phone;
	}
	public void setPhone(String phone) {
		this.m_Phone = phone;
	}
	public int getOfficial() {
		return m_Official;
	}
	public void setOfficial(int official) {
		this.m_Official = official;
	}
	public String getChangeDate() {
		return m_ChangeDate;
	}
	public void setChangeDate(String changeDate) {
		this.m_ChangeDate = changeDate;
	}
	public Location getLocation(){
		Location courseLoc = new Location("courseLocation");
		courseLoc.setLatitude(m_Latitude);
		courseLoc.setLongitude(m_Longitude);
		return courseLoc;
	}
    public void setLatitude(double latitude) {
		m_Latitude = latitude;
	}
	public void setLongitude(double longitude) {
		m_Longitude = longitude;
	}
	public void calculateDistance(Location currentLoc, int MeasurementUnit){
		if (currentLoc == null){
			// -1 marks an unknown distance because no current position was given.
			m_Distance = -1;
		} else {
			Location courseLoc = new Location("CourseLocation");
			courseLoc.setLatitude(m_Latitude);
			courseLoc.setLongitude(m_Longitude);
			m_Distance = ActivityHelper.DistanceToNoLimit(currentLoc, courseLoc, MeasurementUnit);
			// Unit 0 divides by 1760 and any other value by 1000; e.g. 3520 becomes 2.0 for unit 0
			// and 3.52 otherwise.
			if (MeasurementUnit == 0){
				m_Distance = m_Distance / 1760;
			} else {
				m_Distance = m_Distance / 1000;
			}
		}
	}
	public double getDistance(){
		return m_Distance;
	}
}
