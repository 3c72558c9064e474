/*
 * Logs in to an account at a late onboarding step, begins, passes the hasanah screen and accepts
 * the notification prompt, then checks that the home screen opens and the notification choice is
 * saved.
 */
package qa.zalmetia.com.zalmetia.account;

import android.app.Activity;
import android.app.Dialog;

import com.zalmetia.qurancompanion.memorizequran.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import qa.zalmetia.com.zalmetia.AppFlow;
import qa.zalmetia.com.zalmetia.activities.QAHasnahActivity;
import qa.zalmetia.com.zalmetia.activities.QAMainActivity;
import qa.zalmetia.com.zalmetia.preferences.QAPrefrencesManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The last onboarding screens, then the home screen. */
@RunWith(RobolectricTestRunner.class)
public class FinishOnboardingTest {

    @Test
    public void beginHasanahAndNotificationsLeadToTheHomeScreen() throws Exception {
        AppFlow.freshInstall();
        // 1 | 2 | 8 | 16 is 27; these bits count as steps done, and the app resumes at the screen
        // with the begin button.
        Activity begin = AccountFlow.logInAtStep("finish@user.example", 1 | 2 | 8 | 16);
        AppFlow.click(begin, R.id.btn_begin);
        QAHasnahActivity hasanah = AppFlow.follow();
        AppFlow.click(hasanah, R.id.btn_next);
        Dialog permission = ShadowDialog.getLatestDialog();
        // Clicking sure on the dialog that the next button opened is what starts the home screen
        // and stores ob_notification as true.
        permission.findViewById(R.id.btn_sure).performClick();
        assertEquals(QAMainActivity.class, AppFlow.follow().getClass());
        assertTrue(QAPrefrencesManager.getInstance(hasanah).getSharedPreferenceBoolean("ob_notification"));
    }
}
