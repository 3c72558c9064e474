package qa.zalmetia.com.zalmetia.account;

import android.app.Activity;
import android.content.Context;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalmetia.qurancompanion.memorizequran.R;

import org.robolectric.shadows.ShadowDialog;

import qa.zalmetia.com.zalmetia.AppFlow;
import stubserver.StubServer;
import qa.zalmetia.com.zalmetia.preferences.QAPrefrencesManager;

/** Steps the account tests share: the sign-up screen, the app's alerts and the server's user. */
final class AccountFlow {

    private AccountFlow() {
    }

    static Activity openSignUp() throws Exception {
        StubServer.ensureStarted();
        Activity onBoarding = AppFlow.launch();
        AppFlow.click(onBoarding, R.id.btn_signup);
        return AppFlow.follow();
    }

    static void fill(Activity signUp, String name, String email, String password) {
        ((EditText) signUp.findViewById(R.id.et_sign_up_name)).setText(name);
        ((EditText) signUp.findViewById(R.id.et_sign_up_email)).setText(email);
        ((EditText) signUp.findViewById(R.id.et_sign_up_ps)).setText(password);
    }

    /** Signs up through the app's screens and returns the first onboarding screen. */
    static <T extends Activity> T signUp(String name, String email) throws Exception {
        Activity signUp = openSignUp();
        fill(signUp, name, email, "secret12");
        AppFlow.click(signUp, R.id.btn_sign_up_submit);
        return AppFlow.follow();
    }

    /** The message of the alert the app shows once its call has come back. */
    static String shownMessage() {
        AppFlow.waitUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_message) != null);
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_message)).getText().toString();
    }

    /** The signed-in user as the server holds it, asked with the app's own session. */
    static JsonObject serverUser(Context context) throws Exception {
        JsonObject me = new JsonObject();
        me.addProperty("session_token", QAPrefrencesManager.getInstance(context)
                .getSharedPreferenceString(QAPrefrencesManager.SharedPreferencesNames.SESSION_TOKEN));
        return AppFlow.server("/users/me", me).getAsJsonObject("data").getAsJsonObject("user");
    }

    /** Makes an account on the server whose onboarding steps done are the given bits; returns its session. */
    static String serverAccount(String email, int onboarded) throws Exception {
        JsonObject signUp = new JsonObject();
        signUp.addProperty("name", "Step User");
        signUp.addProperty("email", email);
        signUp.addProperty("password", "secret12");
        JsonObject sync = new JsonObject();
        sync.add("session_token", AppFlow.server("/account/signup", signUp).getAsJsonObject("data").get("sessionToken"));
        sync.add("current_state", JsonParser.parseString("{tutorials:127,page:1,juz:1,surah:1,aayah:1,lastReadAt:0,onboarded:" + onboarded + "}"));
        AppFlow.server("/users/me/sync", sync);
        return sync.get("session_token").getAsString();
    }

    /** Logs in, through the app's screens, to such an account and returns the screen the app goes on to. */
    static <T extends Activity> T logInAtStep(String email, int onboarded) throws Exception {
        serverAccount(email, onboarded);
        return AppFlow.logIn(email, "secret12");
    }
}
