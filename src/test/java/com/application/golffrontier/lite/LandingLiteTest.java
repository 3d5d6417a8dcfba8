/*
 * Runs the lite landing activity under Robolectric and checks its screen, its upgrade button and
 * its rating prompt. Each test first calls AppHost.prepare with the device ID that the screen must
 * later show, then builds the activity. Tests that touch the purchase button poll with
 * AppHost.waitUntil until the billing price is on it. The expected price and store package match
 * what StoreBillingService serves, and that service completes no purchase, so the app must stay
 * unpaid. The rating test edits the rater's "apprater" preferences directly to make days pass.
 */
package com.application.golffrontier.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.Button;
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
        // Waits for the price before reading the screen, so the checks below do not race the
        // billing reply.
        AppHost.waitUntil(() -> priceShown(landing));

        // The checks below expect each view as its ID in brackets followed by its text.
        String screen = AppHost.screenText(landing.getWindow().getDecorView());
        assertTrue(screen, screen.contains("[btLaunchCourse] My courses (0)"));
        assertTrue(screen, screen.contains("[txtBuildVersion] Version 1.0"));
        assertTrue(screen, screen.contains("[cmdLoginLogout] Login"));
        assertTrue(screen, screen.contains("[txtDeviceID] Device ID: 358240051111110"));
        assertTrue(screen, screen.contains("[btPurchaseApp] " + PRICE + " Upgrade now"));
        assertEquals("Free course downloads remaining: 5", message.getText().toString());
    }

    /** The store's price of the full version, shown once the landing has asked the billing service. */
    private static final String PRICE = "$2.99";

    private static boolean priceShown(LandingLite landing) {
        // Only the start is compared because the label follows the price, as in "$2.99 Upgrade
        // now".
        return ((Button) landing.findViewById(R.id.btPurchaseApp)).getText().toString().startsWith(PRICE);
    }

    @Test
    public void upgradeHandsOverToTheStoresPurchaseScreenAndTheAppStaysUnpaid() throws Exception {
        AppHost.prepare("358240051111110");
        LandingLite landing = Robolectric.buildActivity(LandingLite.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        AppHost.waitUntil(() -> priceShown(landing));
        landing.findViewById(R.id.btPurchaseApp).performClick();
        // The started intent is the one behind the buy PendingIntent and points at the store
        // package; nothing serves that screen, so no purchase completes.
        Intent purchaseScreen = shadowOf(landing).getNextStartedActivity();
        assertEquals("com.android.vending", purchaseScreen.getComponent().getPackageName());
        assertTrue(priceShown(landing));
        assertTrue(landing.findViewById(R.id.txtDeviceID).isShown());
        // The default of true makes this strict: the check passes only if the landing stored false
        // under the SKU key, not if it merely left the key unset.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(landing).getBoolean(LandingLite.SKU_UNLOCK_FULL_VERSION, true));
    }

    @Test
    public void theRateDialogComesAfterEnoughLaunchesAndDaysUntilDeclined() throws Exception {
        AppHost.prepare("358240051111110");
        // Each setup counts as one launch; through seven of them, with no days passed, no dialog
        // may appear.
        for (int launch = 1; launch <= 7; launch++) {
            Robolectric.buildActivity(LandingLite.class, new Intent(Intent.ACTION_MAIN)).setup();
            assertNull(ShadowAlertDialog.getLatestAlertDialog());
        }
        // Three days pass after the first launch
        SharedPreferences rater = RuntimeEnvironment.getApplication().getSharedPreferences("apprater", 0);
        // Moves the first-launch time back three days (259,200,000 ms) instead of waiting; commit
        // writes it synchronously, so the next launch reads the new value.
        rater.edit().putLong("date_firstlaunch", rater.getLong("date_firstlaunch", 0) - Duration.ofDays(3).toMillis()).commit();
        LandingLite landing = Robolectric.buildActivity(LandingLite.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        assertEquals(landing.getString(R.string.rating_dialog_message), AppHost.dialogMessage());
        // Declining here is what the last launch checks: the prompt must not return.
        AppHost.pressDialogButton(DialogInterface.BUTTON_NEGATIVE);
        // Clears the recorded dialog so the null check below sees only what the next launch shows.
        ShadowAlertDialog.reset();
        Robolectric.buildActivity(LandingLite.class, new Intent(Intent.ACTION_MAIN)).setup();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
