/*
 * Checks that the Facebook button on both the sign-up and the login screen shows the same refusal
 * alert and leaves that screen open.
 */
package qa.zalmetia.com.zalmetia.account;

import android.app.Activity;

import com.zalmetia.qurancompanion.memorizequran.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import qa.zalmetia.com.zalmetia.AppFlow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Jobs 1 and 2 by Facebook: no Facebook sign-in exists here, and its refusal is shown. */
@RunWith(RobolectricTestRunner.class)
public class FacebookTest {

    @Test
    public void facebookSignUpAndLoginShowTheRefusal() throws Exception {
        AppFlow.freshInstall();
        Activity signUp = AccountFlow.openSignUp();
        AppFlow.click(signUp, R.id.button_sign_up_fb);
        assertEquals("Facebook sign-in is not available", AccountFlow.shownMessage());
        assertFalse(signUp.isFinishing());
        // Clears the recorded dialogs, so shownMessage below waits for the login screen's own
        // alert instead of reading the sign-up one again.
        ShadowDialog.reset();

        // A second launch reaches onboarding again, as no account was made by the refused sign-up.
        Activity onBoarding = AppFlow.launch();
        AppFlow.click(onBoarding, R.id.btn_login);
        Activity login = AppFlow.follow();
        AppFlow.click(login, R.id.button_sign_up_fb);
        assertEquals("Facebook sign-in is not available", AccountFlow.shownMessage());
        assertFalse(login.isFinishing());
    }
}
