/*
 * Exercises scoring a round, with every test signed in as golfer01 from the start. Rounds begin
 * through the add-round wizard via Journeys, holes are edited, drives marked and the scorecard
 * swiped. Rounds are then submitted, refused, resumed or cancelled, and the stored GolfRound is
 * read back with ActivityHelper.Load_GolfRound. Fixes reuse GpsTest's tee coordinates. Any test
 * that stops phone.service must start a new one before it ends.
 */
package com.application.golffrontier.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.application.golffrontier.AppHost;
import com.application.golffrontier.Journeys;
import com.application.golffrontier.lite.LandingLite;

import kankan.wheel.widget.WheelView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RoundTest {
    @Rule
    public final AppHost.Phone phone = new AppHost.Phone();
    private ActivityController<LandingLite> controller;
    private LandingLite landing;

    @Before
    public void setUp() throws Exception {
        // Kept so the landing can be paused and resumed mid-test.
        controller = phone.controller;
        landing = phone.landing;
        // Runs before every test; aNineHoleRoundIsRatedForItsNine logs out and signs up another
        // user itself.
        Journeys.signUp(landing, "golfer01", 0);
    }

    private String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void startingARoundSavesItAndOpensTheGpsScreenInScoreMode() throws Exception {
        ScoreAddRoundWindow wizard = Journeys.addNewScore(landing, "cedar");
        // Cedar Ridge lists three tees; row 0 is Blue, as the saved round confirms.
        assertEquals(3, ((ListView) wizard.findViewById(R.id.lvTeeName)).getCount());
        AppHost.clickRow(wizard.findViewById(R.id.lvTeeName), 0);
        // Choosing a tee flips the wizard straight to the score options page.
        assertEquals(ScoreAddRoundWindow.LAYOUT_SCORE_OPTIONS, ((ViewFlipper) wizard.findViewById(R.id.vwAddRoundFlipper)).getDisplayedChild());
        // The lite build skips group scoring and starts from the options page.
        assertEquals(View.VISIBLE, wizard.findViewById(R.id.txtGroupScoringLiteMessage).getVisibility());
        assertEquals("Start round", text(wizard, R.id.cmdScoreOptionsContinue));
        ((Spinner) wizard.findViewById(R.id.spnHolesPlayed)).setSelection(1);
        // Holes-played entry 1 starts on the back nine: the round keeps 18 holes, ordered 10–18
        // then 1–9, with type 18B.
        wizard.onScoreOptionsContinue(null);
        AppHost.returnResult(landing, wizard);

        // The round is saved before the GPS screen opens, so the landing can load it.
        GolfRound round = ActivityHelper.Load_GolfRound(landing);
        assertEquals("18B", round.HoleTypeCode);
        assertEquals(18, round.HoleCount());
        assertEquals(10, round.HoleOrder[0]);
        assertEquals(10, round.Get_ScoreByIndex(0).HoleNumber);
        assertEquals(1, round.HoleOrder[9]);
        assertEquals("Blue", round.TeeName);
        assertEquals(72.4, round.RoundCR, 0.001);
        assertEquals(72, round.RoundPar);
        Intent gps = shadowOf(landing).peekNextStartedActivityForResult().intent;
        // TRACK_SCORECARD holds the string "True"; the screen then opens in score mode, showing
        // its edit-score button.
        assertEquals("True", gps.getStringExtra(LandingBaseActivity.TRACK_SCORECARD));
        GPSActivity screen = AppHost.follow(landing, GPSActivity.class);
        AppHost.waitUntil(() -> text(screen, R.id.cmdHoleNumber).length() > 0);
        // Position 1 plays hole 10, matching the back-nine start.
        assertEquals("1-Hole #10", text(screen, R.id.cmdHoleNumber));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btEditScore).getVisibility());
    }

    @Test
    public void aNewTeeNeedsANameAndTheRatingOfTheCoursesSystem() throws Exception {
        ScoreAddRoundWindow wizard = Journeys.addNewScore(landing, "glen");
        wizard.onAddNewTee(null);
        // Glenmoor's new tee shows the UK rating fields, asking for SSS, and hides the US ones.
        assertEquals(View.VISIBLE, wizard.findViewById(R.id.layoutUKTeeRating).getVisibility());
        assertEquals(View.GONE, wizard.findViewById(R.id.layoutUSTeeRating).getVisibility());
        wizard.onAddTeeContinue(null);
        // Without a name the tee is refused with score_teename_required.
        assertEquals(landing.getString(R.string.score_teename_required), ShadowToast.getTextOfLatestToast());
        ((TextView) wizard.findViewById(R.id.txtTeeName)).setText("Winter");
        ((TextView) wizard.findViewById(R.id.txtSSSValue)).setText("33");
        wizard.onAddTeeContinue(null);
        ((Spinner) wizard.findViewById(R.id.spnHolesPlayed)).setSelection(1);
        // On a nine-hole course, entry 1 plays the nine twice: 18 holes, type 9T, hole 1 again at
        // position 10, and SSS 33 doubled to 66.
        wizard.onScoreOptionsContinue(null);
        GolfRound round = ActivityHelper.Load_GolfRound(landing);
        assertTrue(round.AddNewTee());
        assertEquals("9T", round.HoleTypeCode);
        assertEquals(18, round.HoleCount());
        assertEquals(1, round.HoleOrder[9]);
        assertEquals(66, round.RoundSSS);
    }

    @Test
    public void aNineHoleRoundIsRatedForItsNine() throws Exception {
        Journeys.logout(landing);
        // A second user, signed up with 4, which the comment below treats as EGA with no handicap.
        Journeys.signUp(landing, "golfer02", 4);
        GPSActivity gps = Journeys.startRound(landing, "cedar", w -> ((Spinner) w.findViewById(R.id.spnHolesPlayed)).setSelection(2));
        // EGA with no handicap: 0 + front nine CR 36.2 - par 36 gives 0 strokes, so a par is 2 points
        assertEquals("2", text(Journeys.openEditor(gps), R.id.txtStablefordPointsValue));
    }

    @Test
    public void aHoleStoredAsParThreeTakesADriveClubOnceItsParIsFour() throws Exception {
        ActivityController<EquipmentViewWindow> bag = Journeys.openBag(landing);
        // The bag is saved before the round, so the hole editor has clubs to offer.
        Journeys.addClubs(bag, "forged", 3, 4);
        Journeys.saveBag(bag.get(), 150);
        // Starts at Glenmoor on a new Winter tee with no rating entered.
        GPSActivity gps = Journeys.startRound(landing, "glen", w -> {
            w.onAddNewTee(null);
            ((TextView) w.findViewById(R.id.txtTeeName)).setText("Winter");
            w.onAddTeeContinue(null);
        });
        ScoreEditHoleWindow editor = Journeys.openEditor(gps);
        WheelView par = editor.findViewById(R.id.whTeePar);
        // Wheel item 0 makes hole 1 a par 3.
        par.setCurrentItem(0);
        editor.onNextButtonClick(null);
        // Away to the second hole and back: the first is bound as a par 3
        editor.onHoleNumberClick(null);
        AppHost.chooseDialogItem(1);
        editor.onHoleNumberClick(null);
        AppHost.chooseDialogItem(0);
        // Back on hole 1, item 1 makes it par 4; two nexts then reach the club page.
        par.setCurrentItem(1);
        editor.onNextButtonClick(null);
        editor.onNextButtonClick(null);
        RadioButton drive = ((LinearLayout) editor.findViewById(R.id.layoutEquipmentList)).getChildAt(1).findViewById(R.id.rbSelectedDriveClub);
        // The second club row offers a drive radio, now that the hole is par 4.
        assertEquals(View.VISIBLE, drive.getVisibility());
        drive.setChecked(true);
        // Presses next until the editor finishes, leaving the hole saved.
        while (!editor.isFinishing())
            editor.onNextButtonClick(null);
        ScoreItem first = ActivityHelper.Load_GolfRound(landing).Get_ScoreByIndex(0);
        assertEquals(4, first.Par);
        // DriveClub stores the chosen club's EqIndex, read from the radio button's tag.
        assertEquals(((UserEquipmentItem) drive.getTag()).EqIndex, first.DriveClub);
    }

    @Test
    public void enteringAHoleScoresItAndMovesToTheNextHole() throws Exception {
        GPSActivity gps = Journeys.startRound(landing, "cedar", w -> { });
        // Scoring hole 1 at 5 moves the GPS screen on to hole 2.
        Journeys.scoreHole(gps, 5);
        assertEquals("2-Hole #2", text(gps, R.id.cmdHoleNumber));
        ScoreItem first = ActivityHelper.Load_GolfRound(landing).Get_ScoreByIndex(0);
        assertTrue(first.IsComplete);
        assertEquals(5, first.Score);
        // Hole 1 is a par 4, so a 5 is a bogey, worth 1 point with no strokes received; the stored
        // round also records two putts.
        assertEquals(1, first.StablefordPoints);
        assertEquals(2, first.Putts);
    }

    @Test
    public void aMarkedDriveGoesToTheEditorOnlyForItsHole() throws Exception {
        GPSActivity gps = Journeys.startRound(landing, "cedar", w -> { });
        AppHost.fix(GpsTest.TEE_LAT, GpsTest.TEE_LNG);
        gps.onMarkShotButtonClick(null);
        // The start is marked at the tee, then a fix comes 250 yards north: 250 × 0.9144 metres
        // over 111195 metres per degree.
        AppHost.fix(GpsTest.TEE_LAT + 250 * 0.9144 / 111195.0, GpsTest.TEE_LNG);
        gps.onMarkShotButtonClick(null);
        // Hands the marked 250 yards to the score editor as hole 1's drive.
        ShadowDialog.getLatestDialog().findViewById(R.id.btMarkDrive).performClick();
        ScoreEditHoleWindow editor = Journeys.openEditor(gps);
        assertEquals(250, Integer.parseInt(text(editor, R.id.txtDriveDistance)), 1);

        editor.onHoleNumberClick(null);
        AppHost.chooseDialogItem(2);
        // After moving to another hole through dialog item 2, the drive reads 0, so the mark stays
        // with hole 1.
        assertEquals("0", text(editor, R.id.txtDriveDistance));
    }

    @Test
    public void theScorecardShowsTheScoresOfBothNines() throws Exception {
        GPSActivity gps = Journeys.startRound(landing, "cedar", w -> { });
        Journeys.scoreHole(gps, 6);
        gps.onScorecardClick(null);
        ScoreViewWindow card = AppHost.follow(gps, ScoreViewWindow.class);
        AppHost.waitUntil(() -> card.findViewById(R.id.tblScorecardFront) != null);
        TableLayout front = card.findViewById(R.id.tblScorecardFront);
        TableRow scores = (TableRow) front.getChildAt(2);
        // The 6 on hole 1 sits in the front table's third row, second cell.
        assertEquals("6", ((TextView) scores.getChildAt(1)).getText().toString());
        assertTrue(((TableLayout) card.findViewById(R.id.tblScorecardBack)).getChildCount() > 0);

        long now = SystemClock.uptimeMillis();
        // A right-to-left swipe from x 300 to x 40 over 40 ms moves the scorecard flipper to child
        // 1.
        card.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 300, 100, 0));
        card.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, 180, 100, 0));
        card.dispatchTouchEvent(MotionEvent.obtain(now, now + 40, MotionEvent.ACTION_UP, 40, 100, 0));
        assertEquals(1, ((ViewFlipper) card.findViewById(R.id.vwScorecardFlipper)).getDisplayedChild());
    }

    @Test
    public void aCompleteRoundIsSubmitted() throws Exception {
        GPSActivity gps = Journeys.startRound(landing, "glen", w -> { });
        // Nine scores complete Glenmoor and submit the round: the screen finishes and the stored
        // round is cleared.
        Journeys.finishRound(gps, 4, 5, 4, 5, 4, 5, 4, 5, 4);
        assertTrue(gps.isFinishing());
        assertNull(ActivityHelper.Load_GolfRound(landing));

        landing.onViewScorelistButtonClick(null);
        ScoreListWindow list = AppHost.follow(landing, ScoreListWindow.class);
        AppHost.waitUntil(() -> ((ListView) list.findViewById(R.id.score_list)).getCount() == 1);
    }

    @Test
    public void aFailedCheckBeforeSubmittingKeepsTheRound() throws Exception {
        GPSActivity gps = Journeys.startRound(landing, "glen", w -> { });
        // Scoring all nine holes makes the GPS screen start the finish window.
        for (int hole = 0; hole < 9; hole++)
            Journeys.scoreHole(gps, 4);
        ScoreFinishRoundWindow finish = AppHost.follow(gps, ScoreFinishRoundWindow.class);
        AppHost.waitUntil(() -> finish.findViewById(R.id.cmdScoreFinish) != null);
        // With the rule's service stopped, submitting fails and the finish window closes with
        // result code 2.
        phone.service.stop();
        finish.onSubmitButtonClick(null);
        AppHost.waitUntil(finish::isFinishing);
        assertEquals(2, shadowOf(finish).getResultCode());
        AppHost.returnResult(gps, finish);
        // On that result the GPS screen stays open and restarts the finish window, and the kept
        // round still has every hole complete.
        assertFalse(gps.isFinishing());
        assertEquals(ScoreFinishRoundWindow.class.getName(), shadowOf(gps).getNextStartedActivityForResult().intent.getComponent().getClassName());
        assertEquals(0, ActivityHelper.Load_GolfRound(landing).Get_IncompleteScoreCount());
        // Gives the rule a running service again after the deliberate stop.
        phone.service = AppHost.startService();
    }

    @Test
    public void aRoundInProgressCanBeResumedOrCancelled() throws Exception {
        GPSActivity gps = Journeys.startRound(landing, "cedar", w -> { });
        Journeys.scoreHole(gps, 4);
        Journeys.scoreHole(gps, 5);
        // Pausing and resuming the landing shows the round-in-progress row in place of the first
        // button row.
        controller.pause().resume();
        assertEquals(View.VISIBLE, landing.findViewById(R.id.rowRoundInProgress).getVisibility());
        assertEquals(View.GONE, landing.findViewById(R.id.rowLandingButtons1).getVisibility());

        landing.onResumeRoundClick(null);
        Intent resume = shadowOf(landing).getNextStartedActivityForResult().intent;
        assertEquals("True", resume.getStringExtra(LandingBaseActivity.TRACK_SCORECARD));
        // After two holes are scored, resuming starts at index 2, the third position.
        assertEquals(2, resume.getIntExtra(LandingBaseActivity.STARTING_HOLE_INDEX, -1));

        // Clears earlier dialogs, so dialogMessage reads the cancel confirmation.
        ShadowAlertDialog.reset();
        landing.onCancelRoundClick(null);
        assertEquals(landing.getString(R.string.confirm_cancel_round_message), AppHost.dialogMessage());
        AppHost.pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        // Confirming deletes the stored round and brings the landing buttons back.
        assertNull(ActivityHelper.Load_GolfRound(landing));
        assertEquals(View.VISIBLE, landing.findViewById(R.id.rowLandingButtons1).getVisibility());
        assertEquals(View.GONE, landing.findViewById(R.id.rowRoundInProgress).getVisibility());
    }

    @Test
    public void aSecondRoundGetsTheApproachStatisticsOfTheFirst() throws Exception {
        ActivityController<EquipmentViewWindow> bag = Journeys.openBag(landing);
        Journeys.addClubs(bag, "forged", 3, 4);
        Journeys.saveBag(bag.get(), 150);

        GPSActivity gps = Journeys.startRound(landing, "glen", w -> { });
        for (int hole = 0; hole < 9; hole++) {
            ScoreEditHoleWindow editor = Journeys.openEditor(gps);
            // Score wheel item 3 on every hole, GIR item alternating 0 and 1, and the second club
            // as approach club each time.
            editor.m_WheelScore.setCurrentItem(3);
            editor.m_WheelGIR.setCurrentItem(hole % 2);
            editor.onNextButtonClick(null);
            LinearLayout clubs = editor.findViewById(R.id.layoutEquipmentList);
            ((RadioButton) clubs.getChildAt(1).findViewById(R.id.rbSelectedApproachClub)).setChecked(true);
            while (!editor.isFinishing())
                editor.onNextButtonClick(null);
            // Each editor's result goes back to the GPS screen before the next hole's editor
            // opens.
            AppHost.returnResult(gps, editor);
        }
        Journeys.finishRound(gps);

        gps = Journeys.startRound(landing, "glen", w -> { });
        GolfRound round = ActivityHelper.Load_GolfRound(landing);
        // The next round loads nine approach statistics from the first; the first has one attempt
        // averaging 4.0.
        assertEquals(9, round.UserApproachStatistics.size());
        UserApproachStatistic first = round.UserApproachStatistics.get(0);
        assertEquals(1, first.Attempts);
        assertEquals(4.0, first.AverageScore, 0.001);
        gps.onEquipmentViewClick(null);
        ListView clubs = gps.findViewById(R.id.lvEquipment);
        shadowOf(clubs).populateItems();
        assertEquals("Tries 1", ((TextView) clubs.getChildAt(0).findViewById(R.id.txtAttempts)).getText().toString());
        // The first club row shows one try and no green hit.
        assertEquals("Greens 0/1", ((TextView) clubs.getChildAt(0).findViewById(R.id.txtGreensHit)).getText().toString());
    }
}
