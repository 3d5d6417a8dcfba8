/*
 * Drives the app through whole user journeys in tests by calling the click handlers the layouts
 * use, and moves between activities with AppHost.follow and AppHost.returnResult. Before acting, a
 * step clears the dialog and toast records, then waits for a sign that the background work has
 * ended: the window finishing, a new dialog, a toast, or a view or adapter appearing. Steps build
 * on each other: signUp uses createAccount, addNewScore uses searchByName and chooseResult,
 * finishRound uses scoreHole, and startRound ends on the GPS screen. The landing activity is
 * passed along so that each returned result reaches it.
 */
package com.application.golffrontier;

import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.function.Consumer;

import com.application.golffrontier.base.CourseViewWindow;
import com.application.golffrontier.base.EquipmentSearchWindow;
import com.application.golffrontier.base.EquipmentViewWindow;
import com.application.golffrontier.base.GPSActivity;
import com.application.golffrontier.base.R;
import com.application.golffrontier.base.ScoreAddRoundWindow;
import com.application.golffrontier.base.ScoreEditHoleWindow;
import com.application.golffrontier.base.ScoreFinishRoundWindow;
import com.application.golffrontier.base.Search;
import com.application.golffrontier.base.UserCreateAccountWindow;
import com.application.golffrontier.base.UserLoginAccountWindow;
import com.application.golffrontier.lite.LandingLite;

import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The steps a user takes through the app's screens, as the tests share them. */
public final class Journeys {
    private Journeys() {
    }

    /** Landing, Login, Create: fills the form and submits it; returns the window when its task is done. */
    public static UserCreateAccountWindow createAccount(LandingLite landing, String name, String password, String email, int handicapSystem) throws Exception {
        // The login button's dialog leads to account creation by its positive button and to login
        // by its neutral button; logout presses the positive button of the dialog shown when a
        // user is logged in.
        landing.onUserLoginLogoutClick(null);
        AppHost.pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        UserCreateAccountWindow window = AppHost.follow(landing, UserCreateAccountWindow.class);
        ((EditText) window.findViewById(R.id.txtUserName)).setText(name);
        ((EditText) window.findViewById(R.id.txtPassword)).setText(password);
        ((EditText) window.findViewById(R.id.txtEmailAddress)).setText(email);
        ((Spinner) window.findViewById(R.id.spnHandicapSystem)).setSelection(handicapSystem);
        // Clearing the records first means any dialog or toast seen in the wait below came from
        // this submit.
        ShadowAlertDialog.reset();
        ShadowToast.reset();
        window.onSubmitButtonClick(null);
        // Success finishes the window and a failure shows a dialog or a toast, so callers check
        // which of these happened.
        AppHost.waitUntil(() -> window.isFinishing() || ShadowAlertDialog.getLatestAlertDialog() != null || ShadowToast.getLatestToast() != null);
        return window;
    }

    /** A new account, logged in on the landing. */
    public static void signUp(LandingLite landing, String name, int handicapSystem) throws Exception {
        // The password is fixed and the email is built from the name; the window's result goes
        // back to the landing as the system would return it.
        AppHost.returnResult(landing, createAccount(landing, name, "secret1", name + "@example.org", handicapSystem));
    }

    public static UserLoginAccountWindow login(LandingLite landing, String name, String password) throws Exception {
        landing.onUserLoginLogoutClick(null);
        AppHost.pressDialogButton(DialogInterface.BUTTON_NEUTRAL);
        UserLoginAccountWindow window = AppHost.follow(landing, UserLoginAccountWindow.class);
        ((EditText) window.findViewById(R.id.txtUserName)).setText(name);
        ((EditText) window.findViewById(R.id.txtPassword)).setText(password);
        ShadowAlertDialog.reset();
        window.onSubmitButtonClick(null);
        // Login waits only for the window to finish or for a dialog, not for a toast.
        AppHost.waitUntil(() -> window.isFinishing() || ShadowAlertDialog.getLatestAlertDialog() != null);
        return window;
    }

    public static void logout(LandingLite landing) {
        landing.onUserLoginLogoutClick(null);
        AppHost.pressDialogButton(DialogInterface.BUTTON_POSITIVE);
    }

    /** Runs the search form as it is and waits for its results or its message. */
    public static ListView search(Search search) throws Exception {
        ShadowAlertDialog.reset();
        search.onSearchButtonClick(null);
        // The search is done when the flipper shows the results layout or when a dialog appears.
        AppHost.waitUntil(() -> search.m_ViewFlipper.getDisplayedChild() == Search.LAYOUT_VIEW_SEARCH_RESULTS || ShadowAlertDialog.getLatestAlertDialog() != null);
        return search.findViewById(R.id.lvSearchResults);
    }

