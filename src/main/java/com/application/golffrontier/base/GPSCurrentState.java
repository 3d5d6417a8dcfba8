/*
 * Serializable snapshot of GPS state that GPSLocationService fills in and sends as a broadcast
 * extra.
 */
package com.application.golffrontier.base;

import android.location.Location;

import java.io.Serializable;

public class GPSCurrentState implements Serializable
	{
	private static final long serialVersionUID = 1L;

	public boolean IsEnabled;
	public Location CurrentLocation;
	public int GPSStatus;
	public int TimeToFix;


	public GPSCurrentState ()
		{

		}
	}
