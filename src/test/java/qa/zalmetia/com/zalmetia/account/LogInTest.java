/*
 * Covers email login and the password reset alert. The login test refuses a wrong password, then
 * logs in and checks the user file and session token the app saved. It renames the user on the
 * server and starts the app again to see the home screen load the new name and the guided lessons.
 */
package qa.zalmetia.com.zalmetia.account;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.zalmetia.qurancompanion.memorizequran.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import qa.zalmetia.com.zalmetia.AppFlow;
import qa.zalmetia.com.zalmetia.UserType.QAUserManager;
import qa.zalmetia.com.zalmetia.activities.QAMainActivity;
import qa.zalmetia.com.zalmetia.bo.MainUserBO;
import qa.zalmetia.com.zalmetia.data.QAGuidedLessonsManager;
import qa.zalmetia.com.zalmetia.helpers.CommonUtils;
import qa.zalmetia.com.zalmetia.preferences.QAPrefrencesManager;

import static org.junit.Assert.assertEquals;

/** Jobs 2 and 3: log in by email, and the password reset from the login screen. */
@RunWith(RobolectricTestRunner.class)
public class LogInTest {

    @Test
    public void wrongPasswordIsRefusedRightOneOpensTheAppAndNextStartLoadsTheUser() throws Exception {
        AppFlow.freshInstall();
        AppFlow.account("Login User", "login@user.example", "secret12");
        Activity login = openLogIn();
        logIn(login, "login@user.example", "wrong-one");
        // After the refusal the same login screen is kept, so its fields are filled again below
        // with no new launch.
        assertEquals("The email or password is incorrect.", AccountFlow.shownMessage());

        logIn(login, "login@user.example", "secret12");
        assertEquals(QAMainActivity.class, AppFlow.follow().getClass());
        // the signed-in user as the splash reads it back on the next start
        MainUserBO saved = CommonUtils.getObjectFromFile(login);
        // Name and session token are checked against what the app wrote to its file and its
        // preferences, which must match.
        assertEquals("Login User", saved.getData().getUser().getName());
        assertEquals(QAPrefrencesManager.getInstance(login).getSharedPreferenceString(
                QAPrefrencesManager.SharedPreferencesNames.SESSION_TOKEN), saved.getData().getSessionToken());

        // the next start: the splash loads the user, renamed on another device, and the guided lessons
        JsonObject rename = new JsonObject();
        rename.addProperty("session_token", saved.getData().getSessionToken());
        rename.addProperty("name", "Renamed User");
        // The rename goes straight to the server with the saved token, so the new name can only
        // reach the app through the next start.
        AppFlow.server("/users/me/update", rename);
        // freshInstall only clears static singleton fields; the saved file and preferences stay,
        // so the launch below finds the session and goes to the home screen.
        AppFlow.freshInstall();
        assertEquals(QAMainActivity.class, AppFlow.launch().getClass());
        assertEquals("Renamed User", QAUserManager.getInstance().getCurrentUserName());
        // Lessons load in the background after the start, so the test waits until lesson 1 exists
        // before reading the lessons file, whose first lesson has surah 1.
        AppFlow.waitUntil(() -> QAGuidedLessonsManager.getInstance().getGuidedLesson(1) != null);
        assertEquals(1, CommonUtils.getGuidedLessonsFromFile(login).getLessons().get(0).getSurah());
    }

    @Test
    public void passwordResetForAKnownEmail() throws Exception {
        AppFlow.freshInstall();
        AppFlow.account("Reset User", "reset@user.example", "secret12");
        Activity login = openLogIn();
        AppFlow.click(login, R.id.tv_forgot_password);
        Dialog reset = ShadowDialog.getLatestDialog();
        ((EditText) reset.findViewById(R.id.et_forgetEmail)).setText("reset@user.example");
        // Submitting the reset dialog for a known email makes the app show the sent message naming
        // that address.
        reset.findViewById(R.id.btn_submit).performClick();
        assertEquals("We have sent the instructions to reset your password to reset@user.example.", AccountFlow.shownMessage());
    }

    private static Activity openLogIn() throws Exception {
        Activity onBoarding = AppFlow.launch();
        AppFlow.click(onBoarding, R.id.btn_login);
        return AppFlow.follow();
    }

    private static void logIn(Activity login, String email, String password) {
        ((EditText) login.findViewById(R.id.et_sign_up_email)).setText(email);
        ((EditText) login.findViewById(R.id.et_sign_up_ps)).setText(password);
        AppFlow.click(login, R.id.btn_sign_up_submit);
    }
}
