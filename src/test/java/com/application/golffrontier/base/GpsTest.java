/*
 * Drives the GPS screen under Robolectric, starting it the way the lite landing does. Each test
 * opens the course found by searching "cedar", feeds simulated fixes through AppHost.fix, and
 * checks what the screen shows: distances, the target list, map shapes, club distances, hole
 * changes, shot marking and lifecycle behaviour. openGps must run first in every test, because it
 * fills the landing, controller and gps fields that every helper reads. Expected yardages follow
 * from the tee and green constants, which RoundTest also uses to place its fixes.
 */
package com.application.golffrontier.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.application.golffrontier.AppHost;
import com.application.golffrontier.Journeys;
import com.application.golffrontier.lite.LandingLite;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GpsTest {
    // Hole 1 of the 18-hole catalogue course: par 4, 392 yards, two features.
    static final double TEE_LAT = 44.058200, TEE_LNG = -121.315300, GREEN_LAT = 44.061229, GREEN_LNG = -121.313766;
    /**
     * Supplies each test's landing activity, its controller and a running service, through
     * phone.landing, phone.controller and phone.service.
     */
    @Rule
    public final AppHost.Phone phone = new AppHost.Phone();
    /**
     * Set only by openGps; it is null in any test that has not called it yet.
     */
    private LandingLite landing;
    private ActivityController<GPSActivity> controller;
    private GPSActivity gps;

    /** Landing, course search, "view course": the GPS screen as the landing starts it, with its location service running. */
    private void openGps() throws Exception {
        landing = phone.landing;
        // The chosen result is handed back to the landing, which reacts by starting the GPS
        // activity for a result; that started intent is read next.
        Search search = Journeys.searchByName(landing, "cedar");
        Journeys.chooseResult(search, 0, 1);
        AppHost.returnResult(landing, search);
        // Builds the screen from the intent the landing actually started, so it receives the same
        // extras the landing supplies rather than hand-made ones.
        Intent intent = shadowOf(landing).getNextStartedActivityForResult().intent;
        // setup() takes the activity through create, start and resume, so the screen is showing
        // before any assertion runs.
        controller = Robolectric.buildActivity(GPSActivity.class, intent).setup();
        gps = controller.get();
        // The course name fills in after setup returns; waiting for it ensures the course data is
        // loaded before services start and fixes arrive.
        AppHost.waitUntil(() -> text(R.id.txtCourseName).length() > 0);
        // Runs last, so services start against a screen whose course is already loaded.
        AppHost.startServices();
    }

    private String text(int id) {
        return ((TextView) gps.findViewById(id)).getText().toString();
    }

    /**
     * Throws NumberFormatException on placeholder text such as "---" or "Not set", so use it only
     * where a figure is expected.
     */
    private int number(int id) {
        return Integer.parseInt(text(id));
    }

    /**
     * Shifts a latitude by a distance in metres at about 111195 metres per degree; a negative
     * distance moves south. For example, north(GREEN_LAT, -20) lies 20 metres south of the green
     * centre.
     */
    private static double north(double latitude, double metres) {
        return latitude + metres / 111195.0;
    }

    /**
     * Returns the shape list of the map in the map_fragment slot; callers tell shapes apart by
     * type and fields.
     */
    private List<Object> mapShapes() {
        return ((SupportMapFragment) gps.getSupportFragmentManager().findFragmentById(R.id.map_fragment)).getMap().shapes;
    }

    @Test
    public void homeViewShowsTheDistancesToTheGreen() throws Exception {
        openGps();
        // Before any fix the acquiring layout shows; the first fix swaps it for the ready layout
        // and fills the accuracy and unit labels.
        assertEquals(View.VISIBLE, gps.findViewById(R.id.layoutGPSAcquiring).getVisibility());
        AppHost.fix(TEE_LAT, TEE_LNG);
        assertEquals(View.VISIBLE, gps.findViewById(R.id.layoutGPSReady).getVisibility());
        assertEquals(View.INVISIBLE, gps.findViewById(R.id.layoutGPSAcquiring).getVisibility());
        assertEquals("±5", text(R.id.txtGPSAccuracy));
        assertEquals("Distances in yards", text(R.id.measurementUnit));
        // The three-argument assertEquals compares as doubles with a tolerance, so anything from
        // 389 to 395 yards passes against the hole's 392.
        assertEquals(392, number(R.id.tvCenterDistance), 3);
        // From the tee the back of the green lies beyond its centre and the front short of it,
        // giving back > centre > front.
        assertTrue(number(R.id.tvBackDistance) > number(R.id.tvCenterDistance));
        assertTrue(number(R.id.tvFrontDistance) < number(R.id.tvCenterDistance));
        // No shot has been marked yet, so the marked distance shows its placeholder.
        assertEquals("Not set", text(R.id.markDistance));

        // Averaging tee and green coordinates gives the midpoint, about 392 / 2 = 196 yards from
        // the green.
        AppHost.fix((TEE_LAT + GREEN_LAT) / 2, (TEE_LNG + GREEN_LNG) / 2);
        assertEquals(196, number(R.id.tvCenterDistance), 3);

        LocationManager manager = (LocationManager) gps.getSystemService(Context.LOCATION_SERVICE);
        // Turning the GPS provider off should switch the screen to its disabled layout; waitUntil
        // lets that change arrive after the call returns.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        AppHost.waitUntil(() -> gps.findViewById(R.id.layoutGPSDisabled).getVisibility() == View.VISIBLE);
    }

    @Test
    public void metresShowWhenTheUnitIsMetres() throws Exception {
        // Unit value "1" selects metres. commit writes synchronously, so Refresh_Preferences reads
        // the new value before the screen opens.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("gpsMeasurementUnit", "1").commit();
        ((GPSApplication) RuntimeEnvironment.getApplication()).Refresh_Preferences();
        openGps();
        AppHost.fix(TEE_LAT, TEE_LNG);
        assertEquals("Distances in metres", text(R.id.measurementUnit));
        // 392 yards × 0.9144 = 358.4 metres, so the centre distance reads about 358.
        assertEquals(358, number(R.id.tvCenterDistance), 3);
    }

    @Test
    public void upAndDownWalkTheFeatures() throws Exception {
        openGps();
        AppHost.fix(TEE_LAT, TEE_LNG);
        // The hole has three targets, with the green first; each description ends in
        // (position/total).
        assertEquals("Green (1/3)", text(R.id.tvFeatureDesc));
        gps.onUpTargetButtonClick(null);
        // The second target's name is not pinned down, only its position; it is kept so the
        // wrap-around check can compare against it.
        String first = text(R.id.tvFeatureDesc);
        assertTrue(first, first.endsWith("(2/3)"));
        // While a non-green target is selected, the centre distance shows the "---" placeholder.
        assertEquals("---", text(R.id.tvCenterDistance));
        gps.onUpTargetButtonClick(null);
        assertTrue(text(R.id.tvFeatureDesc).endsWith("(3/3)"));
        // Up from the last target wraps to the green, and down from the green wraps to the last.
        gps.onUpTargetButtonClick(null);
        assertEquals("Green (1/3)", text(R.id.tvFeatureDesc));
        gps.onDownTargetButtonClick(null);
        assertTrue(text(R.id.tvFeatureDesc).endsWith("(3/3)"));
        gps.onDownTargetButtonClick(null);
        // Two downs from the green land on the target the first up reached, so up and down walk
        // the same order.
        assertEquals(first, text(R.id.tvFeatureDesc));
    }

    @Test
    public void theListViewShowsEveryTarget() throws Exception {
        openGps();
        AppHost.fix(TEE_LAT, TEE_LNG);
        gps.onListViewClick(null);
        ListView targets = gps.findViewById(R.id.lvTargets);
        // Makes the shadow list build its row views, so getChildAt returns real rows.
        shadowOf(targets).populateItems();
        // Back, centre and front of the green, plus the hole's two features, make five rows.
        assertEquals(5, targets.getCount());
        String[] names = { "Back", "Centre", "Front" };
        for (int i = 0; i < 3; i++)
            assertEquals(names[i], ((TextView) targets.getChildAt(i).findViewById(R.id.descriptiontext)).getText().toString());
        String centre = ((TextView) targets.getChildAt(1).findViewById(R.id.frontdistancetext)).getText().toString();
        // The centre row agrees with the home view's centre reading, 392 give or take 3.
        assertEquals(392, Integer.parseInt(centre), 3);
        // The last row is the hole's second feature.
        assertEquals("Fairway bunker", ((TextView) targets.getChildAt(4).findViewById(R.id.descriptiontext)).getText().toString());
    }

    @Test
    public void theMapHoldsTheHoleAndItsSymmetricArcs() throws Exception {
        openGps();
        AppHost.fix(TEE_LAT, TEE_LNG);
        gps.onMapViewClick(null);
        List<Polyline> arcs = new ArrayList<Polyline>();
        Marker ring = null;
        int circles = 0, markers = 0;
        for (Object shape : mapShapes()) {
            // Only polylines of width 2 count as arcs; other polylines are skipped.
            if (shape instanceof Polyline && ((Polyline) shape).width == 2)
                arcs.add((Polyline) shape);
            if (shape instanceof Circle)
                circles++;
            if (shape instanceof Marker) {
                markers++;
                // The single draggable marker is kept as the ring dragged at the end.
                if (((Marker) shape).draggable)
                    ring = (Marker) shape;
            }
        }
        assertEquals(1, circles);
        // Seven markers in all, written as 2 + 2 + 3.
        assertEquals(2 + 2 + 3, markers);
        assertEquals(3, arcs.size());
        Location greenCentre = location(new LatLng(GREEN_LAT, GREEN_LNG));
        for (Polyline arc : arcs) {
            List<LatLng> points = arc.getPoints();
            // Each arc has five points, so index 2 is its middle.
            assertEquals(5, points.size());
            Location middle = location(points.get(2));
            // Both ends are the same distance, within half a metre, from the middle point and from
            // the green centre. That makes each arc symmetric about its middle and centred on the
            // green.
            assertEquals(location(points.get(0)).distanceTo(middle), location(points.get(4)).distanceTo(middle), 0.5);
            assertEquals(location(points.get(0)).distanceTo(greenCentre), location(points.get(4)).distanceTo(greenCentre), 0.5);
        }
        LatLng camera = ((SupportMapFragment) gps.getSupportFragmentManager().findFragmentById(R.id.map_fragment)).getMap().getCameraPosition().target;
        // distanceTo gives metres, so the camera target must lie within 250 metres of the green
        // centre.
        assertTrue(location(camera).distanceTo(greenCentre) < 250);

        ring.setPosition(new LatLng((TEE_LAT + GREEN_LAT) / 2, (TEE_LNG + GREEN_LNG) / 2));
        // Drag events are not dispatched here, so onMarkerDrag is called directly after moving the
        // ring to the tee–green midpoint.
        gps.onMarkerDrag(ring);
        // With the fix still at the tee, the midpoint is about 196 yards from the player and about
        // 196 yards from the green.
        assertEquals(196, Integer.parseInt(text(R.id.txtMarkerDistance)), 3);
        assertEquals(196, Integer.parseInt(text(R.id.txtGreenDistance)), 3);
    }

    /**
     * Only latitude and longitude are set, which is all distanceTo needs; "map" just names the
     * provider.
     */
    private static Location location(LatLng point) {
        Location location = new Location("map");
        location.setLatitude(point.latitude);
        location.setLongitude(point.longitude);
        return location;
    }

    @Test
    public void theClubViewListsALoggedInUsersClubs() throws Exception {
        // A login response with a key, a user id, handicap system code US and two clubs: a 7 iron
        // carried 150 and a driver carried 250.
        String bag = "<r><MobileUserLoginResult><AuthKey>k</AuthKey><UserID>u</UserID><HandicapSystemCode>US</HandicapSystemCode><UserEquipment>"
                + "<UserEquipmentItem><EqIndex>1</EqIndex><EquipmentID>e1</EquipmentID><EquipmentName>FX Forged Irons</EquipmentName><EquipmentSubType>7 Iron</EquipmentSubType><Distance>150</Distance><Deleted>false</Deleted><HasPortrait>false</HasPortrait></UserEquipmentItem>"
                + "<UserEquipmentItem><EqIndex>2</EqIndex><EquipmentID>e2</EquipmentID><EquipmentName>FX Tour Driver</EquipmentName><EquipmentSubType>10.5 degrees</EquipmentSubType><Distance>250</Distance><Deleted>false</Deleted><HasPortrait>false</HasPortrait></UserEquipmentItem>"
                + "</UserEquipment></MobileUserLoginResult></r>";
        // Loads that user from the MobileUserLoginResult element, using a throwaway activity,
        // before the GPS screen opens, so the screen sees the clubs.
        ActivityHelper.Load_MobileUserInfo(Robolectric.buildActivity(android.app.Activity.class).get(), bag, "MobileUserLoginResult");
        openGps();
        AppHost.fix(TEE_LAT, TEE_LNG);
        gps.onEquipmentViewClick(null);
        // The club view is child 3 of the screen's flipper.
        assertEquals(3, ((ViewFlipper) gps.findViewById(R.id.vwGPSFlipper)).getDisplayedChild());
        ListView clubs = gps.findViewById(R.id.lvEquipment);
        shadowOf(clubs).populateItems();
        assertEquals(2, clubs.getCount());
        // The driver, second in the response, is the first row, and its name shows as sub-type
        // then name.
        assertEquals("10.5 degrees FX Tour Driver", ((TextView) clubs.getChildAt(0).findViewById(R.id.txtEquipmentName)).getText().toString());
        assertEquals("250", ((TextView) clubs.getChildAt(0).findViewById(R.id.txtEquipmentDistance)).getText().toString());
        // The club view's middle distance matches the 392-yard centre reading.
        assertEquals(392, number(R.id.txtEqMiddleDistance), 3);
    }

    @Test
    public void holesChangeByButtonsDialogAndNearTheGreen() throws Exception {
        openGps();
        // The hole button shows the position in play, a dash, then the hole number.
        assertEquals("1-Hole #1", text(R.id.cmdHoleNumber));
        gps.onNextButtonClick(null);
        assertEquals("2-Hole #2", text(R.id.cmdHoleNumber));
        assertEquals("Par 5", text(R.id.txtHolePar));
        gps.onPrevButtonClick(null);
        // Two steps back from hole 2 pass hole 1 and wrap to hole 18.
        gps.onPrevButtonClick(null);
        assertEquals("18-Hole #18", text(R.id.cmdHoleNumber));
        gps.onHoleNumberClick(null);
        AppHost.chooseDialogItem(0);
        assertEquals("1-Hole #1", text(R.id.cmdHoleNumber));

        // The green lies north of the tee, so a fix 20 metres south of its centre is on the
        // approach. It should raise a TimedDialog whose OK moves on to hole 2.
        AppHost.fix(north(GREEN_LAT, -20), GREEN_LNG);
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt instanceof TimedDialog);
        prompt.findViewById(R.id.cmdOK).performClick();
        assertEquals("2-Hole #2", text(R.id.cmdHoleNumber));
    }

    @Test
    public void markingAShotMeasuresTheWalk() throws Exception {
        openGps();
        AppHost.fix(TEE_LAT, TEE_LNG);
        // The first press marks the start point and confirms it with the Marked_start_message
        // toast.
        gps.onMarkShotButtonClick(null);
        assertEquals(gps.getString(R.string.Marked_start_message), ShadowToast.getTextOfLatestToast());
        // 100 yards is 91.44 metres, so a fix that far north reads 100 give or take 1.
        AppHost.fix(north(TEE_LAT, 100 * 0.9144), TEE_LNG);
        assertEquals(100, number(R.id.markDistance), 1);
        gps.onMarkShotButtonClick(null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Distance: 100 yards", ((TextView) dialog.findViewById(R.id.txtMarkedMessage)).getText().toString());
        // On this screen, opened without a scorecard, the drive button stays hidden; RoundTest
        // clicks it during a scored round.
        assertEquals(View.INVISIBLE, dialog.findViewById(R.id.btMarkDrive).getVisibility());
        // Mark from here restarts measuring at the 100-yard point, so a fix at 150 yards reads 50.
        dialog.findViewById(R.id.btMarkFromHere).performClick();
        AppHost.fix(north(TEE_LAT, 150 * 0.9144), TEE_LNG);
        assertEquals(50, number(R.id.markDistance), 1);
        gps.onMarkShotButtonClick(null);
        // Clearing the location puts the label back to "Not set".
        ShadowDialog.getLatestDialog().findViewById(R.id.btClearLocation).performClick();
        assertEquals("Not set", text(R.id.markDistance));
    }

    @Test
    public void leavingAsksAndPostsTheContinueNotification() throws Exception {
        openGps();
        // Stopping the screen posts exactly one notification; starting and resuming removes it
        // again.
        controller.pause().stop();
        NotificationManager notifications = (NotificationManager) gps.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(notifications).size());
        controller.start().resume();
        assertEquals(0, shadowOf(notifications).size());

        shadowOf(gps).clickMenuItem(R.id.context_settings);
        AppHost.follow(gps, Preferences.class);
        // Returns from the settings screen with result code 0 and no data; a service must have
        // been stopped afterwards.
        shadowOf(gps).receiveResult(new Intent(gps, Preferences.class), 0, null);
        assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService());

        gps.onBackButtonClick(null);
        assertEquals(gps.getString(R.string.exit_gpsactivity_confirm), AppHost.dialogMessage());
        // Back asks for confirmation, and the positive button finishes the screen.
        AppHost.pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(gps.isFinishing());
    }
}
