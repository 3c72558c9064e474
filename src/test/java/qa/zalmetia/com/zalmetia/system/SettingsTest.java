/*
 * Walks the settings screen and checks each choice both in local preferences and in the server's
 * copy of the user's settings. The choices are the Urdu 15 script (which needs a storage
 * permission and a download), the design, the first reciter, the eighth translator (whose database
 * file is downloaded) and the privacy switch. The second test makes read mode this device's choice
 * through the lock dialog and waits until no settings call is pending. It then sets memorize on
 * the server and checks a relaunch adopts it without pushing read back. waitForSetting polls the
 * server until a setting's string form matches.
 */
package qa.zalmetia.com.zalmetia.system;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.widget.ListView;
import android.widget.Switch;

import com.google.gson.JsonObject;
import com.zalmetia.qurancompanion.memorizequran.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import qa.zalmetia.com.zalmetia.AppFlow;
import qa.zalmetia.com.zalmetia.UserType.QAUserManager;
import qa.zalmetia.com.zalmetia.activities.QAMainActivity;
import qa.zalmetia.com.zalmetia.activities.QASettingActivity;
import qa.zalmetia.com.zalmetia.helpers.QuranTypeHelper;
import qa.zalmetia.com.zalmetia.preferences.QAPrefrencesManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Script, design, reciter, translator (downloaded) and privacy, saved and synced; a mode
 * set on another device is not overwritten by this device's earlier choice.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void quranSettingsAreSavedAndSynced() throws Exception {
        AppFlow.freshInstall();
        String token = AppFlow.account("Settings", "settings@d14.example", "secret12");
        QAMainActivity main = AppFlow.logIn("settings@d14.example", "secret12");
        AppFlow.click(main, R.id.btn_main_settings);
        QASettingActivity settings = AppFlow.follow();
        QAPrefrencesManager prefs = QAPrefrencesManager.getInstance(AppFlow.app());

        AppFlow.click(settings, R.id.rl_quran_type);
        Activity script = AppFlow.follow();
        AppFlow.click(script, R.id.ic_urdu15view_text);
        AppFlow.click(script, R.id.btn_next);
        // the Urdu 15 script is downloaded once the storage permission the app asks for is given
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_continue).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(script).getLastRequestedPermission();
        // The grant is recorded first, then the result callback is called directly, so the
        // activity sees the permission as given.
        shadowOf(AppFlow.app()).grantPermissions(request.requestedPermissions);
        script.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        // Script type 2 is Urdu 15, the same value the quran_type preference must then hold.
        AppFlow.waitUntil(() -> QuranTypeHelper.getInstance(AppFlow.app()).quranAssetsExist(2));
        waitForSetting(token, "quranScript", "urdu-15-script");
        assertEquals(2, prefs.getSharedPreferenceInt("quran_type"));

        AppFlow.click(settings, R.id.rl_quran_design);
        Activity design = AppFlow.follow();
        AppFlow.click(design, R.id.ll_ayah_view_container);
        AppFlow.click(design, R.id.btn_next);
        // Choosing the ayah view container maps to the server value ayah-by-ayah and to
        // quran_design 2.
        waitForSetting(token, "quranDesign", "ayah-by-ayah");
        assertEquals(2, prefs.getSharedPreferenceInt("quran_design"));

        ListView list = (ListView) settings.findViewById(R.id.list_setting);
        AppFlow.click(settings, R.id.rl_reciter);
        // list_setting is the one list reused for both reciters and translators, so each choice
        // waits for its entries to load.
        AppFlow.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        // The first reciter's name is read from the adapter, so the checks below compare against
        // whatever the list shows.
        String reciter = (String) list.getAdapter().getItem(0);
        shadowOf(list).performItemClick(0);
        AppFlow.click(settings, R.id.img_back);
        waitForSetting(token, "reciter", reciter);
        assertEquals(reciter, prefs.getSharedPreferenceString("RECITER"));

        AppFlow.click(settings, R.id.ll_translator);
        // The wait holds until at least eight entries exist and position 7 is the English
        // translation picked next.
        AppFlow.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 7 && "Saheeh International (English)".equals(list.getAdapter().getItem(7)));
        shadowOf(list).performItemClick(7);
        AppFlow.waitUntil(() -> "Saheeh International (English)".equals(prefs.getSharedPreferenceString("TRANSLATOR")));
        // A non-empty file at QuranTranslation/en.sahih.db under the files directory shows the
        // download completed.
        assertTrue(new File(AppFlow.app().getFilesDir(), "QuranTranslation/en.sahih.db").length() > 0);
        AppFlow.click(settings, R.id.img_back);
        waitForSetting(token, "translator", "Saheeh International (English)");

        AppFlow.click(settings, R.id.rl_privacy);
        Activity privacy = AppFlow.follow();
        ((Switch) privacy.findViewById(R.id.sw_privacy)).performClick();
        // The boolean setting is compared by its string form, "true".
        waitForSetting(token, "privacyEnabled", "true");
        assertTrue(prefs.getSharedPreferenceBoolean("IS_PRIVACY_ENABLED"));
    }

    @Test
    public void modeChangedOnAnotherDeviceSurvivesTheNextStart() throws Exception {
        AppFlow.freshInstall();
        String token = AppFlow.account("Two Devices", "devices@d14.example", "secret12");
        QAMainActivity main = AppFlow.logIn("devices@d14.example", "secret12");
        ListView surahs = (ListView) main.findViewById(R.id.list_surah);
        AppFlow.waitUntil(() -> surahs.getAdapter() != null && surahs.getAdapter().getCount() > 1);
        surahs.getAdapter().getView(1, null, surahs).performClick();
        // memorizing is locked: the locker's switch makes read this device's choice, sent to the server
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_switch_qc_mode).performClick();
        AppFlow.nextStarted();
        // No pending settings call means read mode has already reached the server before memorize
        // is set there.
        AppFlow.waitUntil(() -> !QAUserManager.getInstance().settingCallRequired());

        JsonObject memorize = new JsonObject();
        memorize.addProperty("session_token", token);
        memorize.addProperty("quran_mode", "memorize");
        AppFlow.server("/users/me/settings", memorize);
        AppFlow.launch();
        AppFlow.waitUntil(() -> "memorize".equals(QAUserManager.getInstance().getSettingQuranMode()));
        // After the relaunch the server still says memorize, so this device's earlier read choice
        // was not sent again.
        assertEquals("memorize", SystemFlow.user(token).getAsJsonObject("settings").get("quranMode").getAsString());
    }

    private static void waitForSetting(String token, String key, String value) {
        // Polls the user's settings on the server until the key's string value equals the expected
        // one.
        AppFlow.waitUntil(() -> value.equals(SystemFlow.user(token).getAsJsonObject("settings").get(key).getAsString()));
    }
}
