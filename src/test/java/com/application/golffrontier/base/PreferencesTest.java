/*
 * Drives the settings screen opened from the landing. It changes the distance unit and theme
 * preferences, then runs the clear-AGPS dialog while counting the location manager's update
 * listeners. After returning, it checks that the application reads the metre unit, that a new
 * landing draws black, and that course search shows kilometres.
 */
package com.application.golffrontier.base;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.location.LocationManager;
import android.preference.ListPreference;
import android.preference.Preference;
import android.widget.ListView;
import android.widget.TextView;

import com.application.golffrontier.AppHost;
import com.application.golffrontier.lite.LandingLite;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {
    @Rule
    public final AppHost.Phone phone = new AppHost.Phone();

    @Test
    @SuppressWarnings("deprecation")
    public void settingsChangeTheUnitTheThemeAndClearTheAgpsData() throws Exception {
        LandingLite landing = phone.landing;
        ShadowLocationManager gps = shadowOf((LocationManager) landing.getSystemService(Context.LOCATION_SERVICE));
        // Baseline listener count, taken before settings open, that every later count compares
        // against.
        int listening = gps.getLocationUpdateListeners().size();
        landing.onSettingsClick(null);
        Preferences settings = AppHost.follow(landing, Preferences.class);
        // The clear button keeps the GPS on only while its dialog shows
        assertEquals(listening, gps.getLocationUpdateListeners().size());
        ((ListPreference) settings.findPreference("gpsMeasurementUnit")).setValue("1");
        ((ListPreference) settings.findPreference("applicationThemeId")).setValue("1");

        // Clicked against the preference screen as a tap would be; the positive button clears and
        // shows the clearing toast.
        Preference clear = settings.findPreference("clearAGPS");
        clear.performClick(settings.getPreferenceScreen());
        AppHost.pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(landing.getString(R.string.clearing_agps_message), ShadowToast.getTextOfLatestToast());
        clear.performClick(settings.getPreferenceScreen());
        // While the second dialog shows there is one extra listener; the negative button removes
        // it again.
        assertEquals(listening + 1, gps.getLocationUpdateListeners().size());
        AppHost.pressDialogButton(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(listening, gps.getLocationUpdateListeners().size());

        settings.finish();
        // Returning the finished settings lets the landing apply them before the unit is read from
        // the application.
        AppHost.returnResult(landing, settings);
        GPSApplication app = (GPSApplication) landing.getApplication();
        assertEquals(1, app.Get_GPSMeasurementUnit());

        // The course search now asks for kilometres
        AppHost.fix(56.30, -2.70);
        // Built fresh so theme "1" takes effect at creation, giving an opaque black window
        // background.
        LandingLite black = Robolectric.buildActivity(LandingLite.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        assertEquals(0xFF000000, ((ColorDrawable) black.getWindow().getDecorView().getBackground()).getColor());
        black.onLaunchCourseButtonClick(null);
        Search search = AppHost.follow(black, Search.class);
        search.onSearchButtonClick(null);
        ListView results = search.findViewById(R.id.lvSearchResults);
        AppHost.waitUntil(() -> results.getCount() > 0);
        shadowOf(results).populateItems();
        // The nearest result reads 2.9 km, one decimal with a km suffix.
        assertEquals("2.9 km", ((TextView) results.getChildAt(0).findViewById(R.id.distance)).getText().toString());
    }
}
