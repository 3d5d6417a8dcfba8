/*
 * Checks the score-history screens after whole rounds are played through the Journeys helpers. The
 * score list, a round's summary and scorecard, and the handicap screen are opened, and their text
 * is compared, either field by field or through AppHost.screenText's "[view id] text" lines. The
 * handicap tests build Cedar Ridge cards with cedar() and carry their arithmetic in comments: Usga
 * first, then Cong after signing up with 2. Every reader waits until its list or layout reaches an
 * expected row count, because these screens fill after they open.
 */
package com.application.golffrontier.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
        // Every test starts from the landing the rule provides.
        landing = phone.landing;
    }

    /** Three submitted rounds: nine holes at Glenmoor, the front nine at Cedar Ridge, nine at Glenmoor again. */
    private void playThreeRounds() throws Exception {
        // Totals 36, 39 and 45. Only the Cedar round changes the wizard, choosing holes-played
        // entry 2, which the summary later names the front nine.
        Journeys.finishRound(Journeys.startRound(landing, "glen", w -> { }), 4, 3, 5, 4, 4, 3, 4, 4, 5);
        Journeys.finishRound(Journeys.startRound(landing, "cedar", w -> ((Spinner) w.findViewById(R.id.spnHolesPlayed)).setSelection(2)),
                4, 6, 4, 5, 4, 3, 4, 5, 4);
        Journeys.finishRound(Journeys.startRound(landing, "glen", w -> { }), 5, 4, 6, 5, 5, 4, 5, 5, 6);
    }

    /**
     * Builds the rows before reading, so any row below the list's count can be read.
     */
    private static String rowText(ListView list, int row, int id) {
        shadowOf(list).populateItems();
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    /**
     * Waits for exactly three rows, so it suits only tests that played three rounds.
     */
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
        // Newest first: row 0 is the last Glenmoor round (45), row 2 the first (36).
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
        // Row 1 is the middle round, the Cedar Ridge front nine of 39.
        AppHost.clickRow(list.findViewById(R.id.score_list), 1);
        ScoreSummaryWindow summary = AppHost.follow(list, ScoreSummaryWindow.class);
        AppHost.waitUntil(() -> summary.findViewById(R.id.txtTotalScore) != null && ((TextView) summary.findViewById(R.id.txtTotalScore)).length() > 0);
        assertEquals("Front nine - Stroke play", ((TextView) summary.findViewById(R.id.txtHolesPlayed)).getText().toString());
        assertEquals("39", ((TextView) summary.findViewById(R.id.txtTotalScore)).getText().toString());
        String stats = AppHost.screenText(summary.findViewById(R.id.layoutStatisticsList));
        // Front nine pars 4 5 3 4 4 3 4 5 4 against scores 4 6 4 5 4 3 4 5 4: six pars, three bogeys
        assertTrue(stats, stats.contains("[txtStatValue] 66.67% (6)"));
        // Six of nine is 66.67% and three of nine is 33.33%, each followed by its count.
        assertTrue(stats, stats.contains("[txtStatValue] 33.33% (3)"));
        assertEquals(View.INVISIBLE, summary.findViewById(R.id.cmdFlipView).getVisibility());

        // The scorecard opened from the summary belongs to the same round, as its course name
        // shows.
        summary.onScorecardView(null);
        ScoreViewWindow card = AppHost.follow(summary, ScoreViewWindow.class);
        AppHost.waitUntil(() -> card.findViewById(R.id.tblScorecardFront) != null);
        assertEquals("Cedar Ridge Golf Club", ((TextView) card.findViewById(R.id.txtCourseName)).getText().toString());

        // The portal link carries the login key, so it goes over an encrypted connection
        summary.onViewStatsSummary(null);
        assertEquals("https", shadowOf(summary).getNextStartedActivity().getData().getScheme());
    }

    /** Cedar Ridge's pars, blue tees: CR 72.4, slope 131, SSS 72. */
    private static final int[] CEDAR_PARS = { 4, 5, 3, 4, 4, 3, 4, 5, 4, 4, 3, 5, 4, 4, 3, 4, 5, 4 };

    /** A Cedar Ridge card: the holes named at their strokes (hole, strokes, ...), a bogey on that many others from the 18th back, par elsewhere. */
    private static int[] cedar(int bogeys, int... holesAndStrokes) {
        // A zero means "not named", so named holes are set first and the rest get par or bogey; a
        // hole named at 0 strokes is treated as unnamed.
        int[] strokes = new int[18];
        for (int i = 0; i < holesAndStrokes.length; i += 2)
            strokes[holesAndStrokes[i] - 1] = holesAndStrokes[i + 1];
        // Walks from hole 18 down and spends bogeys only on unnamed holes, so they land on the
        // last ones. cedar(4) bogeys holes 15–18 for 72 + 4 = 76; cedar(16, 4, 9) bogeys 18 down
        // to 5, then 3 and 2, for 72 + 5 + 16 = 93.
        for (int hole = 17; hole >= 0; hole--)
            if (strokes[hole] == 0)
                strokes[hole] = CEDAR_PARS[hole] + (bogeys-- > 0 ? 1 : 0);
        return strokes;
    }

    private void playCedar(int[] strokes) throws Exception {
        // Plays all eighteen given strokes with the wizard left at its defaults.
        Journeys.finishRound(Journeys.startRound(landing, "cedar", w -> { }), strokes);
    }

    /** The handicap screen once it shows that many rows; returns its index and its rows. */
    private String[] openHandicap(int rows) throws Exception {
        // Each call opens a fresh handicap screen, so the counts asked for grow as rounds are
        // added.
        landing.onViewHandicapButtonClick(null);
        HandicapViewWindow handicap = AppHost.follow(landing, HandicapViewWindow.class);
        // Waits for exactly that many rows before reading.
        AppHost.waitUntil(() -> handicap.findViewById(R.id.layoutHandicapList) != null && ((LinearLayout) handicap.findViewById(R.id.layoutHandicapList)).getChildCount() == rows);
        return new String[] { ((TextView) handicap.findViewById(R.id.txtHandicapIndexValue)).getText().toString(),
                AppHost.screenText(handicap.findViewById(R.id.layoutHandicapList)) };
    }

    @Test
    public void aUsgaIndexComesWithTheFifthScoreFromItsLowestDifferential() throws Exception {
        // Signs up with 0; this test expects Usga-style differentials.
        Journeys.signUp(landing, "golfer01", 0);
        // Two 9-hole rounds at Glenmoor (CR 34.6, slope 121) make one score: (36 + 45 - 69.2) x 113 / 121 = 11.0
        Journeys.finishRound(Journeys.startRound(landing, "glen", w -> { }), 4, 3, 5, 4, 4, 3, 4, 4, 5);
        Journeys.finishRound(Journeys.startRound(landing, "glen", w -> { }), 5, 4, 6, 5, 5, 4, 5, 5, 6);
        // With no index a hole counts 10 at most, so the 13 on the first makes 78: (78 - 72.4) x 113 / 131 = 4.8
        playCedar(cedar(0, 1, 13));
        // cedar(18) totals 90 and cedar(9) totals 81, both worse than the 78 card.
        playCedar(cedar(18));
        playCedar(cedar(9));
        String[] record = openHandicap(5);
        // With fewer than five scores there is no index yet, so it reads 0.
        assertEquals("0", record[0]);
        // Split with limit -1 keeps trailing empty parts, so the piece count less one is exactly
        // how many rows show 11.0; both Glenmoor rows show the combined score's 11.0.
        assertEquals(2, record[1].split("\\[txtDifferential\\] 11.0\n", -1).length - 1);
        assertTrue(record[1], record[1].contains("[txtScore] 78\n"));
        assertTrue(record[1], record[1].contains("[txtDifferential] 4.8\n"));
        // No differential is starred while no index is computed.
        assertFalse(record[1], record[1].contains("*"));

        // The fifth score, from My courses (sorted by name, Cedar Ridge first): 76 makes 3.1, the lowest; 3.1 x 0.96 = 2.976, truncated
        Journeys.finishRound(Journeys.startRound(landing, Journeys.addStoredScore(phone.controller, 0), w -> { }), cedar(4));
        record = openHandicap(6);
        assertEquals("2.9", record[0]);
        assertTrue(record[1], record[1].contains("[txtDifferential] 3.1*"));
        // The 4.8 stays unstarred, since only the lowest differential counts with five scores.
        assertTrue(record[1], record[1].contains("[txtDifferential] 4.8\n"));
    }

    @Test
    public void aCongHandicapStartsFromTheBestOfThreeCardsAndMovesByTheNettDifferential() throws Exception {
        // Signs up with 2; this test expects the Cong calculation.
        Journeys.signUp(landing, "golfer02", 2);
        // The first three cards count a hole at par + 2 at most: the 9 on the 4th counts 6, so 93 makes 90
        playCedar(cedar(16, 4, 9));
        // cedar(13) totals 85.
        playCedar(cedar(13));
        String[] record = openHandicap(2);
        assertEquals("0", record[0]);
        // The 93 card is listed at its adjusted 90.
        assertTrue(record[1], record[1].contains("[txtScore] 90\n"));

        // cedar(15) totals 87, the third card.
        playCedar(cedar(15));
        // The initial handicap is the best of 90, 85 and 87 less SSS 72: 13. Net double bogey on playing handicap 13
        // counts the 9 on the 4th (stroke index 1) as 7 and the 7 on the 3rd (index 15) as 5: 86 makes 82
        playCedar(cedar(5, 4, 9, 3, 7));
        record = openHandicap(5);
        assertTrue(record[1], record[1].contains("[txtInitialIndex] 13\n"));
        // Nett 82 - 13 - 72 = -3: 0.3 off twice in category 3, then 0.2 in category 2
        assertTrue(record[1], record[1].contains("[txtGrossScore] 86\n[txtHandicap] 12.2\n"));
        // 13 − 0.3 − 0.3 − 0.2 = 12.2, shown as the index too.
        assertEquals("12.2", record[0]);
    }
}
