/*
 * Tests the course screens of LandingLite against the data service behind the AppHost.Phone rule,
 * which serves the two courses named below. Searches run through Journeys, and the last argument
 * of chooseResult picks the action. Per the tests, 2 downloads the course and keeps the search
 * open, 1 ends it with result code 1 and opens GPSActivity, and 0 ends it with code 2 and opens
 * the add-round screen. Downloaded courses are kept in the phone's database, counted on the
 * landing button after a pause and resume, and listed, opened or removed on the My courses screen.
 * AppHost.fix sets the position that location searches and the shown distances go by.
 */
package com.application.golffrontier.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.application.golffrontier.AppHost;
import com.application.golffrontier.Journeys;
import com.application.golffrontier.lite.LandingLite;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CourseTest {
    /**
     * Course names as the service returns them, used to check list order.
     */
    static final String CEDAR = "Cedar Ridge Golf Club", GLENMOOR = "Glenmoor Links";
    @Rule
    public final AppHost.Phone phone = new AppHost.Phone();
    /**
     * Landing screen's controller, kept so that a pause and resume can make the screen show its
     * new course count.
     */
    private ActivityController<LandingLite> controller;
    private LandingLite landing;

    @Before
    public void setUp() throws Exception {
        controller = phone.controller;
        landing = phone.landing;
    }

    private String courseButton() {
        return ((Button) landing.findViewById(R.id.btLaunchCourse)).getText().toString();
    }

    /**
     * Reads one text view of a list row. populateItems first builds the row views from the
     * adapter, since getChildAt only sees built rows.
     */
    private static String row(ListView list, int position, int view) {
        shadowOf(list).populateItems();
        return ((TextView) list.getChildAt(position).findViewById(view)).getText().toString();
    }

    @Test
    public void searchByLocationListsTheCoursesNearestFirst() throws Exception {
        // Glenmoor in Fife is 1.8 mi from this position and Cedar Ridge in Oregon much farther, so
        // Glenmoor is listed first.
        AppHost.fix(56.30, -2.70);
        landing.onLaunchCourseButtonClick(null);
        Search search = AppHost.follow(landing, Search.class);
        assertTrue(((android.widget.RadioButton) search.findViewById(R.id.rbLocation)).isChecked());
        ListView results = Journeys.search(search);
        assertEquals(2, results.getCount());
        assertEquals(GLENMOOR, row(results, 0, R.id.course_name));
        assertEquals("Fife, United Kingdom", row(results, 0, R.id.address));
        assertEquals("+44 1334 555 017", row(results, 0, R.id.phone_number));
        assertEquals("Updated 05 Mar 2013", row(results, 0, R.id.change_date));
        assertEquals("1.8 mi", row(results, 0, R.id.distance));
        assertEquals(CEDAR, row(results, 1, R.id.course_name));
        assertEquals("Bend, Oregon", row(results, 1, R.id.address));
    }

    @Test
    public void searchByNameMatchesAnyPartOfTheName() throws Exception {
        // With the space a phone keyboard leaves after a word
        Search search = Journeys.searchByName(landing, "RIDGE ");
        ListView results = search.findViewById(R.id.lvSearchResults);
        // 'RIDGE ' still finds Cedar Ridge Golf Club, so the name match ignores case and the
        // trailing space.
        assertEquals(1, results.getCount());
        assertEquals(CEDAR, row(results, 0, R.id.course_name));
        // Back on the results shows the search fields again instead of closing the screen.
        search.onBackButtonClick(null);
        assertEquals(Search.LAYOUT_VIEW_SEARCH_PARAMETERS, search.m_ViewFlipper.getDisplayedChild());
        assertFalse(search.isFinishing());

        ((EditText) search.findViewById(R.id.txtCourseName)).setText("");
        // An empty name gives the name error dialog, and a name no course contains gives the
        // no-results dialog.
        Journeys.search(search);
        assertEquals(landing.getString(R.string.Course_search_error_name_message), AppHost.dialogMessage());
        ((EditText) search.findViewById(R.id.txtCourseName)).setText("Augusta");
        Journeys.search(search);
        assertEquals(landing.getString(R.string.Course_search_no_results), AppHost.dialogMessage());
    }

    @Test
    public void aDownloadedCourseIsStoredAndCounted() throws Exception {
        Search search = Journeys.searchByName(landing, "glen");
        // Action 2 on the first result downloads it; the search stays open so more courses can be
        // downloaded.
        Journeys.chooseResult(search, 0, 2);
        assertEquals(landing.getString(R.string.course_download_successful), ShadowToast.getTextOfLatestToast());
        assertFalse(search.isFinishing());
        AppHost.returnResult(landing, search);
        // The course count on the button shows one only after this pause and resume.
        controller.pause().resume();
        assertEquals("My courses (1)", courseButton());

        // The downloaded course's tee data is read straight from the phone's database by its
        // course id.
        GPSDBAdapter db = new GPSDBAdapter(landing).open();
        assertNotNull(db.fetchCourseTeeData("9d4e5f60-1a2b-4c3d-8e4f-5a6b7c8d9e02"));
        db.close();
    }

    @Test
    public void viewCourseAndAddNewScoreOpenTheirScreens() throws Exception {
        Search search = Journeys.searchByName(landing, "cedar");
        Journeys.chooseResult(search, 0, 1);
        // Result code 1 makes the landing screen start GPSActivity for a result, with the course's
        // map id and scorecard tracking set to 'False'.
        assertEquals(1, shadowOf(search).getResultCode());
        AppHost.returnResult(landing, search);
        Intent gps = shadowOf(landing).getNextStartedActivityForResult().intent;
        assertEquals(GPSActivity.class.getName(), gps.getComponent().getClassName());
        assertEquals("MAP-CEDAR-RIDGE-18", gps.getStringExtra(LandingBaseActivity.SELECTED_MAP_ID));
        assertEquals("False", gps.getStringExtra(LandingBaseActivity.TRACK_SCORECARD));

        search = Journeys.searchByName(landing, "cedar");
        Journeys.chooseResult(search, 0, 0);
        // Result code 2 makes it open ScoreAddRoundWindow with the course id instead.
        assertEquals(2, shadowOf(search).getResultCode());
        AppHost.returnResult(landing, search);
        Intent addRound = shadowOf(landing).getNextStartedActivityForResult().intent;
        assertEquals(ScoreAddRoundWindow.class.getName(), addRound.getComponent().getClassName());
        assertEquals("6f1c2a3e-8b4d-4c1a-9e2f-3a5b7c9d1e01", addRound.getStringExtra(LandingBaseActivity.SELECTED_COURSE_ID));
    }

    @Test
    public void theSixthDownloadOfADeviceIsRefused() throws Exception {
        Search search = Journeys.searchByName(landing, "glen");
        // Five downloads from one device are accepted, each with a success toast.
        for (int i = 0; i < 5; i++) {
            Journeys.chooseResult(search, 0, 2);
            assertEquals(landing.getString(R.string.course_download_successful), ShadowToast.getTextOfLatestToast());
        }
        // The sixth brings up the limit dialog; confirming it ends the search with result code 3.
        Journeys.chooseResult(search, 0, 2);
        assertEquals(landing.getString(R.string.download_limit_reached), AppHost.dialogMessage());
        AppHost.pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(3, shadowOf(search).getResultCode());

        // A new start of the app reads the count from the service.
        LandingLite restarted = Robolectric.buildActivity(LandingLite.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        TextView message = restarted.findViewById(com.application.golffrontier.lite.R.id.txtLandingMessage);
        // The landing message shows the count the service reports, which ends in ': 0' after five
        // downloads. The wait lets the background request finish.
        AppHost.waitUntil(() -> message.getText().toString().endsWith(": 0"));
    }

    @Test
    public void myCoursesListsTheStoredCoursesAndRemovesThem() throws Exception {
        Journeys.chooseResult(Journeys.searchByName(landing, "glen"), 0, 2);
        Journeys.chooseResult(Journeys.searchByName(landing, "cedar"), 0, 2);
        controller.pause().resume();
        // Cedar Ridge is 0.95 mi from this position, so it now comes first, ahead of Glenmoor.
        AppHost.fix(44.05, -121.30);
        landing.onLaunchCourseButtonClick(null);
        CourseViewWindow courses = AppHost.follow(landing, CourseViewWindow.class);
        ListView list = courses.findViewById(R.id.lvCourseChooser);
        assertEquals(2, list.getCount());
        assertEquals(CEDAR, row(list, 0, R.id.course_name));
        assertEquals("0.95 mi", row(list, 0, R.id.distance));
        assertEquals(GLENMOOR, row(list, 1, R.id.course_name));
        ImageView thumbnail = list.getChildAt(0).findViewById(R.id.menu_icon);
        // Row thumbnails load in the background; the wait ends when the first row shows a bitmap
        // 32 pixels wide.
        AppHost.waitUntil(() -> ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getWidth() == 32);

        AppHost.clickRow(list, 0);
        // Item 5 of the row's menu removes the course, so the list shrinks from two rows to one,
        // then to none.
        AppHost.chooseDialogItem(5);
        assertEquals(1, list.getCount());
        AppHost.clickRow(list, 0);
        AppHost.chooseDialogItem(5);
        assertEquals(0, list.getCount());
    }

    @Test
    public void aStoredCourseOpensTheAddRoundAndGpsScreens() throws Exception {
        Journeys.chooseResult(Journeys.searchByName(landing, "glen"), 0, 2);
        controller.pause().resume();
        landing.onLaunchCourseButtonClick(null);
        CourseViewWindow courses = AppHost.follow(landing, CourseViewWindow.class);
        AppHost.clickRow(courses.findViewById(R.id.lvCourseChooser), 0);
        AppHost.chooseDialogItem(0);
        // The test waits for the screen to finish before reading its result code 2 and the
        // course's map id.
        AppHost.waitUntil(courses::isFinishing);
        assertEquals(2, shadowOf(courses).getResultCode());
        assertEquals("MAP-GLENMOOR-9", shadowOf(courses).getResultIntent().getStringExtra(LandingBaseActivity.SELECTED_MAP_ID));

        landing.onLaunchCourseButtonClick(null);
        courses = AppHost.follow(landing, CourseViewWindow.class);
        AppHost.clickRow(courses.findViewById(R.id.lvCourseChooser), 0);
        // Item 1 of the same menu ends the screen with result code 1 instead.
        AppHost.chooseDialogItem(1);
        assertEquals(1, shadowOf(courses).getResultCode());
        // The add button opens a new search from the My courses screen.
        courses.onAddCourseClick(null);
        assertNotNull(AppHost.follow(courses, Search.class));
    }
}
