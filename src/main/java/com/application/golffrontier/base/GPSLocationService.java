/*
 * Asks the GPS provider for updates using time and distance hints from GPSApplication. It first
 * fills a GPSCurrentState from whether the provider is on and its last known fix. That state is
 * sent within the app through LocalBroadcastManager under GPS_LOCATION_UPDATE. Listener callbacks
 * then change the same object and send it again. onDestroy stops the updates.
 */
package com.application.golffrontier.base;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

/**
 * Service that listens for GPS location updates and broadcasts the current
 * GPS state locally.
 */
public class GPSLocationService extends Service
	{
	public final static String GPS_LOCATION_SERVICE_ACTION = "GPS_LOCATION_UPDATE";
	public final static String GPS_LOCATION_CURRENTSTATE_MESSAGE = "GPS_CURRENT_STATE";

	/**
	 * One object shared by every callback; each broadcast carries it as a Serializable extra, so
	 * receivers get its state at send time.
	 */
	private GPSCurrentState m_GPSCurrentState;
	private LocationManager m_LocManager;
	private GPSLocationListener m_LocListener;
	private GPSApplication m_app;
	private LocalBroadcastManager m_Broadcaster;

	@Override
	public void onCreate()
		{
		super.onCreate();

        m_app = ((GPSApplication)getApplication());
		m_Broadcaster = LocalBroadcastManager.getInstance(this);
		// m_app and m_Broadcaster must be set before this, since it reads the hints from m_app and
		// its first broadcast uses m_Broadcaster.
		StartGPSService();
		}

	@Override
	public void onDestroy()
		{
		super.onDestroy();
		StopGPSService();
		}

	@Override
	public IBinder onBind(Intent intent)
		{
		// Returning null means clients cannot bind; they start the service and listen for its
		// broadcasts.
		return null;
		}

	public void StartGPSService ()
		{
		m_LocManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
		m_GPSCurrentState = new GPSCurrentState();

		// Location update hints from the application
		long minTime = m_app.Get_GPSMinTimeHint();
		float minDistance	= m_app.Get_GPSMinDistanceHint();

		// Register to receive GPS events
		m_LocListener = new GPSLocationListener();
		// minTime is in milliseconds and minDistance in meters; updates arrive on the listener
		// below.
		m_LocManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, minTime, minDistance, m_LocListener);

		if (m_LocManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
			{
			m_GPSCurrentState.IsEnabled = true;
			// Can be null when the provider has no fix yet, so receivers must allow a null
			// CurrentLocation.
			m_GPSCurrentState.CurrentLocation = m_LocManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			m_GPSCurrentState.GPSStatus = 1;
			}
		else
			{
			m_GPSCurrentState.IsEnabled = false;
			}

		// Sent even when GPS is off, so receivers learn that state at once.
		BroadcastCurrentStateMessage();
		}

	public void StopGPSService ()
		{
		// Stop listening for location updates to save on battery power
		if (m_LocListener != null)
			{
			m_LocManager.removeUpdates(m_LocListener);
			// Clearing the listener makes a second StopGPSService call do nothing.
			m_LocListener = null;
			}
		}

	private void BroadcastCurrentStateMessage ()
		{
		Intent intent = new Intent(GPS_LOCATION_SERVICE_ACTION);
		intent.putExtra (GPS_LOCATION_CURRENTSTATE_MESSAGE, m_GPSCurrentState);

		// Broadcast any Location Updates to interested parties.
		m_Broadcaster.sendBroadcast(intent);
		}

	private class GPSLocationListener implements LocationListener
		{

		@Override
		public void onLocationChanged(Location loc)
			{
			// Null fixes are ignored, so the last good location is kept.
			if (loc != null)
				{
				m_GPSCurrentState.CurrentLocation = loc;
				BroadcastCurrentStateMessage();
				}
			}

		@Override
		public void onProviderDisabled(String provider)
			{
			m_GPSCurrentState.IsEnabled = false;
			BroadcastCurrentStateMessage();
			}

		@Override
		public void onProviderEnabled(String provider)
			{
			m_GPSCurrentState.IsEnabled = true;
			BroadcastCurrentStateMessage();
			}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras)
			{
			// The provider's status value replaces whatever StartGPSService set.
			m_GPSCurrentState.GPSStatus = status;
			BroadcastCurrentStateMessage();
			}

		}
	}
