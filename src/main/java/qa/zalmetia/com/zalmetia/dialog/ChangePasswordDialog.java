/*
 * Collects the current password, a new password and its confirmation, checks them locally, and
 * posts the change to the server through Volley. onClick sends the close icon to dismiss. The
 * submit button runs isFiledEmpty and calls requestForChangePassword only when that reports no
 * problem. The request shows a blocking progress dialog, sends the new password with device,
 * platform and session fields, and closes this dialog on a successful status. Failures are shown
 * through CommonUtils alerts.
 */
package qa.zalmetia.com.zalmetia.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.zalmetia.qurancompanion.memorizequran.R;

import java.util.HashMap;
import java.util.Map;

import qa.zalmetia.com.zalmetia.app.AppController;
import qa.zalmetia.com.zalmetia.bo.MainUserBO;
import qa.zalmetia.com.zalmetia.bo.UserInfoBO;
import qa.zalmetia.com.zalmetia.exceptions.SHException;
import qa.zalmetia.com.zalmetia.helpers.CommonUtils;
import qa.zalmetia.com.zalmetia.helpers.Debug;
import qa.zalmetia.com.zalmetia.helpers.FontUtils;
import qa.zalmetia.com.zalmetia.helpers.JSONParser;
import qa.zalmetia.com.zalmetia.helpers.NetworkUtils;
import qa.zalmetia.com.zalmetia.preferences.QAPrefrencesManager;

/**
 * <b>Dialog Box for messages</b> <br>
 */