    /** The landing's course button (with no stored course), then a search by name. */
    public static Search searchByName(Activity caller, String name) throws Exception {
        // Only the landing starts Search from here; any other caller must already have started
        // Search for a result, because follow expects it next in the queue.
        if (caller instanceof LandingLite)
            ((LandingLite) caller).onLaunchCourseButtonClick(null);
        Search search = AppHost.follow(caller, Search.class);
        ((EditText) search.findViewById(R.id.txtCourseName)).setText(name);
        search(search);
        return search;
    }

    /** Chooses an option of a search result row and waits for its download to end. */
    public static void chooseResult(Search search, int row, int option) throws Exception {
        ShadowToast.reset();
        AppHost.clickRow(search.findViewById(R.id.lvSearchResults), row);
        // The options dialog is captured so the wait below can tell it apart from a dialog that
        // the download shows.
        AlertDialog options = ShadowAlertDialog.getLatestAlertDialog();
        AppHost.chooseDialogItem(option);
        // Done when the search finishes, a toast appears, or a dialog other than the options one
        // is shown.
        AppHost.waitUntil(() -> search.isFinishing() || ShadowToast.getLatestToast() != null || ShadowAlertDialog.getLatestAlertDialog() != options);
    }

    /** "Add new score" on a search result opens the wizard, ready on its first page. */
    public static ScoreAddRoundWindow addNewScore(LandingLite landing, String course) throws Exception {
        Search search = searchByName(landing, course);
        // The first result with its first option, Add new score; the search's result then goes
        // back to the landing, which starts the wizard.
        chooseResult(search, 0, 0);
        AppHost.returnResult(landing, search);
        return wizard(landing);
    }

    /** "Add new score" on a row of My courses, back on the landing: no map is downloaded. */
    public static ScoreAddRoundWindow addStoredScore(ActivityController<LandingLite> landing, int row) throws Exception {
        // The landing is paused and resumed first, taking it through the lifecycle it sees on
        // returning from another screen.
        landing.pause().resume();
        landing.get().onLaunchCourseButtonClick(null);
        CourseViewWindow courses = AppHost.follow(landing.get(), CourseViewWindow.class);
        AppHost.clickRow(courses.findViewById(R.id.lvCourseChooser), row);
        // Option 0 of the row's dialog is Add new score, and the wait below ends when the course
        // list finishes.
        AppHost.chooseDialogItem(0);
        AppHost.waitUntil(courses::isFinishing);
        AppHost.returnResult(landing.get(), courses);
        return wizard(landing.get());
    }

    private static ScoreAddRoundWindow wizard(LandingLite landing) throws Exception {
        ScoreAddRoundWindow wizard = AppHost.follow(landing, ScoreAddRoundWindow.class);
        // The wizard is ready once its tee list exists and has an adapter, which the wizard sets
        // only after its own loading.
        AppHost.waitUntil(() -> wizard.findViewById(R.id.lvTeeName) != null && ((ListView) wizard.findViewById(R.id.lvTeeName)).getAdapter() != null);
        return wizard;
    }

    public static GPSActivity startRound(LandingLite landing, String course, Consumer<ScoreAddRoundWindow> options) throws Exception {
        return startRound(landing, addNewScore(landing, course), options);
    }

    /** Chooses the wizard's first tee, sets the options and starts the round: the GPS screen in score mode. */
    public static GPSActivity startRound(LandingLite landing, ScoreAddRoundWindow wizard, Consumer<ScoreAddRoundWindow> options) throws Exception {
        // Row 0 chooses the first tee, and options then sets any wizard fields before Continue is
        // pressed.
        AppHost.clickRow(wizard.findViewById(R.id.lvTeeName), 0);
        options.accept(wizard);
        wizard.onScoreOptionsContinue(null);
        // Continue must finish the wizard synchronously; otherwise the test fails here.
        assertTrue(wizard.isFinishing());
        AppHost.returnResult(landing, wizard);
        GPSActivity gps = AppHost.follow(landing, GPSActivity.class);
        // The GPS screen has loaded once the course name shows; startServices then creates the
        // services that the screen asked to start.
        AppHost.waitUntil(() -> ((TextView) gps.findViewById(R.id.txtCourseName)).length() > 0);
        AppHost.startServices();
        return gps;
    }

    public static ScoreEditHoleWindow openEditor(GPSActivity gps) throws Exception {
        // Next on the GPS screen opens the hole editor, and m_ViewFlipper is set once the editor
        // has built its pages.
        gps.onNextButtonClick(null);
        ScoreEditHoleWindow editor = AppHost.follow(gps, ScoreEditHoleWindow.class);
        AppHost.waitUntil(() -> editor.m_ViewFlipper != null);
        return editor;
    }

