/*
 * Checks sign-up by email. A valid form creates the account on the test server and opens the
 * confirmation screen. A bad form shows one error per field, and an email that is already
 * registered shows the server's message.
 */
package qa.zalmetia.com.zalmetia.account;

import android.app.Activity;
import android.widget.EditText;

import com.zalmetia.qurancompanion.memorizequran.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import qa.zalmetia.com.zalmetia.AppFlow;
import qa.zalmetia.com.zalmetia.activities.QAConfirmationActivity;

import static org.junit.Assert.assertEquals;

/** Sign up by email from the first screen. */
@RunWith(RobolectricTestRunner.class)
public class SignUpTest {

    @Test
    public void signUpByEmailMakesTheUserAndOpensOnboarding() throws Exception {
        AppFlow.freshInstall();
        // AccountFlow.signUp fills and submits the form and returns the activity it opens; the
        // server is then asked for the stored name.
        Activity next = AccountFlow.signUp("New User", "new@signup.example");
        assertEquals(QAConfirmationActivity.class, next.getClass());
        assertEquals("New User", AccountFlow.serverUser(next).get("name").getAsString());
    }

    @Test
    public void signUpFormChecksAndTakenEmailAreShown() throws Exception {
        AppFlow.freshInstall();
        // The email is registered first, so the second submission below collides with an existing
        // account.
        AppFlow.account("Taken", "taken@signup.example", "secret12");
        Activity signUp = AccountFlow.openSignUp();
        // An empty name, a malformed email and an empty password each trip their own field error.
        AccountFlow.fill(signUp, "", "not-an-email", "");
        AppFlow.click(signUp, R.id.btn_sign_up_submit);
        assertEquals("This field is required", error(signUp, R.id.et_sign_up_name));
        assertEquals("This email address is invalid", error(signUp, R.id.et_sign_up_email));
        assertEquals("The password is too short", error(signUp, R.id.et_sign_up_ps));

        AccountFlow.fill(signUp, "Someone", "taken@signup.example", "secret12");
        AppFlow.click(signUp, R.id.btn_sign_up_submit);
        assertEquals("This email is already registered. Please log in instead.", AccountFlow.shownMessage());
    }

    private static String error(Activity activity, int id) {
        // String.valueOf turns a missing error into the text null, so a field without an error
        // fails the comparison instead of throwing.
        return String.valueOf(((EditText) activity.findViewById(id)).getError());
    }
}
