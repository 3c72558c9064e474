/*
 * Constructing this object starts a one-shot upload of local memorization records that have not
 * yet been synced. The constructor shows a progress dialog, reads those records, serializes them
 * to a JSON string, and queues a Volley POST on the app-wide request queue. The record list is
 * kept in a field so that the response listener can mark exactly those records as synced once the
 * server reports success. A false server status shows the server's message in an alert. Each
 * response path and the error path dismiss the dialog.
 */
package qa.zalmetia.com.zalmetia.sync;

import android.app.Activity;
import android.app.ProgressDialog;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import qa.zalmetia.com.zalmetia.app.AppController;
import qa.zalmetia.com.zalmetia.bo.MainUserBO;
import qa.zalmetia.com.zalmetia.bo.MemorizationBO;
import qa.zalmetia.com.zalmetia.bo.UserInfoBO;
import qa.zalmetia.com.zalmetia.data.QADataSource;
import qa.zalmetia.com.zalmetia.exceptions.SHException;
import qa.zalmetia.com.zalmetia.helpers.CommonUtils;
import qa.zalmetia.com.zalmetia.helpers.Debug;
import qa.zalmetia.com.zalmetia.helpers.JSONParser;
import qa.zalmetia.com.zalmetia.helpers.QAConstants;
import qa.zalmetia.com.zalmetia.preferences.QAPrefrencesManager;

public class DataSyncToServerTask {

    private ProgressDialog pDialog;
    /**
     * These are the records read at construction. They are marked synced on success, so records
     * written after the constructor ran keep their unsynced state.
     */
    ArrayList<MemorizationBO> memorizationBOs = null;
    Activity activity;
    /**
     * This is built once in the constructor and sent as the "updated_memorization" form parameter.
     */
    String memorizationJsonArray;

    public DataSyncToServerTask(Activity activity) {
        this.activity = activity;
        memorizationBOs = new ArrayList<>();
        ShowDialog();
        try {
            // If reading or serializing throws, the exception is only printed and postData still
            // runs.
            memorizationBOs = QADataSource.getUnSyncedMemorizationRecord(activity);
            memorizationJsonArray = JSONParser.getInstance().getJsonStringFromMemorizatiob(memorizationBOs);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        postData();

    }

    void ShowDialog() {
        pDialog = new ProgressDialog(activity);
        pDialog.setMessage("syncing...");
        // Posting show() through runOnUiThread displays the dialog on the UI thread whichever
        // thread constructs the task.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                pDialog.setMessage("syncing...");
                pDialog.show();
            }
        });
    }

    public void postData() {
        // Tag used to cancel the request
        String tag_string_req = "SyncRequest";
        String url = "https://sync-server.example:1337/users/me/sync";
        // For a POST StringRequest, Volley encodes the map from getParams as the form body.
        StringRequest strReq = new StringRequest(Request.Method.POST,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                JSONParser parser = JSONParser.getInstance();
                try {
                    // The parsed status decides whether the local records are marked synced or the
                    // server message is shown.
                    MainUserBO user = parser.parseReportPic(response);
                    if (user.getStatus()) {
                        QADataSource.updateMemorizationSynStatus(activity, memorizationBOs);
                        // Clears the shared flag only after the local records have been updated.
                        QAConstants.IS_SYNC_REQUIRED = false;
                    } else {
                        CommonUtils.showAlertWithStatus(user.getMessage(), activity);
                    }

                } catch (SHException e) {
                    e.printStackTrace();
                    CommonUtils.showAlertWithStatus("Some thing went wrong", activity);
                }
                // Reached after both status branches and after an SHException, so the dialog
                // closes in every response case.
                pDialog.dismiss();
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error only logs the message, and the records keep their unsynced
                // state.
                VolleyLog.d("syncData", "Error: " + error.getMessage());
                pDialog.dismiss();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // Posting parameters to post url
                Map<String, String> params = new HashMap<>();
                params.put("api_key", "YOUR_API_KEY");
                params.put("app_version", "1.5.2");
                params.put("platform", "android");
                params.put("uuid", CommonUtils.getDeviceId(activity.getApplicationContext()));
                params.put("updated_memorization", memorizationJsonArray.toString());
                UserInfoBO user = QAPrefrencesManager.getInstance(activity).getUserLoginInfoBO();
                // The session_token parameter is left out entirely when no token is stored.
                if (user.getSessionToken() != null) {
                    params.put("session_token", user.getSessionToken());

                }
                // Only the parameter names are logged, values may hold credentials
                Debug.LogMessage(params.keySet().toString());


                return params;
            }

        };
        try {
            // getHeaders declares AuthFailureError, which is why this debug log needs its own try
            // block.
            Debug.LogMessage(strReq.getHeaders().toString());
        } catch (AuthFailureError authFailureError) {
            authFailureError.printStackTrace();
        }

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, tag_string_req);
    }
}
