package com.application.golffrontier.base;

import android.app.Application;
import android.content.SharedPreferences;
import android.location.Location;
import android.preference.PreferenceManager;
import android.util.Log;

public class GPSApplication extends Application {
	public static final String LITE_APPLICATION_PACKAGE = "com.application.golffrontier.lite";
	public static final String HUTCHISON_APPLICATION_PACKAGE = "com.application.golffrontier.hutchison";
	public static final String COURSE_DOWNLOAD_COUNT = "CourseDownloadCount";
	public static final int MAX_DOWNLOAD_COUNT = 5;
	
	private String m_AuthKey;
	private Location m_MapMovableLocation;
	private Location m_MarkedLocationStart;
	private int m_GPSSensitivity;
	private int m_GPSMeasurementUnit;
	private boolean m_bDisplayYardageArcs;
	private boolean m_bAutoTransition;
	private boolean m_bKeepScreenOn;
	private int m_nThemeId;
	private int m_nDownloadCount;
	
	@Override
	public void onCreate() {
		super.onCreate();
		m_MarkedLocationStart = null;
		m_AuthKey = "";
		Refresh_Preferences();
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}
	public void Refresh_Preferences()
	{
		try {
			SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
			// Refresh our Preferences
			m_GPSSensitivity = Integer.parseInt(settings.getString("gpsSensitivity", "0"));
			m_GPSMeasurementUnit = Integer.parseInt(settings.getString("gpsMeasurementUnit", "0"));
			m_bDisplayYardageArcs = settings.getBoolean("displayYardageArcs", true);
			m_bAutoTransition = settings.getBoolean("autoTransition", true);
			m_bKeepScreenOn = settings.getBoolean("keepScreenOn", false);
			m_nThemeId = Integer.parseInt(settings.getString("applicationThemeId", "0"));
			m_nDownloadCount = settings.getInt(GPSApplication.COURSE_DOWNLOAD_COUNT, 0);
		} catch(Exception e) {
			Log.v("GPSApplication Error", e.getMessage());
			// The fallback sensitivity is 1, while a missing preference yields 0.
			// m_bAutoTransition is not reset here.
			m_GPSSensitivity = 1;
			m_GPSMeasurementUnit = 0;
			m_bDisplayYardageArcs = true;
			m_bKeepScreenOn = false;
			m_nThemeId = 0;
			m_nDownloadCount = 0;
		}
	}
	
	public int Get_GPSSensitivity()
	{
		return m_GPSSensitivity;
	}
	
	/**
	 * This function returns a hint in milliseconds how long to wait between GPS Positioning
	 * 
	 * @return the hint time in milliseconds
	 */
	public int Get_GPSMinTimeHint()
	{
		// Sensitivity runs from -1 (most frequent) to 4. Any other value gets the slowest
		// interval. For example, 2 gives 5000 ms, paired with 5.0 m from the distance hint.
		switch(m_GPSSensitivity) {
		case -1:
			return 1000;
		case 0:
			return 2000;
		case 1:
			return 3500;
		case 2:
			return 5000;
		case 3:
			return 7500;
		case 4:
			return 10000;
		}
		return 10000;
	}
	
	/**
	 * This function returns a hint in meters how far to move between GPS Positioning changes
	 * 
	 * @return the hint distance in meters
	 */
	public float Get_GPSMinDistanceHint()
	{
		// This mirrors the time table at one metre per second. For example, 3 gives 7.5 m next to
		// 7500 ms.
		switch(m_GPSSensitivity) {
		case -1:
			return 1.0f;
		case 0:
			return 2.0f;
		case 1:
			return 3.5f;
		case 2:
			return 5.0f;
		case 3:
			return 7.5f;
		case 4:
			return 10.0f;
		}
		return 10.0f;
	}
	
	public int Get_GPSMeasurementUnit()
	{
		return m_GPSMeasurementUnit;
	}

	public String Get_GPSMeasurementUnitString()
	{
		// 0 = yards, 1 = meters
		if(m_GPSMeasurementUnit == 0)
			return getString(R.string.measure_yards);
		else
			return getString(R.string.measure_meters);
	}
	
	public boolean Display_YardageArcs()
	{
		return m_bDisplayYardageArcs;
	}
	
	public boolean Hole_AutoTransition()
	{
		return m_bAutoTransition;
	}
	
	public boolean Keep_ScreenOn()
	{
		return m_bKeepScreenOn;
	}
	
	public int Get_ThemeId()
	{
		Log.v("GPSApplication", "Get_ThemeId: " + m_nThemeId);
		// 1 selects Black, 2 selects Mono, and any other value, including the fallback 0, selects
		// White.
		if(m_nThemeId == 1)
			return R.style.Theme_Black;
		else if(m_nThemeId == 2)
			return R.style.Theme_Mono;
		else
			return R.style.Theme_White;
	}
	

	public void Set_AuthKey(String authKey)
	{
		m_AuthKey = authKey;
	}
	
	public boolean Is_AuthKeyChecked(String authKey)
	{
		// The comparison ignores case, and a null argument returns false.
		return m_AuthKey.equalsIgnoreCase(authKey);
	}
	
	/**
	 * This function returns the status of whether we have a marked location or not
	 * 
	 * @return true if the marked location has a value, false otherwise
	 */
	public boolean Is_LocationMarked()
	{
		// A null value means no location is marked.
		return m_MarkedLocationStart != null;
	}
	
	public Location Get_MarkedLocation()
	{
		return m_MarkedLocationStart;
	}
	
	public void Set_MarkedLocation(Location startLocation)
	{
		m_MarkedLocationStart = startLocation;
	}
	
	/*
	 * Call this method to clear the first distance location after marking
	 */
	public void Clear_MarkedLocation()
	{
		m_MarkedLocationStart = null;
	}
	
	/*
	 * Call this method to get the current location from the movable map tag
	 */
	public Location Get_MapMovableLocation()
	{
		return m_MapMovableLocation;
	}
	
	/*
	 * Call this method to set or reset the movable map location
	 */
	public void Set_MapMovableLocation(Location movableLocation)
	{
		m_MapMovableLocation = movableLocation;
	}
	
	public int Get_DownloadCount()
	{
		return m_nDownloadCount;
	}
	
	public void Set_DownloadCount(int count)
	{
		m_nDownloadCount = count;
		
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
	
		//Get the shared preferences editor.
		SharedPreferences.Editor editor = settings.edit();

		editor.putInt(GPSApplication.COURSE_DOWNLOAD_COUNT, m_nDownloadCount);

		//Save the entries.
		editor.commit();
	}
	
	public boolean Get_AppUnlockedState() {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		
        // This reads the preference on every call rather than caching it like the other settings.
        return settings.getBoolean("unlock_full_version", false);
	}
	
}
