/*
 * Posts the user's current settings as a JSON body to the settings endpoint. The values are
 * gathered from preferences, QAUserManager and the Quran selection dialogs. When the server
 * returns a true status, the parsed user replaces the in-memory user and is saved to a file, three
 * onboarding preference keys are removed, and the callback's Refresh runs. Refresh also runs when
 * the device is offline, when parsing throws SHException, and on a network error. It does not run
 * when the server returns a false status. The progress dialog is shown only when isLoaderShow is
 * true.
 */
package qa.zalmetia.com.zalmetia.sync;

import android.app.ProgressDialog;
import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONException;
import org.json.JSONObject;

import qa.zalmetia.com.zalmetia.UserType.QAUserManager;
import qa.zalmetia.com.zalmetia.app.AppController;
import qa.zalmetia.com.zalmetia.bo.MainUserBO;
import qa.zalmetia.com.zalmetia.bo.UserInfoBO;
import qa.zalmetia.com.zalmetia.callbacks.RefreshCallBack;
import qa.zalmetia.com.zalmetia.dialog.QuranDesignSelectionDialog;
import qa.zalmetia.com.zalmetia.dialog.QuranTypeSelectionDialog;
import qa.zalmetia.com.zalmetia.exceptions.SHException;
import qa.zalmetia.com.zalmetia.helpers.CommonUtils;
import qa.zalmetia.com.zalmetia.helpers.JSONParser;
import qa.zalmetia.com.zalmetia.helpers.NetworkUtils;
import qa.zalmetia.com.zalmetia.preferences.QAPrefrencesManager;

public class SyncSetting {


    public static void sendUpdateSettingRequest(final Context context, final RefreshCallBack callBack, final boolean isLoaderShow) {

        // When offline, the method returns before any dialog or request exists but still calls
        // Refresh, so callers refresh either way.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            if (callBack != null)
                callBack.Refresh();
            return;
        }

        // Tag used to cancel the request
        String tag_string_req = "UpdateSetting";
        String url = "https://sync-server.example:1337/users/me/settings";
        // The dialog is created even when it will not be shown, so both listeners can call dismiss
        // without checking isLoaderShow.
        final ProgressDialog pDialog = new ProgressDialog(context);

        if(isLoaderShow){
            pDialog.setMessage("Loading....");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        JSONObject params = new JSONObject();

        // If a put throws JSONException, it is only printed; the keys added before it stay in
        // params and the request is still sent.
        try {
            params.put("api_key", "YOUR_API_KEY");
            params.put("app_version", "1.5.2");
            params.put("platform", "android");
            params.put("uuid", CommonUtils.getDeviceId(context));
            // Script and design are stored as type values in the saved login info and mapped to
            // the strings the server receives.
            params.put("quran_script", QuranTypeSelectionDialog.getQuranScriptType(QAPrefrencesManager.getInstance(context.getApplicationContext()).getUserLoginInfoBO().getQuran_type()));
            params.put("quran_design", QuranDesignSelectionDialog.getDesignStringByType(QAPrefrencesManager.getInstance(context.getApplicationContext()).getUserLoginInfoBO().getQuran_design()));
            params.put("reciter", QAPrefrencesManager.selectedReciter);
            params.put("translator", QAPrefrencesManager.selectedTranslator);
            params.put("quran_mode", QAUserManager.getInstance().getSettingQuranMode());
            params.put("notification_enabled", QAUserManager.getInstance().getSettingPushNotificationStatus());
            params.put("reminder", QAUserManager.getInstance().getSettingReminder());
            params.put("goal", QAUserManager.getInstance().getReadingGoalObject());
            params.put("privacy_enabled", QAUserManager.getInstance().getCurrentUser().getSettings().getPrivacyEnabled());
            UserInfoBO user = QAPrefrencesManager.getInstance(context).getUserLoginInfoBO();
            // A null token leaves session_token out. An empty token falls back to the cached one
            // from CommonUtils, and any other token is sent as stored.
            if (user.getSessionToken() != null) {
                if (user.getSessionToken().isEmpty()) {
                    params.put("session_token", CommonUtils.getCachedSessionToken(context));
                } else {
                    params.put("session_token", user.getSessionToken());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // JsonObjectRequest sends params as the JSON request body and parses the reply as a
        // JSONObject.
        JsonObjectRequest settingReq = new JsonObjectRequest(Request.Method.POST, url, params,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        // response
                        try {
                            MainUserBO user = JSONParser.getInstance().parseReportPic(response.toString());
                            // With a false status, nothing is updated and Refresh is not called;
                            // only the dialog is dismissed below.
                            if (user.getStatus()) {
                                QAUserManager.getInstance().populateUser(user);
                                // The user is written to a file as well as to QAUserManager, so
                                // the updated settings outlive the in-memory state.
                                CommonUtils.saveObjectInFile(context,user);
                                // The server has the onboarding choices now: they are pending no longer.
                                for (String pending : new String[]{"ob_quran_mode", "ob_ayah", "ob_reminder"})
                                    QAPrefrencesManager.getInstance(context).removeSharedPrefrences(pending);
                                if (callBack != null)
                                    callBack.Refresh();
                            }
                        } catch (SHException e) {
                            // A parse failure still calls Refresh, so the caller is not left
                            // waiting.
                            e.printStackTrace();
                            if (callBack != null)
                                callBack.Refresh();
                        }
                        if (isLoaderShow){

                        }
                        // This runs after every outcome of the success listener, including a false
                        // status and a parse failure.
                        pDialog.dismiss();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // volleyError
                        if (callBack != null)
                            callBack.Refresh();
                        if (isLoaderShow){

                        }
                        // The error path also dismisses the dialog; on a dialog that was never
                        // shown, dismiss does nothing.
                        pDialog.dismiss();
                    }
                }
        );
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(settingReq, tag_string_req);
    }
}
