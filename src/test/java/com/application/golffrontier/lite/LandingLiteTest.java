package com.application.golffrontier.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.application.golffrontier.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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
}
