package qa.zalmetia.com.zalmetia.system;

import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.android.vending.billing.BillingStandIn;
import com.zalmetia.qurancompanion.memorizequran.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import qa.zalmetia.com.zalmetia.AppFlow;
import qa.zalmetia.com.zalmetia.UserType.QAUserManager;
import qa.zalmetia.com.zalmetia.activities.QAMainActivity;
import qa.zalmetia.com.zalmetia.helpers.QAConstants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The plans from /pricing, a refused purchase while unpaid, then a purchase that unlocks. */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionTest {

    @Test
    public void aPurchaseReachesTheServerAndUnlocksTheHomeScreen() throws Exception {
        AppFlow.freshInstall();
        String token = AppFlow.account("Buyer", "buyer@d14.example", "secret12");
        QAMainActivity main = AppFlow.logIn("buyer@d14.example", "secret12");
        assertTrue(QAUserManager.getInstance().isSubscriptionExpired());
        BillingStandIn billing = new BillingStandIn();
        // Registering this instance for the billing component makes the app's bind receive it, so
        // the later setPaidForTest call changes what the app is answered.
        shadowOf(AppFlow.app()).setComponentNameAndServiceForBindService(new ComponentName("com.android.vending", "Billing"), billing);

        AppFlow.click(main, R.id.btn_main_subscribe);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView plans = (ListView) dialog.findViewById(R.id.lv_subscription_plans);
        // The plan rows arrive later, so the test waits for all three before clicking the second
        // one (index 1).
        AppFlow.waitUntil(() -> plans.getAdapter().getCount() == 3);
        shadowOf(plans).performItemClick(1);
        assertEquals(main.getString(R.string.subscription_purchase_unavailable), ShadowToast.getTextOfLatestToast());

        billing.setPaidForTest(PendingIntent.getActivity(main, 0, new Intent(main, QAMainActivity.class), PendingIntent.FLAG_IMMUTABLE));
        shadowOf(plans).performItemClick(1);
        // The purchase was launched for a result under the app's request code, which the test
        // answers itself because no purchase screen runs.
        assertEquals(QAConstants.INAPP_REQUEST_TAG, shadowOf(main).getLastIntentSenderRequest().requestCode);
        Intent result = new Intent()
                .putExtra("INAPP_PURCHASE_DATA", "{\"orderId\":\"GPA.14\",\"productId\":\"qa.subscription.yearly\"}")
                .putExtra("INAPP_DATA_SIGNATURE", "signed");
        shadowOf(main).callOnActivityResult(QAConstants.INAPP_REQUEST_TAG, Activity.RESULT_OK, result);

        // Waiting here lets the purchase report finish before the button and server checks.
        AppFlow.waitUntil(() -> !QAUserManager.getInstance().isSubscriptionExpired());
        assertEquals(View.GONE, main.findViewById(R.id.btn_main_subscribe).getVisibility());
        // The server's user record must now carry the bought product id as its subscription key.
        assertEquals("qa.subscription.yearly", SystemFlow.user(token).getAsJsonObject("subscription").get("key").getAsString());
        assertFalse(QAUserManager.getInstance().isTrialUser());
    }
}
