/*
 * Shows a full-screen dialog where the user enters an email address and asks the server to send a
 * password reset. Tapping submit runs validate(), which marks the email field with an error and
 * returns true when the input is rejected. Only when validate() returns false does
 * sendForgotPasswordRequest() post the email, fixed app fields and a device id to the
 * forgot-password endpoint through the shared Volley queue. A blocking progress dialog stays up
 * until the success or error listener dismisses it. The server's message, or a generic error, is
 * then shown in an alert.
 */
package qa.zalmetia.com.zalmetia.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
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
import qa.zalmetia.com.zalmetia.exceptions.SHException;
import qa.zalmetia.com.zalmetia.helpers.CommonUtils;
import qa.zalmetia.com.zalmetia.helpers.Debug;
import qa.zalmetia.com.zalmetia.helpers.FieldsValidator;
import qa.zalmetia.com.zalmetia.helpers.FontUtils;
import qa.zalmetia.com.zalmetia.helpers.JSONParser;
import qa.zalmetia.com.zalmetia.helpers.NetworkUtils;

/**
 * Acts as its own click listener for the submit button and the close image; both are wired in
 * onCreate.
 */
public class ForgotPasswordDialog extends Dialog implements
        android.view.View.OnClickListener {

    /**
     * Used for resources, fonts, the network check, the device id and every alert, so it must stay
     * valid while a request is in flight.
     */
    public Context context;
    public Dialog d;
    public View yes, no;
    public EditText forgetEmail;

    public ForgotPasswordDialog(Context context) {
        // The translucent, title-less full-screen theme lets the dialog layout draw its own
        // backdrop over the caller.
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forgot_password);

        // The submit and close views are held as plain Views because only their click listeners
        // are needed here.
        yes =  findViewById(R.id.btn_submit);
        no =  findViewById(R.id.img_close);

        forgetEmail = (EditText) findViewById(R.id.et_forgetEmail);


        yes.setOnClickListener(this);
        no.setOnClickListener(this);


        // Adjust-pan moves the window instead of resizing it, so the email field stays visible
        // above the soft keyboard.
        getWindow().setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        setFonts();
    }


    /**
     * Looks each view up again by id, so it only works after setContentView has inflated the
     * layout in onCreate.
     */
    public void setFonts(){


        Button btnContinue = (Button)findViewById(R.id.btn_submit);
        btnContinue.setTypeface(FontUtils.getEnglishFont500(context.getApplicationContext()));

        TextView txtTitle = (TextView)findViewById(R.id.tv_title);
        txtTitle.setTypeface(FontUtils.getEnglishSans700Font(context.getApplicationContext()));

        TextView txtDescp = (TextView)findViewById(R.id.tv_description);
        txtDescp.setTypeface(FontUtils.getEnglishSans300Font(context.getApplicationContext()));

        EditText edtForgetEmail = (EditText)findViewById(R.id.et_forgetEmail);
        edtForgetEmail.setTypeface(FontUtils.getEnglishFont500(context.getApplicationContext()));
    }
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.img_close:
                dismiss();
                break;

            case R.id.btn_submit:

                // validate() returns true when the email is rejected, so the request is sent only
                // when it returns false.
                if(!validate()){

                    sendForgotPasswordRequest();
                }

                break;
            default:
                break;
        }
    }

    /**
     * With no network, the user gets an alert and nothing is queued; otherwise the request is
     * built and queued, and the reply comes back on the listeners below.
     */
    public void sendForgotPasswordRequest(){
        if(!NetworkUtils.isNetworkAvailable(context)){

            CommonUtils.showCustomeAlertWithStatus(context.getResources().getString(R.string.network_not_found_common), context);
        }else{

            String tag_string_req = "ForgotRequest";
            String url = "https://api.example:1337/account/forgot_password";
            // The progress dialog cannot be cancelled by the user, so each listener must dismiss
            // it or it stays on screen.
            final ProgressDialog pDialog = new ProgressDialog(context);
            pDialog.setMessage("Loading....");
            pDialog.setCancelable(false);
            pDialog.show();

            StringRequest strReq = new StringRequest(Request.Method.POST,
                    url, new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                    Log.d("Forgot", "" + response.toString());
                    JSONParser jsonParser = JSONParser.getInstance();
                    try {
                        // The success and failure branches both show the server's message, so the
                        // status flag does not change what the user sees.
                        MainUserBO mainUserBO = jsonParser.parseReportPic(response);
                        if (mainUserBO.getStatus()){


                            CommonUtils.showAlertWithStatus(mainUserBO.getMessage(),context);
                        }else{

                            CommonUtils.showAlertWithStatus(mainUserBO.getMessage(),context);
                        }
                    } catch (SHException e) {
                        e.printStackTrace();
                        CommonUtils.showAlertWithStatus("Some thing went wrong",context);
                    }


                    pDialog.dismiss();

                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d("Forgot", "Error: " + error.getMessage());
                    CommonUtils.showAlertWithStatus("Some thing went wrong",context);
                    pDialog.dismiss();

                }
            }) {

                // Volley calls this when it builds the POST body, so the email is read from the
                // field at send time, not when the request object is created.
                @Override
                protected Map<String, String> getParams() {
                    // Posting parameters to forgot password url
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("email", forgetEmail.getText().toString());
                    params.put("api_key", "YOUR_API_KEY");
                    params.put("app_version", "1.5.2");
                    params.put("platform", "android");
                    // Identifies the device to the server alongside the fixed app version and
                    // platform values.
                    params.put("uuid", CommonUtils.getDeviceId(context));
                    Debug.LogMessage(params.toString());
                    return params;
                }

            };


            try {
                // getHeaders() declares AuthFailureError, so logging the headers needs this try
                // block even though the request is still queued afterwards.
                Debug.LogMessage(strReq.getHeaders().toString());
            } catch (AuthFailureError e) {
                e.printStackTrace();
            }
            // Adding request to request queue
            AppController.getInstance().addToRequestQueue(strReq, tag_string_req);
        }
    }

    /**
     * Clears any earlier error first, then flags an empty field as required or a malformed address
     * as invalid, for example "abc" fails validateEmail and gets the invalid-email message.
     */
    boolean validate(){
        boolean cancel = false;
        View focusView = null;

        // Reset errors.
        forgetEmail.setError(null);

        // Store values at the time of the request.
        String email = forgetEmail.getText().toString();


        // Check for a valid email address.
        if (TextUtils.isEmpty(email)) {
            forgetEmail.setError("This field is required");
            focusView = forgetEmail;
            cancel = true;
        } else if (!FieldsValidator.validateEmail(email)) {
            forgetEmail.setError(context.getString(R.string.error_invalid_email));
            focusView = forgetEmail;
            cancel = true;
        }
        // true means the input was rejected and no request should be sent.
        return cancel;
    }
}
