/*
 * Drives the first onboarding step for an account whose onboarding bits are 0. The country is
 * stored on the stub server first, login lands on the confirmation screen, a generated JPEG is
 * returned as the gallery pick, and the name and email are then confirmed. Each result is checked
 * against the user the server returns for the app's own session token.
 */
package qa.zalmetia.com.zalmetia.account;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.net.Uri;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.gson.JsonObject;
import com.zalmetia.qurancompanion.memorizequran.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import qa.zalmetia.com.zalmetia.AppFlow;
import qa.zalmetia.com.zalmetia.activities.QAAppUsageActivity;
import qa.zalmetia.com.zalmetia.activities.QAConfirmationActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The first onboarding step confirms name, email, country and a photo from the gallery. */
@RunWith(RobolectricTestRunner.class)
public class ConfirmationTest {

    @Test
    public void confirmationSendsDetailsAndPhoto() throws Exception {
        AppFlow.freshInstall();
        // Granted before any screen opens, so the storage read permission is already held when the
        // gallery pick runs.
        shadowOf(AppFlow.app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        JsonObject country = new JsonObject();
        country.addProperty("session_token", AccountFlow.serverAccount("confirm@user.example", 0));
        country.addProperty("country", "PK");
        // The country is set on the server before login, so the screen must take it from the
        // logged-in user; the spinner shows country names, so the stored "PK" is checked as
        // "Pakistan".
        AppFlow.server("/users/me/update", country);
        QAConfirmationActivity confirm = AppFlow.logIn("confirm@user.example", "secret12");
        Spinner countries = confirm.findViewById(R.id.sp_country);
        assertEquals("Pakistan", countries.getSelectedItem());

        AppFlow.click(confirm, R.id.ll_img_upload);
        Dialog upload = ShadowDialog.getLatestDialog();
        upload.findViewById(R.id.uploadFromGallery_btn).performClick();
        // The pick request is taken before the result is fed back, because receiveResult answers
        // that exact request of the activity.
        ShadowActivity.IntentForResult pick = shadowOf(confirm).getNextStartedActivityForResult();
        File photo = new File(confirm.getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(confirm).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // Waiting for the dialog to close lets the upload finish before the server user is read.
        AppFlow.waitUntil(() -> !upload.isShowing());
        String picture = AccountFlow.serverUser(confirm).get("picture").getAsString();
        assertTrue(picture, picture.startsWith("http://api.example:1337/pictures/"));

        ((EditText) confirm.findViewById(R.id.et_confirmation_name)).setText("Confirmed Name");
        ((EditText) confirm.findViewById(R.id.et_confirmation_email)).setText("confirmed@user.example");
        AppFlow.click(confirm, R.id.btn_confirm);
        assertEquals(QAAppUsageActivity.class, AppFlow.follow().getClass());

        // Read again after confirming: the email sits under accounts.qa, and the country is still
        // the one set before login.
        JsonObject user = AccountFlow.serverUser(confirm);
        assertEquals("Confirmed Name", user.get("name").getAsString());
        assertEquals("confirmed@user.example", user.getAsJsonObject("accounts").getAsJsonObject("qa").get("email").getAsString());
        assertEquals("PK", user.get("country").getAsString());
    }
}
