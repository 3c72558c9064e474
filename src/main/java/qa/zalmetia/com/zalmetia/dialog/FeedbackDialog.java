/*
 * Lets the user type feedback and posts it to the server. onCreate binds the views, routes the
 * submit button and the close area to onClick, and creates the progress dialog. A submit tap first
 * clears any shown error; then submitFeedback checks the text and the network, sends a POST with
 * device and session fields plus the review, and handles the reply. showError and hideError switch
 * the same three things, the error label's visibility, the text colour and the underline drawable,
 * so each undoes the other.
 */
package qa.zalmetia.com.zalmetia.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.zalmetia.qurancompanion.memorizequran.R;

import org.json.JSONException;
import org.json.JSONObject;

import qa.zalmetia.com.zalmetia.app.AppController;
import qa.zalmetia.com.zalmetia.helpers.CommonUtils;
import qa.zalmetia.com.zalmetia.helpers.FontUtils;
import qa.zalmetia.com.zalmetia.helpers.NetworkUtils;
import qa.zalmetia.com.zalmetia.preferences.QAPrefrencesManager;

public class FeedbackDialog extends Dialog implements View.OnClickListener{

    private Context mContext;
    private EditText mFeedbackTextbox;
    private TextView mErrorTextView;
    private Button mSubmitFeedbackButton;

    /**
     * Built once in onCreate and reused for every submission; it is set non-cancelable, so only a
     * response listener closes it.
     */
    private ProgressDialog mLoadingDialog;

    public FeedbackDialog(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_feedback);
        mFeedbackTextbox = (EditText) findViewById(R.id.et_review);
        mErrorTextView = (TextView) findViewById(R.id.tv_error);
        mSubmitFeedbackButton = (Button) findViewById(R.id.btn_submit_feedback);
        mSubmitFeedbackButton.setOnClickListener(this);
        findViewById(R.id.ll_close_dialog).setOnClickListener(this);
        mLoadingDialog = new ProgressDialog(mContext);
        setFonts();
    }

    /**
     * Needs the views from onCreate; called earlier, the fields would still be null.
     */
    public void setFonts() {
        ((TextView)findViewById(R.id.tv_title)).setTypeface(FontUtils.getEnglishSans700Font(mContext));
        mFeedbackTextbox.setTypeface(FontUtils.getEnglishSans700Font(mContext));
        mErrorTextView.setTypeface(FontUtils.getEnglishSans300Font(mContext));
        mSubmitFeedbackButton.setTypeface(FontUtils.getEnglishFont500(mContext));
    }

    /**
     * Leaves the dialog open and marks the text box with the error colour and red underline, next
     * to the message.
     */
    public void showError(String message) {
        mErrorTextView.setText(message);
        mErrorTextView.setVisibility(View.VISIBLE);
        mFeedbackTextbox.setTextColor(Color.parseColor("#f44336"));
        mFeedbackTextbox.setBackgroundResource(R.drawable.underline_red);
    }

    /**
     * Puts back the default text colour and black underline, so a new attempt starts from the
     * normal look.
     */
    public void hideError() {
        mErrorTextView.setVisibility(View.GONE);
        mFeedbackTextbox.setTextColor(Color.parseColor("#222222"));
        mFeedbackTextbox.setBackgroundResource(R.drawable.underline_black);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.ll_close_dialog:
                dismiss();
                break;
            case R.id.btn_submit_feedback:
                hideError();
                // hideError runs first, so an earlier message is gone before validation may show a
                // new one.
                submitFeedback(mFeedbackTextbox.getText().toString());
                break;
        }
    }

    private void submitFeedback(String review) {
        // Empty text shows an inline error and sends nothing; text made only of spaces is not
        // empty and is sent.
        if (review.isEmpty() || review == null) {
            showError("Reviews is required");
            return;
        }

        // With no network, a snackbar is shown on the dialog's main layout and no progress dialog
        // appears.
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            CommonUtils.showSnackBar(findViewById(R.id.ll_dialog_main), mContext.getString(R.string.no_internet_connectivity), R.color.snackbar_red);
            return;
        }

        mLoadingDialog.setMessage("Submitting Feedback...");
        mLoadingDialog.setCancelable(false);
        mLoadingDialog.show();

        String url = "https://service.example:1337/feedback";
        JSONObject params = new JSONObject();
        try {
            params.put("api_key", "YOUR_API_KEY");
            params.put("app_version", "1.5.2");
            params.put("platform", "android");
            params.put("uuid", CommonUtils.getDeviceId(getContext()));
            // The session token is added only when the stored login info holds one.
            String token = QAPrefrencesManager.getInstance(getContext()).getUserLoginInfoBO().getSessionToken();
            if (token != null)
                params.put("session_token", token);
            params.put("review", review);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest submitFeedback = new JsonObjectRequest(Request.Method.POST, url, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                mLoadingDialog.dismiss();
                try {
                    // On success the dialog closes first and then a thank-you alert is shown
                    // through the caller's context.
                    if (response.getBoolean("status")) {
                        dismiss();
                        CommonUtils.showAlertWithStatus("Submitted Feedback.\nThanks!", mContext);
                    } else {
                        // A message that matches the invalid-session string, ignoring case, gets
                        // an alert; any other server message is shown inline under the text box,
                        // and the dialog stays open.
                        if (response.getString("message").equalsIgnoreCase(mContext.getString(R.string.error_invalid_session)))
                            CommonUtils.showAlertWithStatus(response.getString("message"), mContext);
                        else
                            showError(response.getString("message"));
                    }
                } catch (JSONException e) {
                    // A reply without a readable status or message shows a generic alert, and the
                    // dialog stays open for another try.
                    CommonUtils.showAlertWithStatus("Something went wrong", mContext);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or HTTP failure closes the progress dialog and shows a generic alert,
                // and the typed feedback is kept.
                mLoadingDialog.dismiss();
                CommonUtils.showAlertWithStatus("Something went wrong", mContext);
            }
        });

        // The request is queued under the tag "SubmitFeedback" in the app-wide request queue.
        AppController.getInstance().addToRequestQueue(submitFeedback, "SubmitFeedback");

    }
}
