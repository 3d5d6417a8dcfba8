/*
 * A preference dialog that keeps GPS updates requested through a do-nothing listener while it is
 * open. If the user confirms, it asks the GPS provider to delete its aiding data and inject XTRA
 * and time data, then shows a toast. The listener created in showDialog is removed in
 * onDialogClosed, and the dialog result is stored as the preference's boolean.
 */
package com.application.golffrontier.base;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.widget.Toast;

public class ClearAGPSDialogPreference extends DialogPreference {

	private LocationManager m_LocManager;
	private Context m_context;
	private GPSLocationListener m_LocListener;

	/**
	 * Ignores every callback and exists only so requestLocationUpdates has a listener to hold.
	 */
	private class GPSLocationListener implements LocationListener {
		public void onLocationChanged(Location loc) {
		}
		public void onProviderDisabled(String provider) {
		}
		public void onProviderEnabled(String provider) {
		}
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
	}

	public ClearAGPSDialogPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		m_context = context;

		m_LocManager = (LocationManager) m_context
				.getSystemService(Context.LOCATION_SERVICE);
	}

	@Override
	protected void showDialog(Bundle state) {
		m_LocListener = new GPSLocationListener();
		// Registers a listener that does nothing, so the GPS provider stays requested while the
		// dialog shows, at most every 100 ms or 1 m.
		m_LocManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 100, 1.0f,
				m_LocListener);
		super.showDialog(state);
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		if (positiveResult) {
			// Clear AGPS cached data & force a new fix

			m_LocManager.sendExtraCommand(LocationManager.GPS_PROVIDER, "delete_aiding_data", null);

			Bundle b = new Bundle();
			m_LocManager.sendExtraCommand(LocationManager.GPS_PROVIDER, "force_xtra_injection", b);
			m_LocManager.sendExtraCommand(LocationManager.GPS_PROVIDER, "force_time_injection", b);

			Toast toast = Toast.makeText(m_context, m_context
					.getString(R.string.clearing_agps_message), Toast.LENGTH_LONG);
			toast.show();
		}

		// Runs whether or not the user confirmed, ending the GPS request started in showDialog.
		m_LocManager.removeUpdates(m_LocListener);
		m_LocListener = null;

		super.onDialogClosed(positiveResult);
		// Stores true only when the dialog closed with a positive result.
		persistBoolean(positiveResult);
	}

}
