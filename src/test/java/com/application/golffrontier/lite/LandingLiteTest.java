package com.application.golffrontier.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.application.golffrontier.AppHost;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;


@RunWith(RobolectricTestRunner.class)
public class LandingLiteTest {
    @Test
    public void launcherShowsTheLiteLandingScreen() throws Exception {
        AppHost.prepare("358240051111110");
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        LandingLite landing = Robolectric.buildActivity(LandingLite.class, launcher).setup().get();
        TextView message = landing.findViewById(R.id.txtLandingMessage);
        AppHost.waitUntil(message::isShown);

        String screen = AppHost.screenText(landing.getWindow().getDecorView());
        assertTrue(screen, screen.contains("[btLaunchCourse] My courses (0)"));
        assertTrue(screen, screen.contains("[txtBuildVersion] Version 1.0"));
        assertTrue(screen, screen.contains("[cmdLoginLogout] Login"));
        assertTrue(screen, screen.contains("[txtDeviceID] Device ID: 358240051111110"));
        assertTrue(screen, screen.contains("[btPurchaseApp] Upgrade now"));
        assertEquals("Free course downloads remaining: 5", message.getText().toString());
    }

    @Test
    public void theRateDialogComesAfterEnoughLaunchesAndDaysUntilDeclined() throws Exception {
        AppHost.prepare("358240051111110");
        for (int launch = 1; launch <= 7; launch++) {
            Robolectric.buildActivity(LandingLite.class, new Intent(Intent.ACTION_MAIN)).setup();
            assertNull(ShadowAlertDialog.getLatestAlertDialog());
        }
        // Three days pass after the first launch
        SharedPreferences rater = RuntimeEnvironment.getApplication().getSharedPreferences("apprater", 0);
        rater.edit().putLong("date_firstlaunch", rater.getLong("date_firstlaunch", 0) - Duration.ofDays(3).toMillis()).commit();
        LandingLite landing = Robolectric.buildActivity(LandingLite.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        assertEquals(landing.getString(R.string.rating_dialog_message), AppHost.dialogMessage());
        AppHost.pressDialogButton(DialogInterface.BUTTON_NEGATIVE);
        ShadowAlertDialog.reset();
        Robolectric.buildActivity(LandingLite.class, new Intent(Intent.ACTION_MAIN)).setup();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
