/*
 * Gathers static helpers that share no state beyond files and preferences. The user, the price
 * plans and the guided lessons are cached as Gson JSON in the app's files directory through
 * writeJson and readJson; each read returns null when its file is missing or unreadable. Profile
 * and share photos are written by saveJpeg into one photo directory, which setProfileImage reads
 * back and LogOutUser deletes. Images load through AppController's Volley queue, so that
 * application object must already exist.
 */
package qa.zalmetia.com.zalmetia.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import qa.zalmetia.com.zalmetia.UserType.QAUserManager;
import qa.zalmetia.com.zalmetia.activities.OnBoardingActivity;
import qa.zalmetia.com.zalmetia.app.AppController;
import qa.zalmetia.com.zalmetia.bo.GuidedLessonsBO;
import qa.zalmetia.com.zalmetia.bo.MainPriceBo;
import qa.zalmetia.com.zalmetia.bo.MainUserBO;
import qa.zalmetia.com.zalmetia.data.QADataSource;
import qa.zalmetia.com.zalmetia.data.QAGroupManager;
import qa.zalmetia.com.zalmetia.dialog.QAAlertDialog;
import qa.zalmetia.com.zalmetia.preferences.QAPrefrencesManager;

/**
 * Shared helpers: device id, alerts, snackbars and toasts, images, the file cache of the
 * signed-in user, the price plans and the guided lessons, files and log-out.
 */
public class CommonUtils {

    private static final String TAG = "CommonUtils";
    /**
     * Each cache file name is used by one save method and one read method, under getFilesDir.
     */
    private static final String USER_FILE = "QAUser.json";
    private static final String PRICE_FILE = "QAPricePlans.json";
    private static final String GUIDED_LESSONS_FILE = "QAGuidedLessons.json";
    private static final String PROFILE_PIC_FILE = "profile_pic.jpg";

    /* ------------------------------------------------------------------------------------------ */
    /*                                   DEVICE                                                   */
    /* ------------------------------------------------------------------------------------------ */

    // The Android id, or else a random id kept in the preferences, so it is never null
    public static String getDeviceId(Context context) {
        String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // When Android gives no id, the fallback id is created once and reused on later calls. The
        // device therefore keeps one id across launches for as long as the app's preferences last.
        if (deviceId == null || deviceId.isEmpty()) {
            SharedPreferences preferences = context.getSharedPreferences("QADevice", Context.MODE_PRIVATE);
            deviceId = preferences.getString("device_id", null);
            if (deviceId == null) {
                deviceId = UUID.randomUUID().toString();
                // apply writes in the background; the id returned below is already set in memory.
                preferences.edit().putString("device_id", deviceId).apply();
            }
        }
        return deviceId;
    }

    public static String getDensityName(Context context) {
        // Each test picks the smallest bucket whose density is at least the screen's. For example,
        // 400 dpi is above xhdpi (320) and at most xxhdpi (480), so the result is "xxhdpi".
        int dpi = context.getResources().getDisplayMetrics().densityDpi;
        if (dpi <= DisplayMetrics.DENSITY_LOW) return "ldpi";
        if (dpi <= DisplayMetrics.DENSITY_MEDIUM) return "mdpi";
        if (dpi <= DisplayMetrics.DENSITY_HIGH) return "hdpi";
        if (dpi <= DisplayMetrics.DENSITY_XHIGH) return "xhdpi";
        if (dpi <= DisplayMetrics.DENSITY_XXHIGH) return "xxhdpi";
        return "xxxhdpi";
    }

    /* ------------------------------------------------------------------------------------------ */
    /*                                   MESSAGES                                                 */
    /* ------------------------------------------------------------------------------------------ */

    // Server messages; an invalid-session message makes the dialog log the user out
    public static void showAlertWithStatus(String message, Context context) {
        showDialog(new QAAlertDialog(context, message));
    }

    // The app's own messages, such as network and server failures
    public static void showCustomeAlertWithStatus(String message, Context context) {
        showDialog(new QAAlertDialog(context, message));
    }

    private static void showDialog(QAAlertDialog dialog) {
        try {
            dialog.show();
        } catch (Exception e) {
            // No window to show it in, e.g. the activity has finished
            e.printStackTrace();
        }
    }

    public static Snackbar showSnackBar(View view, String message, int colorResId) {
        Snackbar snackbar = Snackbar.make(view, message, Snackbar.LENGTH_LONG);
        // colorResId is a colour resource id, resolved against the view's context.
        snackbar.getView().setBackgroundColor(ContextCompat.getColor(view.getContext(), colorResId));
        snackbar.show();
        return snackbar;
    }

    public static void showToast(Context context, String message, int gravity) {
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        toast.setGravity(gravity, 0, 0);
        toast.show();
    }

