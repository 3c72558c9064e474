/*
 * Drives the profile screen end to end against the test server reached through AppFlow. An account
 * is created, seeded with one unfinished memorization by a sync call, logged in, and the profile
 * is opened from the home screen. The test changes the password and proves it with a direct server
 * login. It then plays the camera by writing a photo into the intent's output Uri and waits for
 * the server's picture field to change. Last, it logs out, hands the profile's result to the home
 * activity, and checks that onboarding opens and the session token, login flag, local records and
 * server session are all gone.
 */
package qa.zalmetia.com.zalmetia.account;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalmetia.qurancompanion.memorizequran.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.OutputStream;

import qa.zalmetia.com.zalmetia.AppFlow;
import qa.zalmetia.com.zalmetia.activities.OnBoardingActivity;
import qa.zalmetia.com.zalmetia.activities.QAMainActivity;
import qa.zalmetia.com.zalmetia.activities.UserProfileActivity;
import qa.zalmetia.com.zalmetia.data.QADataSource;
import qa.zalmetia.com.zalmetia.preferences.QAPrefrencesManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The profile opened from the home screen; password, avatar and logout. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    @Test
    public void profileShowsTheUserChangesPasswordAndAvatarAndLogsOut() throws Exception {
        AppFlow.freshInstall();
        // Camera and storage permissions are granted before any screen opens, so the permission
        // checks in the avatar step pass without a prompt.
        shadowOf(AppFlow.app()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // as on a device, the public pictures folder lies in the external storage directory
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getParentFile().toPath());
        String token = AppFlow.account("Profile User", "profile@user.example", "secret12");
        JsonObject sync = new JsonObject();
        sync.addProperty("session_token", token);
        // The sync stores one unfinished record (completed 0) on the server; after login it
        // appears locally, which the wait on hasRecords detects, and logout must clear it again.
        sync.add("added_memorization", JsonParser.parseString("[{surah:1,startAayah:1,endAayah:7,completed:0,"
                + "quranScript:'urdu-13-script',quranDesign:'normal',startTime:1,endTime:2}]"));
        AppFlow.server("/users/me/sync", sync);
        QAMainActivity main = AppFlow.logIn("profile@user.example", "secret12");
        AppFlow.waitUntil(() -> hasRecords(main));

        AppFlow.click(main, R.id.btn_main_profile);
        UserProfileActivity profile = AppFlow.follow();
        assertEquals("Profile User", text(profile, R.id.tv_profile_name));
        // An expired trial is expected, because a new account's trial ends as it starts, as
        // SubscriptionRulesTest shows.
        assertEquals("Trial Expired", text(profile, R.id.tv_time_left));

        AppFlow.click(profile, R.id.rl_change_password);
        Dialog password = ShadowDialog.getLatestDialog();
        ((EditText) password.findViewById(R.id.et_old_pass)).setText("secret12");
        ((EditText) password.findViewById(R.id.et_new_pass)).setText("changed34");
        ((EditText) password.findViewById(R.id.et_new_pass_confirm)).setText("changed34");
        password.findViewById(R.id.btn_submit).performClick();
        // The dialog closing marks the end of the change request; only after that is the new
        // password tried in a login made directly on the server.
        AppFlow.waitUntil(() -> !password.isShowing());
        JsonObject login = new JsonObject();
        login.addProperty("email", "profile@user.example");
        login.addProperty("password", "changed34");
        assertTrue(AppFlow.server("/account/login", login).get("status").getAsBoolean());

        AppFlow.click(profile, R.id.rl_change_avatar);
        ShadowDialog.getLatestDialog().findViewById(R.id.takephoto_btn).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(profile).getNextStartedActivityForResult();
        // The camera intent must carry a content Uri; the test writes a 30 by 40 JPEG to it and
        // returns RESULT_OK with no data intent, so the app must read the photo from that Uri.
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", output.getScheme());
        try (OutputStream out = profile.getContentResolver().openOutputStream(output)) {
            Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(profile).receiveResult(camera.intent, Activity.RESULT_OK, null);
        // The upload finishes asynchronously, so the server's user record is polled until its
        // picture field points at the server's pictures path.
        AppFlow.waitUntil(() -> serverPicture(profile).startsWith("http://api.example:1337/pictures/"));

        QAPrefrencesManager prefs = QAPrefrencesManager.getInstance(main);
        JsonObject me = new JsonObject();
        // The token is read before logout, since logout empties it, so the server can afterwards
        // be asked whether that old token still works.
        me.addProperty("session_token", prefs.getSharedPreferenceString(QAPrefrencesManager.SharedPreferencesNames.SESSION_TOKEN));
        AppFlow.click(profile, R.id.rl_log_out);
        AppFlow.waitUntil(profile::isFinishing);
        // The finished profile's result code and intent are handed to main by hand, and main is
        // expected to answer by opening onboarding.
        shadowOf(main).receiveResult(new Intent(main, UserProfileActivity.class),
                shadowOf(profile).getResultCode(), shadowOf(profile).getResultIntent());
        assertEquals(OnBoardingActivity.class, AppFlow.follow().getClass());
        assertEquals("", prefs.getSharedPreferenceString(QAPrefrencesManager.SharedPreferencesNames.SESSION_TOKEN));
        assertFalse(prefs.getSharedPreferenceBooleanForLogin(QAPrefrencesManager.SharedPreferencesNames.IS_ALREADY_LOGGED));
        assertFalse(hasRecords(main));
        assertFalse(AppFlow.server("/users/me", me).get("status").getAsBoolean());
    }

    /**
     * True when at least one unfinished memorization is stored locally; a checked exception from
     * the data source is rethrown as AssertionError so this can be called from lambdas and
     * assertions without a throws clause.
     */
    private static boolean hasRecords(Activity activity) {
        try {
            return !QADataSource.getUnCompletedMemorizations(activity).isEmpty();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Reads the picture field of the user as the server reports it for this activity's session;
     * failures become AssertionError, as in hasRecords.
     */
    private static String serverPicture(Activity activity) {
        try {
            return AccountFlow.serverUser(activity).get("picture").getAsString();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
