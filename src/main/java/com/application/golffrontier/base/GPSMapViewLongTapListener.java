/*
 * Callbacks a map view uses to report a long tap and a zoom.
 */
package com.application.golffrontier.base;

import android.view.MotionEvent;

public interface GPSMapViewLongTapListener
	{
	void OnLongTap(MotionEvent p);
	void OnZoom();
	}
