package com.application.golffrontier;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.application.golffrontier.base.R;
import com.application.golffrontier.base.Search;
import com.application.golffrontier.base.UserCreateAccountWindow;
import com.application.golffrontier.base.UserLoginAccountWindow;
import com.application.golffrontier.lite.LandingLite;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The steps a user takes through the app's screens, as the tests share them. */
public final class Journeys {
    private Journeys() {
    }

    /** Landing, Login, Create: fills the form and submits it; returns the window when its task is done. */
    public static UserCreateAccountWindow createAccount(LandingLite landing, String name, String password, String email, int handicapSystem) throws Exception {
        landing.onUserLoginLogoutClick(null);
        AppHost.pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        UserCreateAccountWindow window = AppHost.follow(landing, UserCreateAccountWindow.class);
        ((EditText) window.findViewById(R.id.txtUserName)).setText(name);
        ((EditText) window.findViewById(R.id.txtPassword)).setText(password);
        ((EditText) window.findViewById(R.id.txtEmailAddress)).setText(email);
        ((Spinner) window.findViewById(R.id.spnHandicapSystem)).setSelection(handicapSystem);
        ShadowAlertDialog.reset();
        ShadowToast.reset();
        window.onSubmitButtonClick(null);
        AppHost.waitUntil(() -> window.isFinishing() || ShadowAlertDialog.getLatestAlertDialog() != null || ShadowToast.getLatestToast() != null);
        return window;
    }

    /** A new account, logged in on the landing. */
    public static void signUp(LandingLite landing, String name, int handicapSystem) throws Exception {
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
        AppHost.waitUntil(() -> search.m_ViewFlipper.getDisplayedChild() == Search.LAYOUT_VIEW_SEARCH_RESULTS || ShadowAlertDialog.getLatestAlertDialog() != null);
        return search.findViewById(R.id.lvSearchResults);
    }

    /** The landing's course button (with no stored course), then a search by name. */
    public static Search searchByName(Activity caller, String name) throws Exception {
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
        AlertDialog options = ShadowAlertDialog.getLatestAlertDialog();
        AppHost.chooseDialogItem(option);
        AppHost.waitUntil(() -> search.isFinishing() || ShadowToast.getLatestToast() != null || ShadowAlertDialog.getLatestAlertDialog() != options);
    }
}
