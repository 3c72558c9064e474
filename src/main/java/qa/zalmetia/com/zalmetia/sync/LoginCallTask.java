/*
 * An AsyncTask that serializes the login parameters to JSON in its constructor and shows a
 * non-cancelable progress dialog in onPreExecute. It then posts the JSON to the caller-supplied
 * URL on a background thread through ConnectionManager. The raw result string goes to the callback
 * on the UI thread before the dialog is dismissed. Nothing happens until execute() is called.
 */
package qa.zalmetia.com.zalmetia.sync;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import qa.zalmetia.com.zalmetia.bo.LoginParamterBO;
import qa.zalmetia.com.zalmetia.callbacks.LoginSignUpCallBack;
import qa.zalmetia.com.zalmetia.helpers.JSONParser;

public class LoginCallTask extends AsyncTask<Void, Void, String> {

    private ProgressDialog pDialog;
    Activity activity;
    String loginJson;
    LoginSignUpCallBack succesFailCallBack;
    String url;

    public LoginCallTask(Activity activity, LoginParamterBO logingBo, LoginSignUpCallBack succesFailCallBack, String pUrl) {
        this.activity = activity;
        try {
            url = pUrl;
            loginJson = JSONParser.getInstance().getLoginBOBoJsonString(logingBo);
            this.succesFailCallBack = succesFailCallBack;
        } catch (Exception ex) {
        }

    }

    void ShowDialog() {
        pDialog = new ProgressDialog(activity);
        // This message is replaced by "login..." when the dialog is shown.
        pDialog.setMessage("Loading......");
        pDialog.setCancelable(false);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                pDialog.setMessage("login...");
                pDialog.show();
            }
        });
    }

    @Override
    protected void onPreExecute() {
        ShowDialog();
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(Void... params) {
        String response;
        try {
            response = ConnectionManager.getInstance().httpPostRequest(activity, url, loginJson);
        } catch (Exception e) {
            // On failure, the exception message becomes the result, so the callback receives it in
            // place of a server body.
            response = e.getMessage();
        }
        return response;
    }

    @Override
    protected void onPostExecute(String response) {
        super.onPostExecute(response);
        // OnSuccessLoginCallBack receives the result whether the request succeeded or threw, so
        // the callback must tell the two apart.
        succesFailCallBack.OnSuccessLoginCallBack(response);

        try {
            pDialog.dismiss();
        } catch (Exception ex) {
        }
    }
}
