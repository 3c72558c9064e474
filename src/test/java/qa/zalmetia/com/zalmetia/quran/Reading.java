package qa.zalmetia.com.zalmetia.quran;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalmetia.qurancompanion.memorizequran.R;

import androidx.test.platform.app.InstrumentationRegistry;

import qa.zalmetia.com.zalmetia.AppFlow;
import qa.zalmetia.com.zalmetia.activities.QAMainActivity;
import qa.zalmetia.com.zalmetia.fragments.SurahItemFragment;

import java.util.Arrays;

import static org.robolectric.Shadows.shadowOf;

/** Test support for the reading jobs: a signed-in user on the home screen and a surah tapped. */
final class Reading {

    static final String ONBOARDED = "{current_state:{tutorials:127,page:1,juz:1,surah:1,aayah:1,onboarded:127,lastReadAt:0}}";

    private Reading() {
    }

    /**
     * Signs up on the server, sets the given settings and syncs the given state and records there,
     * as on another device, then logs in through the app and waits for the surah list.
     */
    static QAMainActivity home(String email, String settings, String sync) throws Exception {
        JsonObject signUp = new JsonObject();
        signUp.addProperty("name", "Reader");
        signUp.addProperty("email", email);
        signUp.addProperty("password", "secret12");
        String token = AppFlow.server("/account/signup", signUp).getAsJsonObject("data").get("sessionToken").getAsString();
        JsonObject set = JsonParser.parseString(settings).getAsJsonObject();
        set.addProperty("session_token", token);
        AppFlow.server("/users/me/settings", set);
        JsonObject state = JsonParser.parseString(sync).getAsJsonObject();
        state.addProperty("session_token", token);
        AppFlow.server("/users/me/sync", state);
        QAMainActivity home = AppFlow.logIn(email, "secret12");
        AppFlow.waitUntil(() -> SurahItemFragment.surahListAdapter != null && SurahItemFragment.surahListAdapter.getCount() > 0);
        return home;
    }

    /** Taps the surah's row in the home screen's list. */
    static void tapSurah(QAMainActivity home, int surah) {
        ListView list = home.findViewById(R.id.list_surah);
        SurahItemFragment.surahListAdapter.getView(surah - 1, null, list).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Taps the given ayah span of a page's text, as the text's link handling does, then
     * double-taps the pager, and returns the menu that shows.
     */
    static PopupWindow menuAt(View pager, TextView text, int span) {
        Spanned spanned = (Spanned) text.getText();
        ClickableSpan[] ayahs = spanned.getSpans(0, spanned.length(), ClickableSpan.class);
        Arrays.sort(ayahs, (a, b) -> spanned.getSpanStart(a) - spanned.getSpanStart(b));
        ayahs[span].onClick(text);
        int[] at = new int[2];
        text.getLocationInWindow(at);
        long time = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            pager.getRootView().dispatchTouchEvent(MotionEvent.obtain(time, time += 100, action, at[0] + text.getWidth() / 2f, at[1] + text.getHeight() / 2f, 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(AppFlow.app()).getLatestPopupWindow();
    }

    /** The home screen comes back to the front, as the system resumes it when the screen above closes. */
    static void resume(Activity activity) {
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
        shadowOf(Looper.getMainLooper()).idle();
    }

}
