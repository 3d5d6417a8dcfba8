/*
 * Shows the settings screen without a title bar, in the theme returned by GPSApplication. The
 * window feature and the theme are set before super.onCreate, as Android needs them before the
 * window's content is built.
 */
package com.application.golffrontier.base;

import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.Window;

/**
 * The settings screen. Its PreferenceScreen lives in R.layout.preferences; on return the caller
 * re-reads the settings through GPSApplication.Refresh_Preferences.
 */
public class Preferences extends PreferenceActivity {
	@Override
	@SuppressWarnings("deprecation")
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setTheme(((GPSApplication)getApplication()).Get_ThemeId());
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.layout.preferences);
	}
}