public class ChangePasswordDialog extends Dialog implements
        android.view.View.OnClickListener {

    public Context context;
    public Dialog d;
    public View yes, no;
    private EditText oldPass, newPass, newPassConfirm;

    public ChangePasswordDialog(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_password);
        yes = findViewById(R.id.btn_submit);
        no = findViewById(R.id.img_close);

        oldPass = (EditText) findViewById(R.id.et_old_pass);
        newPass = (EditText) findViewById(R.id.et_new_pass);
        newPassConfirm = (EditText) findViewById(R.id.et_new_pass_confirm);

        yes.setOnClickListener(this);
        no.setOnClickListener(this);
        // A failure while setting fonts leaves the default typefaces; the fields and buttons are
        // already wired above.
        try {

            setFonts();
        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    public void setFonts() {
        TextView lbl_alert = (TextView) findViewById(R.id.tv_title);
        lbl_alert.setTypeface(FontUtils.getEnglishFont(context.getApplicationContext()));


        EditText lbl_old_pass = (EditText) findViewById(R.id.et_old_pass);
        lbl_old_pass.setTypeface(FontUtils.getEnglishFont500(context.getApplicationContext()));

        EditText lbl_new_pass = (EditText) findViewById(R.id.et_new_pass);
        lbl_new_pass.setTypeface(FontUtils.getEnglishFont500(context.getApplicationContext()));

        EditText lbl_new_pass_confirm = (EditText) findViewById(R.id.et_new_pass_confirm);
        lbl_new_pass_confirm.setTypeface(FontUtils.getEnglishFont500(context.getApplicationContext()));

        Button lbl_ok = (Button) findViewById(R.id.btn_submit);
        lbl_ok.setTypeface(FontUtils.getEnglishFont500(context.getApplicationContext()));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_close:
                dismiss();
                break;
            case R.id.btn_submit:

                // isFiledEmpty returns true when something is wrong, so the request is sent only
                // when it returns false.
                if (!isFiledEmpty()) {
                    requestForChangePassword();

                }
                break;
            default:
                break;
        }

    }

    /**
     * Returns true when any check fails, so true means do not submit. Every check runs and sets an
     * error on its own field. Example: an empty old password with confirmation "abc" against new
     * password "abd" sets a required error on the old field and a mismatch error on the
     * confirmation, and returns true.
     */
    public boolean isFiledEmpty() {

        // Reset errors.
        oldPass.setError(null);
        newPass.setError(null);
        newPassConfirm.setError(null);

        // Store values at the time of the change attempt.
        String oldPasword = oldPass.getText().toString();
        String newPassword = newPass.getText().toString();
        String confirmPassword = newPassConfirm.getText().toString();


        boolean cancel = false;
        View focusView = null;


        // The old password is required.
        if (TextUtils.isEmpty(oldPasword)) {
            oldPass.setError(context.getString(R.string.error_field_required));
            focusView = oldPass;
            cancel = true;
        }

        // The new password is required.
        if (TextUtils.isEmpty(newPassword)) {
            newPass.setError(context.getString(R.string.error_field_required));
            focusView = newPass;
            cancel = true;
        }

        // The confirmation is required and must match the new password.
        if (TextUtils.isEmpty(confirmPassword)) {
            newPassConfirm.setError(context.getString(R.string.error_field_required));
            focusView = newPassConfirm;
            cancel = true;
        } else if (!TextUtils.equals(newPassword, confirmPassword)) {
            newPassConfirm.setError(context.getString(R.string.error_password_not_match));
            focusView = newPassConfirm;
            cancel = true;
        }


        if (cancel) {
            return true;
        } else {
            return false;

        }
    }


    /**
     * Stops with an alert when no network is available. Otherwise it shows the progress dialog and
     * queues a POST whose form fields are built in getParams when Volley prepares the body, so the
     * new password is read from its field at that time.
     */
    public void requestForChangePassword() {


        if (!NetworkUtils.isNetworkAvailable(context)) {
            CommonUtils.showCustomeAlertWithStatus(context.getResources().getString(R.string.network_not_found_common), context);

            return;
        }


        String tag_string_req = "ChangePasswordRequest";
        String url = "https://api.example:1337/users/me/update";

        final ProgressDialog pDialog = new ProgressDialog(context);
        pDialog.setMessage("Updating Password..");
        // Not cancelable, so the user waits until one of the two listeners dismisses it.
        pDialog.setCancelable(false);
        pDialog.show();


        StringRequest strReq = new StringRequest(Request.Method.POST,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d("ChangePassword", response.toString());
                JSONParser parser = JSONParser.getInstance();
                try {

                    // The response is parsed into a MainUserBO, and its status flag decides
                    // between closing and showing the server's message.
                    final MainUserBO user = parser.parseReportPic(response);
                    if (user.getStatus()) {

                        // Success closes the change-password dialog. The progress dialog is closed
                        // further down in both outcomes.
                        dismiss();

                    } else {

                        CommonUtils.showAlertWithStatus(user.getMessage(), context);

                    }

                } catch (SHException e) {
                    // A parse failure shows a generic alert instead of crashing, and the dialog
                    // stays open for another try.
                    e.printStackTrace();
                    CommonUtils.showAlertWithStatus("Some thing went wrong", context);

                }
                pDialog.dismiss();
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("ChangePassword", "Error: " + error.getMessage());
                CommonUtils.showAlertWithStatus("Some thing went wrong", context);

                // Network and server errors keep the dialog open so the user can retry.
                pDialog.dismiss();
            }
        }) {

            /**
             * Passing the request parameters
             * */
            @Override
            protected Map<String, String> getParams() {
                // session_token is added only when the stored login info holds one. Only the new
                // password is sent; the old password field is checked for emptiness but never
                // sent.
                Map<String, String> params = new HashMap<String, String>();

                params.put("api_key", "YOUR_API_KEY");
                params.put("app_version", "1.5.2");
                String platform = "android";
                params.put("platform", platform);
                String deviceID = CommonUtils.getDeviceId(context);
                params.put("uuid", deviceID);


                UserInfoBO user = QAPrefrencesManager.getInstance(context).getUserLoginInfoBO();
                if (user.getSessionToken() != null) {
                    params.put("session_token", user.getSessionToken());
                }

                String password = newPass.getText().toString();
                params.put("password", password);

                return params;
            }

        };
        // Logs the request headers. getHeaders declares AuthFailureError, hence the catch.
        try {
            Debug.LogMessage(strReq.getHeaders().toString());
        } catch (AuthFailureError authFailureError) {
            authFailureError.printStackTrace();
        }

        // Queued under the tag "ChangePasswordRequest". The response and error listeners run
        // later, after this method has returned.
        AppController.getInstance().addToRequestQueue(strReq, tag_string_req);


    }


}