    public static void hideSoftKeyboard(Context context, View view) {
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            // The view's window token tells the input method which window's keyboard to hide.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /* ------------------------------------------------------------------------------------------ */
    /*                                   IMAGES                                                   */
    /* ------------------------------------------------------------------------------------------ */

    /**
     * Loads the picture at url into the view through the Volley queue. refresh skips the HTTP
     * cache, for the user's own picture just uploaded under the same URL. A recycled view only
     * takes the picture it asked for last.
     */
    public static void setImageToView(Context context, final ImageView imageView, final String url, boolean refresh) {
        // A null or empty URL leaves the view's current image in place.
        if (url == null || url.isEmpty()) {
            return;
        }
        // The tag holds the URL this view asked for last. The listener compares it to its own URL
        // and drops a response for any older URL.
        imageView.setTag(url);
        // A maximum width and height of 0 make Volley decode the bitmap at full size.
        ImageRequest request = new ImageRequest(url, new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap bitmap) {
                if (url.equals(imageView.getTag())) {
                    imageView.setImageBitmap(bitmap);
                }
            }
        }, 0, 0, ImageView.ScaleType.CENTER_CROP, Bitmap.Config.ARGB_8888, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(TAG, "Image not loaded: " + url);
            }
        });
        request.setShouldCache(!refresh);
        // Uses the queue's default tag; this needs AppController.onCreate to have run.
        AppController.getInstance().addToRequestQueue(request);
    }

    // The saved profile photo, or else the signed-in user's picture
    public static void setProfileImage(Context context, ImageView imageView) {
        // A required size of 200 keeps the decoded photo at least about 200 px on each side.
        Bitmap bitmap = decodeFileFromInternalStorage(QAConstants.EXTERNAL_FILE_TEMP_PHOTO_DIRECTORY, PROFILE_PIC_FILE, 200);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
            return;
        }
        try {
            setImageToView(context, imageView, QAUserManager.getInstance().getCurrentUser().getPicture(), false);
        } catch (Exception e) {
            // No signed-in user is known yet
            e.printStackTrace();
        }
    }

    // Decodes a picture scaled down by powers of two to about requiredSize pixels; null if absent
    public static Bitmap decodeFileFromInternalStorage(String directory, String fileName, int requiredSize) {
        File file = new File(directory, fileName);
        if (!file.exists()) {
            return null;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        // The first pass reads only the width and height, so no pixel memory is allocated.
        BitmapFactory.decodeFile(file.getAbsolutePath(), bounds);
        int scale = 1;
        // Scale doubles while another halving keeps both sides at or above requiredSize. For
        // 1600×1200 with 200: at scale 1 the test gives 800 and 600, so scale becomes 2; at scale
        // 2 it gives 400 and 300, so scale becomes 4; at scale 4 the height gives 150, so the loop
        // stops. The result is a 400×300 bitmap.
        while (bounds.outWidth / scale / 2 >= requiredSize && bounds.outHeight / scale / 2 >= requiredSize) {
            scale *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = scale;
        return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
    }

    // Saves the user's profile photo where decodeFileFromInternalStorage reads it; null on failure
    public static String saveImageAndGetPath(Context context, Bitmap bitmap) {
        // Overwrites the single profile photo file each time.
        File file = saveJpeg(bitmap, PROFILE_PIC_FILE);
        return file == null ? null : file.getAbsolutePath();
    }

    // A screenshot of the view, saved for sharing; null on failure
    public static Uri savebitmap(View view) {
        // Both sides are at least 1, because createBitmap throws for a width or height of 0, as a
        // view that is not yet laid out would give.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = saveJpeg(bitmap, "share_image.jpg");
        return file == null ? null : Uri.fromFile(file);
    }

    private static File saveJpeg(Bitmap bitmap, String fileName) {
        File dir = new File(QAConstants.EXTERNAL_FILE_TEMP_PHOTO_DIRECTORY);
        // The result of mkdirs is ignored; if the directory cannot be made, the FileOutputStream
        // below throws and null is returned.
        dir.mkdirs();
        File file = new File(dir, fileName);
        try {
            FileOutputStream out = new FileOutputStream(file);
            // JPEG quality 90 on a scale of 0 to 100.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /* ------------------------------------------------------------------------------------------ */
    /*                                   FILE CACHE                                               */
    /* ------------------------------------------------------------------------------------------ */

    public static void saveObjectInFile(Context context, MainUserBO user) {
        writeJson(context, USER_FILE, user);
    }

    // The last saved user, or null when none was saved
    public static MainUserBO getObjectFromFile(Context context) {
        return readJson(context, USER_FILE, MainUserBO.class);
    }

    // The last saved user's session token, or null when no user was saved
    public static String getCachedSessionToken(Context context) {
        // Parses the whole cached user file just to read the token.
        MainUserBO cachedUser = getObjectFromFile(context);
        return cachedUser != null ? cachedUser.getData().getSessionToken() : null;
    }

    public static void savePriceObjectInFile(Context context, MainPriceBo price) {
        writeJson(context, PRICE_FILE, price);
    }

    public static MainPriceBo getPriceObjectFromFile(Context context) {
        return readJson(context, PRICE_FILE, MainPriceBo.class);
    }

    public static void saveGuidedLessonsInFile(Context context, GuidedLessonsBO lessons) {
        writeJson(context, GUIDED_LESSONS_FILE, lessons);
    }

    public static GuidedLessonsBO getGuidedLessonsFromFile(Context context) {
        return readJson(context, GUIDED_LESSONS_FILE, GuidedLessonsBO.class);
    }

    private static void writeJson(Context context, String fileName, Object object) {
        try {
            // FileWriter replaces the file's earlier content on each save; an IOException is only
            // logged.
            FileWriter writer = new FileWriter(new File(context.getFilesDir(), fileName));
            new Gson().toJson(object, writer);
            writer.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static <T> T readJson(Context context, String fileName, Class<T> type) {
        // A null context gives null instead of throwing.
        if (context == null) {
            return null;
        }
        File file = new File(context.getFilesDir(), fileName);
        if (!file.exists()) {
            return null;
        }
        try {
            FileReader reader = new FileReader(file);
            try {
                // Gson returns null for an empty file; malformed JSON throws, and the catch below
                // turns it into null.
                return new Gson().fromJson(reader, type);
            } finally {
                // The finally block closes the reader even when parsing throws.
                reader.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /* ------------------------------------------------------------------------------------------ */
    /*                                   FILES                                                    */
    /* ------------------------------------------------------------------------------------------ */

    public static boolean isFileExist(String path) {
        // A null, empty or missing path all give false.
        return path != null && !path.isEmpty() && new File(path).exists();
    }

    public static void unzip(String zipFilePath, String targetDirectory) throws IOException {
        ZipInputStream zis = new ZipInputStream(new FileInputStream(zipFilePath));
        try {
            byte[] buffer = new byte[8192];
            ZipEntry entry;
            // A separator is appended so that a sibling directory such as /data/app2 does not pass
            // the prefix check for /data/app.
            String canonicalTarget = new File(targetDirectory).getCanonicalPath() + File.separator;
            while ((entry = zis.getNextEntry()) != null) {
                File file = new File(targetDirectory, entry.getName());
                // The canonical path resolves ".." and symbolic links, so an entry such as "../x"
                // stops the unzip before anything is written for it. Entries already extracted are
                // kept.
                if (!file.getCanonicalPath().startsWith(canonicalTarget)) {
                    throw new IOException("Zip entry outside target directory: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                // Parent directories are created here as well, since an archive can list a file
                // before its directory entry, or without one.
                file.getParentFile().mkdirs();
                OutputStream out = new FileOutputStream(file);
                try {
                    int count;
                    // Copies 8 KB at a time; read returns -1 at the end of the current entry, not
                    // of the whole archive.
                    while ((count = zis.read(buffer)) != -1) {
                        out.write(buffer, 0, count);
                    }
                } finally {
                    out.close();
                }
            }
        } finally {
            zis.close();
        }
    }

    public static void deleteDirectory(File directory) {
        // listFiles returns null for a plain file or a missing path, which ends the recursion;
        // delete then removes the file.
        File[] children = directory.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDirectory(child);
            }
        }
        // Children are deleted first, because delete fails on a non-empty directory. Failures are
        // ignored.
        directory.delete();
    }

    /* ------------------------------------------------------------------------------------------ */
    /*                                   STRINGS                                                  */
    /* ------------------------------------------------------------------------------------------ */

    public static String getReplaceAllString(String text, String target, String replacement) {
        // Replaces every literal occurrence without regex, unlike String.replaceAll. For example,
        // ("a.b.c", ".", "-") gives "a-b-c".
        return text.replace(target, replacement);
    }

    public static String getReplaceFirstString(String text, String target, String replacement) {
        // Also literal: ("a-b-c", "-", "+") gives "a+b-c", and text without the target comes back
        // unchanged.
        int index = text.indexOf(target);
        if (index < 0) {
            return text;
        }
        return text.substring(0, index) + replacement + text.substring(index + target.length());
    }

    /* ------------------------------------------------------------------------------------------ */
    /*                                   SESSION                                                  */
    /* ------------------------------------------------------------------------------------------ */

    /**
     * Signs the user out on this device after the server refused the session, as the profile
     * screen's log-out does, and opens the log-in screen.
     */
    public static void LogOutUser(Activity activity) {
        Context context = activity.getApplicationContext();
        // LoginManager needs the Facebook SDK to be initialised before it is used.
        FacebookSdk.sdkInitialize(context);
        LoginManager.getInstance().logOut();
        deleteDirectory(new File(QAConstants.EXTERNAL_FILE_TEMP_PHOTO_DIRECTORY));
        QAPrefrencesManager.getInstance(context).removeLoginPreferences();
        // The local database and the two managers are cleared before the new task starts, so the
        // next sign-in starts from empty state.
        QADataSource.clearDBRecordAndResetAIKey(context);
        QAGroupManager.getInstance().clearData();
        QAUserManager.getInstance().releaseAll();
        Intent intent = new Intent(activity, OnBoardingActivity.class);
        // NEW_TASK together with CLEAR_TASK removes every activity in the task, so Back cannot
        // return to the signed-in screens.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }
}
