/*
 * Test helpers that play the system's part around the app under Robolectric. Phone starts the data
 * service and the landing activity for each test, and prepare sets up permissions, a device id and
 * the billing bind before any activity runs. The static helpers act as the system or the user
 * would: they launch activities that were started for a result, return results, create started
 * services, feed GPS fixes, and tap lists and dialogs. Most helpers idle the main looper after
 * acting, so posted work runs before the test inspects the screen, and waitUntil keeps idling it
 * while background threads finish.
 */
package com.application.golffrontier;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystemClock;

import com.android.vending.billing.StoreBillingService;
import com.application.golffrontier.lite.LandingLite;

import dataservice.DataService;

/** The host's part of a phone under Robolectric: install-time permissions, a device id, and waiting for the app's background work. */
public final class AppHost {
    private AppHost() {
    }

    /** Per test: the data service with no accounts yet, and a phone prepared by its host showing the landing screen. */
    public static class Phone extends ExternalResource {
        public DataService service;
        public ActivityController<LandingLite> controller;
        public LandingLite landing;

        @Override
        protected void before() throws Throwable {
            // The service starts and prepare runs before setup, because setup takes the landing
            // through create, start and resume, which may already use the server, the permissions
            // and the billing binding.
            service = startService();
            prepare("358240051111110");
            controller = Robolectric.buildActivity(LandingLite.class, new Intent(Intent.ACTION_MAIN)).setup();
            landing = controller.get();
        }

        @Override
        protected void after() {
            // The service is stopped after each test so that the next test can start its own
            // service on the same port with no accounts.
            service.stop();
        }
    }

    /**
     * Grants the manifest's permissions and gives the device an id, as a phone does at install,
     * and lets the store's billing service, the stand-in here, serve the billing bind intent.
     */
    public static Application prepare(String deviceId) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // requestedPermissions lists every permission the manifest asks for, and granting all of
        // them matches what a phone grants at install.
        String[] permissions = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        shadowOf(app).grantPermissions(permissions);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(deviceId);
        // The intent names the store package, and Robolectric answers a bindService call with an
        // equal intent by connecting it to this component and this StoreBillingService instance.
        Intent billing = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage(StoreBillingService.STORE_PACKAGE);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(billing,
                new ComponentName(StoreBillingService.STORE_PACKAGE, StoreBillingService.class.getName()), new StoreBillingService(app));
        return app;
    }

    /** The replacement data service on the port the app's webservice_url names, with no accounts yet. */
    public static DataService startService() throws Exception {
        // The stubs directory is resolved against the test's working directory.
        return DataService.start(DataService.DEFAULT_PORT, new File("stubs/dataservice"));
    }

    /** Starts the activity that the caller last started for a result, as the system would. */
    public static <T extends Activity> T follow(Activity caller, Class<T> type) {
        return launch(caller, type).get();
    }

    /** The same, with the controller that takes the new activity through its lifecycle. */
    public static <T extends Activity> ActivityController<T> launch(Activity caller, Class<T> type) {
        // Takes the next start-for-result from the caller's queue, so each call consumes one
        // entry, and an activity started without a result is not seen here. When the class
        // differs, the error shows the intent that was found instead.
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        if (started == null || !started.intent.getComponent().getClassName().equals(type.getName()))
            throw new AssertionError("expected " + type.getSimpleName() + " to be started, got " + (started == null ? null : started.intent));
        // setup takes the new activity through create, start, resume and visible, using the intent
        // it was started with.
        return Robolectric.buildActivity(type, started.intent).setup();
    }

    /** Hands a finished activity's result back to the activity that started it. */
    public static void returnResult(Activity caller, Activity finished) {
        // The finished activity's own intent is passed as the request, together with the result
        // code and data it set with setResult.
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    /** Creates the app's own services it asked to start, as the system would. */
    public static void startServices() throws Exception {
        Intent started;
        // Drains the queue of services the app asked to start; an intent without a component
        // cannot be resolved to a class and is skipped.
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (started.getComponent() == null)
                continue;
            Class<? extends Service> type = Class.forName(started.getComponent().getClassName()).asSubclass(Service.class);
            // Each service is created and given one start command with flags 0 and start id 1.
            Robolectric.buildService(type, started).create().startCommand(0, 1);
        }
        // Runs whatever the services posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A GPS fix at that point, as the device's location provider reports it. */
    public static Location fix(double latitude, double longitude) {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // Past the app's longest minimum time between updates, so the provider reports the fix
        ShadowSystemClock.advanceBy(Duration.ofSeconds(11));
        Location location = new Location(LocationManager.GPS_PROVIDER);
        // The elapsed time is read after the clock has advanced, so the fix carries the new time.
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(5);
        location.setTime(System.currentTimeMillis());
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
        return location;
    }

    /** Taps a row of a list on screen. */
    public static void clickRow(ListView list, int position) {
        // populateItems makes child views for the adapter's rows, so the child index is the
        // position minus the first visible position.
        shadowOf(list).populateItems();
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, list.getItemIdAtPosition(position));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Chooses an entry of the list dialog shown last. */
    public static void chooseDialogItem(int index) {
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The message of the dialog shown last. */
    public static String dialogMessage() {
        // String.valueOf turns a null message into the text "null", so comparisons never throw.
        return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    /** Presses a button of the dialog shown last. */
    public static void pressDialogButton(int which) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, while background tasks run on their own threads. */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // Polls every 20 ms for up to 20 seconds, idling the main looper each time so that results
        // posted by background threads are delivered before the condition is checked.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean())
                return;
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out waiting for the app");
            Thread.sleep(20);
        }
    }

    /** The text of every shown TextView and Button under the view, one line each, with its id. */
    public static String screenText(View view) {
        StringBuilder out = new StringBuilder();
        appendText(view, out);
        return out.toString();
    }

    private static void appendText(View view, StringBuilder out) {
        // isShown is false when this view or any ancestor is hidden, so a hidden subtree is
        // skipped whole.
        if (!view.isShown())
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // A view without an id prints as "[] " followed by its text.
            String id = view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId());
            out.append('[').append(id).append("] ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                appendText(((ViewGroup) view).getChildAt(i), out);
    }
}
