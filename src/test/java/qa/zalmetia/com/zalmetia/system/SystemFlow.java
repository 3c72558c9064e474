package qa.zalmetia.com.zalmetia.system;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.ListView;

import com.android.vending.billing.BillingStandIn;
import com.google.gson.JsonObject;
import com.zalmetia.qurancompanion.memorizequran.R;

import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import qa.zalmetia.com.zalmetia.AppFlow;
import qa.zalmetia.com.zalmetia.UserType.QAUserManager;
import qa.zalmetia.com.zalmetia.activities.QAMainActivity;
import qa.zalmetia.com.zalmetia.helpers.QAConstants;

import static org.robolectric.Shadows.shadowOf;

/** Steps the system tests share: a purchase made by the test's own call, and the server's state. */
final class SystemFlow {

    private SystemFlow() {
    }

    /** Buys the yearly plan through the home screen's subscription dialog with billing set paid. */
    static void buy(QAMainActivity main) {
        BillingStandIn billing = new BillingStandIn();
        billing.setPaidForTest(PendingIntent.getActivity(main, 0, new Intent(main, QAMainActivity.class), PendingIntent.FLAG_IMMUTABLE));
        shadowOf(AppFlow.app()).setComponentNameAndServiceForBindService(new ComponentName("com.android.vending", "Billing"), billing);
        AppFlow.click(main, R.id.btn_main_subscribe);
        ListView plans = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_subscription_plans);
        AppFlow.waitUntil(() -> plans.getAdapter().getCount() > 1);
        shadowOf(plans).performItemClick(1);
        shadowOf(main).callOnActivityResult(QAConstants.INAPP_REQUEST_TAG, Activity.RESULT_OK, new Intent()
                .putExtra("INAPP_PURCHASE_DATA", "{\"orderId\":\"GPA.14\",\"productId\":\"qa.subscription.yearly\"}")
                .putExtra("INAPP_DATA_SIGNATURE", "signed"));
        AppFlow.waitUntil(() -> !QAUserManager.getInstance().isSubscriptionExpired());
        ShadowDialog.getLatestDialog().dismiss();
    }

    /** The server's user of a session. */
    static JsonObject user(String token) {
        try {
            JsonObject me = new JsonObject();
            me.addProperty("session_token", token);
            return AppFlow.server("/users/me", me).getAsJsonObject("data").getAsJsonObject("user");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** A group the user made on another device; returns its id. */
    static String group(String token) throws Exception {
        JsonObject create = new JsonObject();
        create.addProperty("session_token", token);
        create.addProperty("name", "Circle");
        create.addProperty("surah", 1);
        return AppFlow.server("/groups/create", create).getAsJsonObject("data").get("id").getAsString();
    }

    /** A field of the running stub server, which keeps what no endpoint gives back (e.g. feedback). */
    static Object serverField(String name) throws Exception {
        Object running = System.getProperties().get("stubserver.running");
        for (Field captured : running.getClass().getDeclaredFields()) {
            captured.setAccessible(true);
            Object value = captured.get(running);
            if (value.getClass().getName().equals("stubserver.StubServer")) {
                Field field = value.getClass().getDeclaredField(name);
                field.setAccessible(true);
                return field.get(value);
            }
        }
        throw new AssertionError("no stub server");
    }
}
