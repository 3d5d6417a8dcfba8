package com.application.golffrontier;

import android.content.Intent;

import com.application.golffrontier.lite.LandingLite;

import dataservice.DataService;

import java.net.BindException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The app's start on this machine (README: mvn test -Pstart): starts the replacement data service
 * unless one already listens on its port, launches LandingLite as a phone's launcher does and
 * prints what the landing screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void launch() throws Exception {
        DataService service = null;
        try {
            service = AppHost.startService();
        } catch (BindException e) {
            System.out.println("Using the data service already running on port " + DataService.DEFAULT_PORT);
        }
        AppHost.prepare(System.getProperty("deviceId", "358240051111110"));
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        ActivityController<LandingLite> controller = Robolectric.buildActivity(LandingLite.class, launcher).setup();
        AppHost.waitUntil(() -> controller.get().findViewById(com.application.golffrontier.lite.R.id.txtLandingMessage).isShown());
        System.out.println("---- landing screen ----");
        System.out.print(AppHost.screenText(controller.get().getWindow().getDecorView()));
        if (service != null)
            service.stop();
    }
}