    /** Next on the GPS screen, the score on the editor's wheel, and Next through its pages. */
    public static void scoreHole(GPSActivity gps, int strokes) throws Exception {
        ScoreEditHoleWindow editor = openEditor(gps);
        // The wheel's items start at one stroke, so 4 strokes selects item 3.
        editor.m_WheelScore.setCurrentItem(strokes - 1);
        // Next is pressed until the editor finishes, however many pages the round's options add.
        while (!editor.isFinishing())
            editor.onNextButtonClick(null);
        AppHost.returnResult(gps, editor);
    }

    /** Scores every hole left, then submits the round from the finish screen the GPS screen opens. */
    public static void finishRound(GPSActivity gps, int... strokes) throws Exception {
        // One strokes value per remaining hole, in play order; after the last hole the GPS screen
        // is expected to have started the finish screen.
        for (int stroke : strokes)
            scoreHole(gps, stroke);
        ScoreFinishRoundWindow finish = AppHost.follow(gps, ScoreFinishRoundWindow.class);
        // The finish screen is ready once its submit button exists.
        AppHost.waitUntil(() -> finish.findViewById(R.id.cmdScoreFinish) != null);
        finish.onSubmitButtonClick(null);
        // Waits for the submission to finish the window, then hands its result to the GPS screen.
        AppHost.waitUntil(finish::isFinishing);
        AppHost.returnResult(gps, finish);
    }

    /** The landing's View equipment: the user's bag. */
    public static ActivityController<EquipmentViewWindow> openBag(LandingLite landing) throws Exception {
        landing.onViewEquipmentButtonClick(null);
        // launch keeps the controller, so addClubs can take the bag through stop, restart and
        // resume.
        ActivityController<EquipmentViewWindow> bag = AppHost.launch(landing, EquipmentViewWindow.class);
        AppHost.waitUntil(() -> bag.get().findViewById(R.id.layoutEquipmentList) != null);
        return bag;
    }

    /** Add on the bag: a catalogue search by name and type, the first result, the subtypes at these positions, OK. */
    public static void addClubs(ActivityController<EquipmentViewWindow> bag, String name, int type, int... subtypes) throws Exception {
        bag.get().onAddEquipmentButtonClick(null);
        EquipmentSearchWindow search = AppHost.follow(bag.get(), EquipmentSearchWindow.class);
        // The bag is paused and stopped as if the search window covered it, and later it is
        // restarted before the result arrives.
        bag.pause().stop();
        AppHost.waitUntil(() -> search.findViewById(R.id.txtEquipmentName) != null);
        ((EditText) search.findViewById(R.id.txtEquipmentName)).setText(name);
        ((Spinner) search.findViewById(R.id.spnEquipmentType)).setSelection(type);
        search.onSearchButtonClick(null);
        ListView results = search.findViewById(R.id.lvSearchResults);
        // The results come from a background search, and the wait ends when the first row appears.
        AppHost.waitUntil(() -> results.getCount() > 0);
        AppHost.clickRow(results, 0);
        // Clicking a result opens the subtype checklist; its rows are populated so the boxes at
        // the given positions can be ticked before OK.
        Dialog checklist = ShadowDialog.getLatestDialog();
        ListView boxes = checklist.findViewById(R.id.lvEquipmentSubtype);
        shadowOf(boxes).populateItems();
        for (int position : subtypes)
            ((CheckBox) boxes.getChildAt(position).findViewById(R.id.chkSelectedItem)).setChecked(true);
        checklist.findViewById(R.id.btSubtypeOK).performClick();
        bag.restart();
        // Follows the system's order on return: restart, deliver the result, then resume.
        AppHost.returnResult(bag.get(), search);
        bag.resume();
    }

    /** Types a distance for each row of the bag, top to bottom, and saves the bag. */
    public static void saveBag(EquipmentViewWindow bag, int... distances) throws Exception {
        LinearLayout rows = bag.findViewById(R.id.layoutEquipmentList);
        // Row i gets distances[i]; rows beyond the given distances keep their values, and there
        // must not be more distances than rows.
        for (int i = 0; i < distances.length; i++)
            ((EditText) rows.getChildAt(i).findViewById(R.id.txtDistance)).setText(String.valueOf(distances[i]));
        ShadowAlertDialog.reset();
        bag.onSaveEquipmentButtonClick(null);
        // Saving finishes the bag on success or shows a dialog, and the wait ends on either.
        AppHost.waitUntil(() -> bag.isFinishing() || ShadowAlertDialog.getLatestAlertDialog() != null);
    }
}
