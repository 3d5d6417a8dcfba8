package com.application.golffrontier.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.application.golffrontier.AppHost;
import com.application.golffrontier.Journeys;
import com.application.golffrontier.lite.LandingLite;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest {
    @Rule
    public final AppHost.Phone phone = new AppHost.Phone();
    private LandingLite landing;

    @Before
    public void setUp() {
        landing = phone.landing;
    }

    /** Three submitted rounds: nine holes at Glenmoor, the front nine at Cedar Ridge, nine at Glenmoor again. */
    private void playThreeRounds() throws Exception {
        Journeys.finishRound(Journeys.startRound(landing, "glen", w -> { }), 4, 3, 5, 4, 4, 3, 4, 4, 5);
        Journeys.finishRound(Journeys.startRound(landing, "cedar", w -> ((Spinner) w.findViewById(R.id.spnHolesPlayed)).setSelection(2)),
                4, 6, 4, 5, 4, 3, 4, 5, 4);
        Journeys.finishRound(Journeys.startRound(landing, "glen", w -> { }), 5, 4, 6, 5, 5, 4, 5, 5, 6);
    }

    private static String rowText(ListView list, int row, int id) {
        shadowOf(list).populateItems();
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    private ScoreListWindow openScoreList() throws Exception {
        landing.onViewScorelistButtonClick(null);
        ScoreListWindow list = AppHost.follow(landing, ScoreListWindow.class);
        AppHost.waitUntil(() -> list.findViewById(R.id.score_list) != null && ((ListView) list.findViewById(R.id.score_list)).getCount() == 3);
        return list;
    }

    @Test
    public void theScoreListShowsTheRoundsNewestFirst() throws Exception {
        Journeys.signUp(landing, "golfer01", 0);
        playThreeRounds();
        ListView rounds = openScoreList().findViewById(R.id.score_list);
        assertEquals("45", rowText(rounds, 0, R.id.totalscoretext));
        assertEquals("Glenmoor Links", rowText(rounds, 0, R.id.coursenametext));
        assertEquals("39", rowText(rounds, 1, R.id.totalscoretext));
        assertEquals("Cedar Ridge Golf Club", rowText(rounds, 1, R.id.coursenametext));
        assertEquals("36", rowText(rounds, 2, R.id.totalscoretext));
    }

    @Test
    public void theSummaryOfARoundShowsItsHolesTotalsAndScorecard() throws Exception {
        Journeys.signUp(landing, "golfer01", 0);
        playThreeRounds();
        ScoreListWindow list = openScoreList();
        AppHost.clickRow(list.findViewById(R.id.score_list), 1);
        ScoreSummaryWindow summary = AppHost.follow(list, ScoreSummaryWindow.class);
        AppHost.waitUntil(() -> summary.findViewById(R.id.txtTotalScore) != null && ((TextView) summary.findViewById(R.id.txtTotalScore)).length() > 0);
        assertEquals("Front nine - Stroke play", ((TextView) summary.findViewById(R.id.txtHolesPlayed)).getText().toString());
        assertEquals("39", ((TextView) summary.findViewById(R.id.txtTotalScore)).getText().toString());
        String stats = AppHost.screenText(summary.findViewById(R.id.layoutStatisticsList));
        // Front nine pars 4 5 3 4 4 3 4 5 4 against scores 4 6 4 5 4 3 4 5 4: six pars, three bogeys
        assertTrue(stats, stats.contains("[txtStatValue] 66.67% (6)"));
        assertTrue(stats, stats.contains("[txtStatValue] 33.33% (3)"));
        assertEquals(View.INVISIBLE, summary.findViewById(R.id.cmdFlipView).getVisibility());

        summary.onScorecardView(null);
        ScoreViewWindow card = AppHost.follow(summary, ScoreViewWindow.class);
        AppHost.waitUntil(() -> card.findViewById(R.id.tblScorecardFront) != null);
        assertEquals("Cedar Ridge Golf Club", ((TextView) card.findViewById(R.id.txtCourseName)).getText().toString());
    }

    @Test
    public void theHandicapRecordFollowsTheUsersSystem() throws Exception {
        Journeys.signUp(landing, "golfer01", 0);
        playThreeRounds();
        landing.onViewHandicapButtonClick(null);
        HandicapViewWindow handicap = AppHost.follow(landing, HandicapViewWindow.class);
        AppHost.waitUntil(() -> handicap.findViewById(R.id.layoutHandicapList) != null && ((LinearLayout) handicap.findViewById(R.id.layoutHandicapList)).getChildCount() == 3);
        // Differentials (adjusted gross - CR) x 113 / slope: Glenmoor (36 - 34.6) x 113 / 121 = 1.3,
        // Cedar front nine (39 - 72.4) x 113 / 131 = -28.8, Glenmoor (45 - 34.6) x 113 / 121 = 9.7;
        // with three rounds the lowest one counts.
        assertEquals("-28.8", ((TextView) handicap.findViewById(R.id.txtHandicapIndexValue)).getText().toString());
        assertEquals(View.VISIBLE, handicap.findViewById(R.id.layoutTableUSHeader).getVisibility());
        String rows = AppHost.screenText(handicap.findViewById(R.id.layoutHandicapList));
        assertTrue(rows, rows.contains("[txtDifferential] -28.8*"));
        assertTrue(rows, rows.contains("[txtDifferential] 9.7\n"));
    }

    @Test
    public void aUkHandicapShowsGrossScoresAndTheInitialIndex() throws Exception {
        Journeys.signUp(landing, "golfer02", 2);
        for (int i = 0; i < 3; i++)
            Journeys.finishRound(Journeys.startRound(landing, "glen", w -> { }), 5, 4, 6, 5, 5, 4, 5, 5, 6);
        landing.onViewHandicapButtonClick(null);
        HandicapViewWindow handicap = AppHost.follow(landing, HandicapViewWindow.class);
        AppHost.waitUntil(() -> handicap.findViewById(R.id.layoutHandicapList) != null && ((LinearLayout) handicap.findViewById(R.id.layoutHandicapList)).getChildCount() == 4);
        assertEquals(View.VISIBLE, handicap.findViewById(R.id.layoutTableUKHeader).getVisibility());
        // Adjusted gross 45 against SSS 35 on every round
        assertEquals("10", ((TextView) handicap.findViewById(R.id.txtHandicapIndexValue)).getText().toString());
        String rows = AppHost.screenText(handicap.findViewById(R.id.layoutHandicapList));
        assertTrue(rows, rows.contains("[txtGrossScore] 45"));
        assertTrue(rows, rows.contains("[txtInitialIndex] 10"));
    }
}
