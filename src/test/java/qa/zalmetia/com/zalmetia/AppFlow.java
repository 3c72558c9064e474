package qa.zalmetia.com.zalmetia;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.android.vending.billing.BillingStandIn;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalmetia.qurancompanion.memorizequran.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import qa.zalmetia.com.zalmetia.UserType.QAUserManager;
import qa.zalmetia.com.zalmetia.helpers.QAConstants;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: goes through the app under Robolectric as a user does. It runs the main looper
 * while the app's own background work and network calls go on, follows the activities the app
 * starts, and forgets the app's singletons between tests (each test is a fresh install).
 */
public final class AppFlow {

    private static final String[][] SINGLETONS = {
            {"preferences.QAPrefrencesManager", "instance"},
            {"data.DBAdapter", "mDBConnection"},
            {"data.TranslationDBAdapter", "mDBConnection"},
            {"data.QAGuidedLessonsManager", "qaGuidedLessonsManager"},
            {"data.QAGroupManager", "mInstance"},
            {"UserType.QAUserManager", "obj"},
            {"UserType.QAOnboardingManager", "obj"},
            {"UserType.QABranchManager", "obj"},
            {"UserType.QAPushNotificationManager", "obj"},
            {"UserType.QATutorialManager", "obj"},
            {"UserType.QAAlarmManger", "obj"},
            {"sync.ConnectionManager", "instance"},
            {"helpers.QuranTypeHelper", "obj"},
    };

    private AppFlow() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** A fresh install: no singleton of an earlier test is kept. */
    public static void freshInstall() throws Exception {
        for (String[] singleton : SINGLETONS) {
            Field field = Class.forName("qa.zalmetia.com.zalmetia." + singleton[0]).getDeclaredField(singleton[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    /** Posts JSON to the stub server, as another device would, and returns its answer. */
    public static JsonObject server(String path, JsonObject body) throws Exception {
        StubServer.ensureStarted();
        HttpURLConnection connection = (HttpURLConnection) new URL("http://api.example:1337" + path).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStreamReader in = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in).getAsJsonObject();
        }
    }

    /**
     * An account made on the server, as on another device, with its onboarding done there.
     * Returns its session token.
     */
    public static String account(String name, String email, String password) throws Exception {
        JsonObject signUp = new JsonObject();
        signUp.addProperty("name", name);
        signUp.addProperty("email", email);
        signUp.addProperty("password", password);
        String token = server("/account/signup", signUp).getAsJsonObject("data").get("sessionToken").getAsString();
        JsonObject sync = new JsonObject();
        sync.addProperty("session_token", token);
        sync.add("current_state", JsonParser.parseString("{tutorials:127,page:1,juz:1,surah:1,aayah:1,onboarded:127,lastReadAt:0}"));
        server("/users/me/sync", sync);
        return token;
    }

    /** Opens the app from the launcher and returns the screen its splash goes on to. */
    public static <T extends Activity> T launch() throws Exception {
        open(app().getPackageManager().getLaunchIntentForPackage(app().getPackageName()));
        return follow();
    }

    /** Logs in through the app's own screens and returns the screen the app reaches then. */
    public static <T extends Activity> T logIn(String email, String password) throws Exception {
        StubServer.ensureStarted();
        Activity onBoarding = launch();
        click(onBoarding, R.id.btn_login);
        Activity login = follow();
        ((EditText) login.findViewById(R.id.et_sign_up_email)).setText(email);
        ((EditText) login.findViewById(R.id.et_sign_up_ps)).setText(password);
        click(login, R.id.btn_sign_up_submit);
        return follow();
    }

    /** Runs the main looper until the condition holds, while background threads do their work. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next activity the app starts, from any context. */
    public static Intent nextStarted() {
        waitUntil(() -> shadowOf(app()).peekNextStartedActivity() != null);
        return shadowOf(app()).getNextStartedActivity();
    }

    /** Opens the activity an intent names, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent intent) throws Exception {
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Opens the next activity the app starts. */
    public static <T extends Activity> T follow() throws Exception {
        return open(nextStarted());
    }

    /** Clicks the view with the given id in the activity. */
    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        if (view == null) {
            throw new AssertionError("no view " + activity.getResources().getResourceEntryName(id));
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The test's own purchase: the billing stand-in set paid, the subscription dialog opened by the
     * given button, a plan bought there and posted by the app to /users/me/purchase.
     */
    public static void buy(Activity activity, View subscribe) {
        BillingStandIn billing = new BillingStandIn();
        shadowOf(app()).setComponentNameAndServiceForBindService(new ComponentName("com.android.vending", "Billing"), billing);
        billing.setPaidForTest(PendingIntent.getActivity(activity, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE));
        subscribe.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView plans = (ListView) dialog.findViewById(R.id.lv_subscription_plans);
        waitUntil(() -> plans.getAdapter().getCount() == 3);
        shadowOf(plans).performItemClick(1);
        // The store's buy screen that the stand-in's intent opens; its result is given below.
        nextStarted();
        Intent result = new Intent()
                .putExtra("INAPP_PURCHASE_DATA", "{\"orderId\":\"GPA.12\",\"productId\":\"qa.subscription.yearly\"}")
                .putExtra("INAPP_DATA_SIGNATURE", "signed");
        shadowOf(activity).callOnActivityResult(QAConstants.INAPP_REQUEST_TAG, Activity.RESULT_OK, result);
        waitUntil(() -> !QAUserManager.getInstance().isSubscriptionExpired());
        dialog.dismiss();
    }

    /** Saves what the activity shows as a PNG. */
    public static void savePicture(Activity activity, String path) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
