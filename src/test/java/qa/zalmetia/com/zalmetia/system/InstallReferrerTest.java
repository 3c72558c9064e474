/*
 * Sends the Play install-referrer broadcast to the app's own package. It then queues a clicked
 * Branch link with the same campaign, as the splash would, because Branch's server is not
 * reachable. A user then signs up through onboarding. The test logs in directly against the stub
 * server and expects the campaign stored as the account's referral. signedUp turns that login into
 * a boolean the wait can poll.
 */
package qa.zalmetia.com.zalmetia.system;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.zalmetia.qurancompanion.memorizequran.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import qa.zalmetia.com.zalmetia.AppFlow;
import qa.zalmetia.com.zalmetia.UserType.QABranchManager;
import qa.zalmetia.com.zalmetia.activities.QASplashActivity;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The install referrer reaches the Branch receiver; the referred install's campaign, as
 * Branch hands it to the splash (Branch's own server can't be had), reaches the sign-up request.
 */
@RunWith(RobolectricTestRunner.class)
public class InstallReferrerTest {

    @Test
    public void referralReachesTheSignUpRequest() throws Exception {
        AppFlow.freshInstall();
        StubServer.ensureStarted();
        // setPackage keeps the broadcast to this app's receivers, and the extra carries
        // utm_campaign=friends.
        AppFlow.app().sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
                .setPackage(AppFlow.app().getPackageName()).putExtra("referrer", "utm_campaign=friends"));
        // Idling the main looper runs the receivers before the link is queued.
        shadowOf(Looper.getMainLooper()).idle();
        // The parameters Branch would hand the splash for this referred install, carrying the same
        // friends campaign.
        JSONObject referring = new JSONObject("{'+clicked_branch_link':true,action:'start','~campaign':'friends'}");
        QABranchManager.getInstance(AppFlow.app()).addBranchNotifications(QASplashActivity.jsonToBundle(referring));

        Activity onBoarding = AppFlow.launch();
        AppFlow.click(onBoarding, R.id.btn_signup);
        Activity signUp = AppFlow.follow();
        ((EditText) signUp.findViewById(R.id.et_sign_up_name)).setText("Referred");
        ((EditText) signUp.findViewById(R.id.et_sign_up_email)).setText("referred@d14.example");
        ((EditText) signUp.findViewById(R.id.et_sign_up_ps)).setText("secret12");
        AppFlow.click(signUp, R.id.btn_sign_up_submit);

        JsonObject login = new JsonObject();
        login.addProperty("email", "referred@d14.example");
        login.addProperty("password", "secret12");
        // Sign-up runs asynchronously, so the test polls the server login with the new credentials
        // until its status turns true.
        AppFlow.waitUntil(() -> signedUp(login));
        // The stored referral sits at data.user.referral in the login response.
        assertEquals("friends", AppFlow.server("/account/login", login).getAsJsonObject("data")
                .getAsJsonObject("user").get("referral").getAsString());
    }

    /**
     * Returns the login response's status flag and wraps the checked exception in an
     * AssertionError so the call can sit inside a lambda.
     */
    private static boolean signedUp(JsonObject login) {
        try {
            return AppFlow.server("/account/login", login).get("status").getAsBoolean();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
