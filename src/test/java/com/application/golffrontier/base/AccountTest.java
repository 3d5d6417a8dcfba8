/*
 * Tests creating, refusing, logging out and logging in accounts through LandingLite, against the
 * data service the AppHost.Phone rule provides. Each test creates an account with Journeys and
 * hands the account screen's result to the landing screen with AppHost.returnResult. It then
 * checks the login button, the stored UserInformation, or the dialog or toast the service's answer
 * leads to. The last two tests open the score list: a known key lets it load, while a key the
 * service no longer knows drops the stored user and opens the login screen.
 */
package com.application.golffrontier.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.DialogInterface;
import android.widget.Button;

import com.application.golffrontier.AppHost;
import com.application.golffrontier.Journeys;
import com.application.golffrontier.lite.LandingLite;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    @Rule
    public final AppHost.Phone phone = new AppHost.Phone();
    private LandingLite landing;

    @Before
    public void setUp() throws Exception {
        landing = phone.landing;
    }

    /**
     * Text of the login/logout button, which reads Logout while a user is stored and Login after
     * logging out, as the tests check.
     */
    private String loginButton() {
        return ((Button) landing.findViewById(R.id.cmdLoginLogout)).getText().toString();
    }

    @Test
    public void creatingAnAccountLogsTheUserIn() throws Exception {
        AppHost.returnResult(landing, Journeys.createAccount(landing, "golfer01", "secret1", "golfer01@example.org", 2));
        assertEquals("Logout", loginButton());
        // The stored user is read back from the phone once the landing screen has taken the
        // account screen's result.
        UserInformation user = ActivityHelper.Load_UserInformation(landing);
        assertEquals("golfer01", user.UserName);
        assertEquals("UK", user.HandicapSystemCode);
        assertEquals("MA", user.GenderTypeCode);
        assertEquals(0, user.UserEquipment.size());
    }

    @Test
    public void aTakenNameOrEmailAndShortFieldsAreRefused() throws Exception {
        AppHost.returnResult(landing, Journeys.createAccount(landing, "golfer01", "secret1", "golfer01@example.org", 0));
        Journeys.logout(landing);
        UserCreateAccountWindow window = Journeys.createAccount(landing, "golfer01", "secret2", "other@example.org", 0);
        // A refused name keeps the account screen open so the user can change it.
        assertFalse(window.isFinishing());
        assertEquals(landing.getString(R.string.user_register_error_username), AppHost.dialogMessage());
        // The address differs from the taken one only in letter case, yet it is refused, so the
        // email check ignores case.
        window = Journeys.createAccount(landing, "golfer02", "secret2", "GOLFER01@example.org", 0);
        assertEquals(landing.getString(R.string.user_register_error_email), AppHost.dialogMessage());
        // 'golf' is four letters and 'pw' two; these length errors come as toasts, unlike the
        // dialogs used for taken names and emails.
        Journeys.createAccount(landing, "golf", "secret2", "short@example.org", 0);
        assertEquals(landing.getString(R.string.user_register_error_username_length), ShadowToast.getTextOfLatestToast());
        Journeys.createAccount(landing, "golfer03", "pw", "short@example.org", 0);
        assertEquals(landing.getString(R.string.user_register_error_password_length), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loggingOutAndInAgainWithTheSamePassword() throws Exception {
        // Typed as a phone keyboard leaves them, with a space after the word
        AppHost.returnResult(landing, Journeys.createAccount(landing, "golfer01 ", "secret1 ", "golfer01@example.org", 0));
        // Kept to compare with the key given after logging in again.
        String firstKey = ActivityHelper.Load_UserInformation(landing).AuthKey;
        Journeys.logout(landing);
        assertEquals("Login", loginButton());
        // Logging out removes the stored user altogether.
        assertNull(ActivityHelper.Load_UserInformation(landing));

        UserLoginAccountWindow wrong = Journeys.login(landing, "golfer01 ", "secret2");
        // A wrong password leaves the login screen open with an error dialog.
        assertFalse(wrong.isFinishing());
        assertEquals(landing.getString(R.string.user_login_error_message), AppHost.dialogMessage());

        AppHost.returnResult(landing, Journeys.login(landing, "golfer01 ", "secret1 "));
        assertEquals("Logout", loginButton());
        UserInformation user = ActivityHelper.Load_UserInformation(landing);
        // The trailing space typed with the name is kept in the stored name.
        assertEquals("golfer01 ", user.UserName);
        // The same key, so a phone still signed in with it stays signed in
        assertEquals(firstKey, user.AuthKey);
    }

    @Test
    public void signedInScreensProceedWithAValidKey() throws Exception {
        AppHost.returnResult(landing, Journeys.createAccount(landing, "golfer01", "secret1", "golfer01@example.org", 0));
        landing.onViewScorelistButtonClick(null);
        ScoreListWindow scores = AppHost.follow(landing, ScoreListWindow.class);
        // The score list loads in the background. The wait ends once its dialog appears, here the
        // one saying there are no scores.
        AppHost.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertNotNull(scores.findViewById(R.id.score_list));
        assertEquals(landing.getString(R.string.score_list_no_scores), AppHost.dialogMessage());
    }

    @Test
    public void aRejectedKeyAsksToLogInAgain() throws Exception {
        AppHost.returnResult(landing, Journeys.createAccount(landing, "golfer01", "secret1", "golfer01@example.org", 0));
        // A restarted service knows no key: the stored user is dropped and the login screen opens.
        phone.service.stop();
        phone.service = AppHost.startService();
        // Clears earlier alerts so that the wait below ends only on a dialog raised after the
        // restart.
        ShadowAlertDialog.reset();
        landing.onViewScorelistButtonClick(null);
        ScoreListWindow rejected = AppHost.follow(landing, ScoreListWindow.class);
        AppHost.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(landing.getString(R.string.user_invalid_authentication_error_message), AppHost.dialogMessage());
        // The rejected screen holds no score list in its view.
        assertNull(rejected.findViewById(R.id.score_list));
        // Pressing the neutral button is what leads to dropping the user and opening the login
        // screen, as checked next.
        AppHost.pressDialogButton(DialogInterface.BUTTON_NEUTRAL);
        assertNull(ActivityHelper.Load_UserInformation(landing));
        assertNotNull(AppHost.follow(rejected, UserLoginAccountWindow.class));
    }
}
