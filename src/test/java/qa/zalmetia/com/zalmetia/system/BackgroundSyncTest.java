/*
 * Runs an offline round trip in a fixed order, because each phase relies on the server and device
 * state the one before it left. A lesson is put on the server, and a launch after login pulls it
 * into the local database. With the network off, a surah tap reaches the memorize lock, and its
 * switch to read mode must not reach the server. With the network back, a launch must push both a
 * memorization record and read mode. App data is then wiped and a second login must restore both.
 * The helpers read the local incomplete lesson for a surah and set Robolectric's active network.
 */
package qa.zalmetia.com.zalmetia.system;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalmetia.qurancompanion.memorizequran.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import qa.zalmetia.com.zalmetia.AppFlow;
import qa.zalmetia.com.zalmetia.UserType.QAUserManager;
import qa.zalmetia.com.zalmetia.activities.QAMainActivity;
import qa.zalmetia.com.zalmetia.activities.QuranViewActivity;
import qa.zalmetia.com.zalmetia.data.QADataSource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * A lesson done, its memorization record and a mode change made offline reach
 * the server by sync once the network is back, and come back after a fresh install's login.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundSyncTest {

    @Test
    public void offlineChangesReachTheServerAndComeBack() throws Exception {
        AppFlow.freshInstall();
        String token = AppFlow.account("Offline", "offline@d14.example", "secret12");
        JsonObject lesson = new JsonObject();
        lesson.addProperty("session_token", token);
        lesson.add("added_lessons", JsonParser.parseString("[{surah:1,startAayah:1,endAayah:4,startIndex:1,endIndex:4,"
                + "startPageNum:1,endPageNum:1,quranScript:'urdu-13-script',quranDesign:'normal',completed:0}]"));
        // The lesson exists only on the server before login, so the launch after login is what has
        // to bring it to the device.
        AppFlow.server("/users/me/sync", lesson);
        AppFlow.logIn("offline@d14.example", "secret12");
        QAMainActivity main = AppFlow.launch(); // the next start stores the lesson for the user's script
        // Polls the local database until an incomplete lesson for surah 1 appears, which shows the
        // launch has stored it.
        AppFlow.waitUntil(() -> lessonOf(1) != null);

        // The connection goes off before the tap, so the finished lesson and the mode switch can
        // only be kept locally; the asserts after the click confirm the server still has memorize
        // mode and no memorization.
        network(false);
        ListView surahs = (ListView) main.findViewById(R.id.list_surah);
        AppFlow.waitUntil(() -> surahs.getAdapter() != null && surahs.getAdapter().getCount() > 1);
        // Adapter position 1 is clicked, and the later check expects the resulting memorization
        // record to carry surah 1.
        surahs.getAdapter().getView(1, null, surahs).performClick();
        // memorizing is locked: the locker's switch to read mode opens the surah, its lesson done
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_switch_qc_mode).performClick();
        assertEquals(QuranViewActivity.class.getName(), AppFlow.nextStarted().getComponent().getClassName());
        assertEquals("memorize", SystemFlow.user(token).getAsJsonObject("settings").get("quranMode").getAsString());
        assertEquals(0, SystemFlow.user(token).getAsJsonArray("memorization").size());

        // Once the network is back, the relaunch is what triggers the sync. The wait passes only
        // when the memorization record and read mode have both arrived.
        network(true);
        AppFlow.launch();
        AppFlow.waitUntil(() -> SystemFlow.user(token).getAsJsonArray("memorization").size() == 1
                && SystemFlow.user(token).getAsJsonObject("settings").get("quranMode").getAsString().equals("read"));
        // The lesson done offline leaves the server's lesson list, and one memorization record for
        // surah 1 takes its place.
        assertEquals(0, SystemFlow.user(token).getAsJsonArray("lessons").size());
        assertEquals(1, SystemFlow.user(token).getAsJsonArray("memorization").get(0).getAsJsonObject().get("surah").getAsInt());

        // a fresh install on this device: no data of the app is kept
        AppFlow.app().getSharedPreferences("Zalmetia", 0).edit().clear().commit();
        // Together with the cleared preferences, this deletes the app's local database, so
        // everything checked after the next login can only have come from the server.
        AppFlow.app().deleteDatabase("Quran_Combine.otf");
        AppFlow.freshInstall();
        AppFlow.logIn("offline@d14.example", "secret12");
        // Read mode and the surah 1 memorization record are back on the device, though the device
        // kept none of its own data.
        assertEquals("read", QAUserManager.getInstance().getSettingQuranMode());
        assertNotNull(QADataSource.getUnCompletedMemorizationRecord(AppFlow.app(), 1, 1));
    }

    /**
     * Wraps the checked exception in an AssertionError so the call can sit inside the waitUntil
     * lambda; the wait treats a null result as not yet loaded.
     */
    private static Object lessonOf(int surah) {
        try {
            return QADataSource.getInCompletedLesson(AppFlow.app(), surah);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Replaces the active network with a Wi-Fi entry (subtype 0, marked available) whose detailed
     * and simple states are both CONNECTED or both DISCONNECTED, depending on the flag.
     */
    private static void network(boolean connected) {
        ConnectivityManager connectivity = (ConnectivityManager) AppFlow.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
    }
}
