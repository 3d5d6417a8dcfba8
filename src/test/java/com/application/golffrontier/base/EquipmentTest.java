/*
 * Tests the golf bag screens for a user signed up in setUp. fillBag adds three clubs from the
 * catalogue through Journeys, enters their distances and saves. The tests then reopen the bag and
 * read its rows, which rows renders as club name and distance. Saved bags come back after logging
 * out and in, edits and removals last only when saved, the catalogue search filters by name, maker
 * and type, and the score editor lists the saved clubs.
 */
package com.application.golffrontier.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.application.golffrontier.AppHost;
import com.application.golffrontier.Journeys;
import com.application.golffrontier.lite.LandingLite;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class EquipmentTest {
    @Rule
    public final AppHost.Phone phone = new AppHost.Phone();
    private LandingLite landing;

    @Before
    public void setUp() throws Exception {
        landing = phone.landing;
        Journeys.signUp(landing, "golfer01", 0);
    }

    /**
     * Reads each row as name, a space and distance, for example '7 Iron FX Forged Irons 150'. The
     * bag's list is a plain LinearLayout, so every row is a direct child view.
     */
    private static List<String> rows(EquipmentViewWindow bag) {
        LinearLayout list = bag.findViewById(R.id.layoutEquipmentList);
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++)
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.txtEquipmentName)).getText() + " "
                    + ((TextView) list.getChildAt(i).findViewById(R.id.txtDistance)).getText());
        return names;
    }

    /** A driver in two lofts and a 7 iron, with distances, saved. */
    private void fillBag() throws Exception {
        ActivityController<EquipmentViewWindow> bag = Journeys.openBag(landing);
        // The picks from the two catalogue searches give three rows, two driver lofts and a 7
        // iron, as the assertion below checks.
        Journeys.addClubs(bag, "tour driver", 0, 1, 2);
        Journeys.addClubs(bag, "forged", 3, 4);
        assertEquals(3, rows(bag.get()).size());
        // The distances go to the rows in list order; saving finishes the screen.
        Journeys.saveBag(bag.get(), 240, 255, 150);
        assertTrue(bag.get().isFinishing());
    }

    @Test
    public void theSavedBagShowsEachClubOnceLongestFirst() throws Exception {
        fillBag();
        // Listed by distance, 255 before 240 before 150, not in the order the clubs were added or
        // given distances.
        List<String> expected = List.of("10.5 degrees FX Tour Driver 255", "9.5 degrees FX Tour Driver 240", "7 Iron FX Forged Irons 150");
        assertEquals(expected, rows(Journeys.openBag(landing).get()));
        LinearLayout list = Journeys.openBag(landing).get().findViewById(R.id.layoutEquipmentList);
        assertEquals("Fairline Golf", ((TextView) list.getChildAt(0).findViewById(R.id.txtEquipmentManufacturer)).getText().toString());

        Journeys.logout(landing);
        // Logging out and in again gives the same rows.
        AppHost.returnResult(landing, Journeys.login(landing, "golfer01", "secret1"));
        assertEquals(expected, rows(Journeys.openBag(landing).get()));
    }

    @Test
    public void editingAndRemovingClubsIsSaved() throws Exception {
        fillBag();
        EquipmentViewWindow bag = Journeys.openBag(landing).get();
        LinearLayout list = bag.findViewById(R.id.layoutEquipmentList);
        list.getChildAt(2).performClick();
        // Item 0 of a row's menu opens the edit dialog, where the name is replaced.
        AppHost.chooseDialogItem(0);
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.txtEditEquipment)).setText("6 Iron");
        edit.findViewById(R.id.btEditOK).performClick();
        // Only the first part of the name is edited; the row still ends in 'FX Forged Irons'.
        assertEquals("6 Iron FX Forged Irons", ((TextView) list.getChildAt(2).findViewById(R.id.txtEquipmentName)).getText().toString());

        list.getChildAt(0).performClick();
        // Item 1 asks to remove the club, and confirming takes the row off at once.
        AppHost.chooseDialogItem(1);
        assertEquals(landing.getString(R.string.confirm_remove_equipment_message), AppHost.dialogMessage());
        AppHost.pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(2, list.getChildCount());
        Journeys.saveBag(bag);
        // After saving, the removed 10.5 degrees driver is gone and the renamed iron keeps its
        // 150.
        assertEquals(List.of("9.5 degrees FX Tour Driver 240", "6 Iron FX Forged Irons 150"), rows(Journeys.openBag(landing).get()));

        // Back leaves without saving; clubs added after a removal leave the removed one off the list
        ActivityController<EquipmentViewWindow> unsaved = Journeys.openBag(landing);
        ((LinearLayout) unsaved.get().findViewById(R.id.layoutEquipmentList)).getChildAt(0).performClick();
        AppHost.chooseDialogItem(1);
        AppHost.pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        Journeys.addClubs(unsaved, "forged", 3, 5);
        // The new 8 Iron has no distance yet, so it shows 0.
        assertEquals(List.of("6 Iron FX Forged Irons 150", "8 Iron FX Forged Irons 0"), rows(unsaved.get()));
        unsaved.get().onBackButtonClick(null);
        // Back discarded the unsaved removal and addition, so the bag still holds its two saved
        // clubs.
        assertEquals(2, rows(Journeys.openBag(landing).get()).size());
    }

    @Test
    public void theCatalogueIsSearchedByNameMakerAndType() throws Exception {
        ActivityController<EquipmentViewWindow> bag = Journeys.openBag(landing);
        bag.get().onAddEquipmentButtonClick(null);
        EquipmentSearchWindow search = AppHost.follow(bag.get(), EquipmentSearchWindow.class);
        // The test waits until the form's manufacturer spinner exists before using the search
        // screen.
        AppHost.waitUntil(() -> search.findViewById(R.id.spnManufacturer) != null);
        ListView results = search.findViewById(R.id.lvSearchResults);

        ((EditText) search.findViewById(R.id.txtEquipmentName)).setText("DRIVER");
        search.onSearchButtonClick(null);
        // 'DRIVER' matches three catalogue clubs on a single page, so the name search ignores
        // case.
        AppHost.waitUntil(() -> results.getCount() == 3);
        assertEquals("1/1", ((TextView) search.findViewById(R.id.currentPageView)).getText().toString());
        search.onBackButtonClick(null);
        // Back shows the search form, child 0 of the flipper, again.
        assertEquals(0, ((ViewFlipper) search.findViewById(R.id.vwEquipmentSearchFlipper)).getDisplayedChild());

        ((EditText) search.findViewById(R.id.txtEquipmentName)).setText("");
        ((Spinner) search.findViewById(R.id.spnManufacturer)).setSelection(3);
        ((Spinner) search.findViewById(R.id.spnEquipmentType)).setSelection(1);
        // With the name cleared, manufacturer entry 3 and type entry 1 narrow the catalogue to one
        // wood.
        search.onSearchButtonClick(null);
        AppHost.waitUntil(() -> results.getCount() == 1);
        shadowOf(results).populateItems();
        assertEquals("Kestrel Golf Co", ((TextView) results.getChildAt(0).findViewById(R.id.txtEquipmentManufacturer)).getText().toString());
        assertEquals("Hawk 3 Wood", ((TextView) results.getChildAt(0).findViewById(R.id.txtEquipmentName)).getText().toString());

        ((Spinner) search.findViewById(R.id.spnEquipmentType)).setSelection(5);
        search.onSearchButtonClick(null);
        // The count alone can't tell the new results from the previous single result, so the wait
        // also checks that the first result is of type PT.
        AppHost.waitUntil(() -> "1/1".equals(((TextView) search.findViewById(R.id.currentPageView)).getText().toString()) && results.getCount() == 1
                && ((EquipmentSearchResult) results.getItemAtPosition(0)).EquipmentTypeCode.equals("PT"));
        AppHost.clickRow(results, 0);
        Dialog checklist = ShadowDialog.getLatestDialog();
        // OK stays disabled until a box in the checklist is ticked, as the assertions around the
        // tick show.
        assertFalse(checklist.findViewById(R.id.btSubtypeOK).isEnabled());
        ListView boxes = checklist.findViewById(R.id.lvEquipmentSubtype);
        shadowOf(boxes).populateItems();
        assertEquals(3, boxes.getCount());
        ((CheckBox) boxes.getChildAt(0).findViewById(R.id.chkSelectedItem)).setChecked(true);
        assertTrue(checklist.findViewById(R.id.btSubtypeOK).isEnabled());
    }

    @Test
    public void theSavedBagShowsInTheScoreEditor() throws Exception {
        fillBag();
        GPSActivity gps = Journeys.startRound(landing, "cedar", w -> { });
        ScoreEditHoleWindow editor = Journeys.openEditor(gps);
        // The club list is read after moving on with the next button.
        editor.onNextButtonClick(null);
        LinearLayout clubs = editor.findViewById(R.id.layoutEquipmentList);
        // Four rows for the three saved clubs, with the 10.5 degrees driver, the longest, in the
        // second row.
        assertEquals(4, clubs.getChildCount());
        assertEquals("10.5 degrees FX Tour Driver", ((TextView) clubs.getChildAt(1).findViewById(R.id.txtEquipmentName)).getText().toString());
    }
}
