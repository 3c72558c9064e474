/*
 * Registers a new account from this screen, either by posting name, email and password to the
 * sign-up endpoint or by signing in with Facebook and exchanging its access token with the server,
 * both through Volley. A successful user response goes through onSucces, which stores login
 * preferences, pushes a CleverTap sign-up event, sets isPricePlanCall and asks QAUserManager for
 * the pricing plan with this activity as callback. While that flag is set, OnSuccessLoginCallBack
 * passes responses to onPricePlanSuccess, which stores the plan and calls OnSuccess to start
 * onboarding. Facebook results reach the static callbackManager through onActivityResult, and
 * onDestroy clears that manager.
 */
package qa.zalmetia.com.zalmetia.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.clevertap.android.sdk.CleverTapAPI;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.zalmetia.qurancompanion.memorizequran.R;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import qa.zalmetia.com.zalmetia.UserType.QAOnboardingManager;
import qa.zalmetia.com.zalmetia.UserType.QAUserManager;
import qa.zalmetia.com.zalmetia.app.AppController;
import qa.zalmetia.com.zalmetia.bo.Data;
import qa.zalmetia.com.zalmetia.bo.Facebook;
import qa.zalmetia.com.zalmetia.bo.MainPriceBo;
import qa.zalmetia.com.zalmetia.bo.MainUserBO;
import qa.zalmetia.com.zalmetia.bo.Qa;
import qa.zalmetia.com.zalmetia.bo.Subscription;
import qa.zalmetia.com.zalmetia.bo.UserInfoBO;
import qa.zalmetia.com.zalmetia.callbacks.GetPricePlanCallBack;
import qa.zalmetia.com.zalmetia.callbacks.LoginSignUpCallBack;
import qa.zalmetia.com.zalmetia.dialog.AlreadyRegisterdDialog;
import qa.zalmetia.com.zalmetia.exceptions.SHException;
import qa.zalmetia.com.zalmetia.helpers.CommonUtils;
import qa.zalmetia.com.zalmetia.helpers.FieldsValidator;
import qa.zalmetia.com.zalmetia.helpers.FontUtils;
import qa.zalmetia.com.zalmetia.helpers.JSONParser;
import qa.zalmetia.com.zalmetia.helpers.NetworkUtils;
import qa.zalmetia.com.zalmetia.helpers.QAConstants;
import qa.zalmetia.com.zalmetia.helpers.VolleyErrorHelper;
import qa.zalmetia.com.zalmetia.preferences.QAPrefrencesManager;

/**
 * Acts as its own click and focus listener and as the callback target for both LoginSignUpCallBack
 * and GetPricePlanCallBack, so every network and UI path ends in methods of this class.
 */
public class QASignUpActivity extends AppCompatActivity implements View.OnClickListener, LoginSignUpCallBack, GetPricePlanCallBack, View.OnFocusChangeListener {
    /**
     * Progress dialog shared by the email sign-up request; requestForFbToQAServer shows its own
     * local dialog instead of this one.
     */
    ProgressDialog pDialog;
    Context mContext;
    Button mSignUpBtn, mFacebookBtn;
    private EditText mNameView, mEmailViewSignUp, mPasswordViewSignUp;
    /**
     * Static, so it outlives a single instance: created lazily on the first Facebook attempt,
     * reused after that, and set back to null in onDestroy.
     */
    public static CallbackManager callbackManager;
    /**
     * Null until Facebook login succeeds; getParams in requestForFbToQAServer reads it when the
     * token exchange request is built.
     */
    String userFbAccessToken = null;
    /**
     * Read permissions requested from Facebook in requestForFaceBook.
     */
    List<String> permissionNeeds = Arrays.asList("email", "user_friends");
    ImageView passwordShowIcon;
    /**
     * Eye drawables shown at the right end of the password field; which one is visible follows
     * isShowPassword.
     */
    private Drawable img_icon, img_icon_inactive;

    /**
     * False until onSucces runs; once true, OnSuccessLoginCallBack parses its response as price
     * plan JSON instead of user JSON.
     */
    public boolean isPricePlanCall = false;
    /**
     * Tracks whether the password field currently shows plain text; toggled in onClick.
     */
    private boolean isShowPassword = false;
    // CleverTap
    CleverTapAPI cleverTapAPI = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);
        mContext = this;
        mSignUpBtn = (Button) findViewById(R.id.btn_sign_up_submit);
        mSignUpBtn.setOnClickListener(this);
        mFacebookBtn = (Button) findViewById(R.id.button_sign_up_fb);
        mFacebookBtn.setOnClickListener(this);

        mNameView = (EditText) findViewById(R.id.et_sign_up_name);
        mEmailViewSignUp = (EditText) findViewById(R.id.et_sign_up_email);
        mPasswordViewSignUp = (EditText) findViewById(R.id.et_sign_up_ps);
        // Password starts hidden; the eye drawable set at the end of onCreate matches this state.
        mPasswordViewSignUp.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // A tap on the password field toggles visibility through the et_sign_up_ps case in
        // onClick.
        mPasswordViewSignUp.setOnClickListener(this);

        mNameView.setOnFocusChangeListener(this);
        mEmailViewSignUp.setOnFocusChangeListener(this);
        mPasswordViewSignUp.setOnFocusChangeListener(this);

        // Kept for onSucces, which pushes the sign-up event through this object.
        cleverTapAPI = QAUserManager.getInstance().getCleverTapObj(mContext);

        // Created once and reused for every email sign-up attempt on this screen.
        pDialog = new ProgressDialog(mContext);

        // Focus order is name, then email, then password; the password field points to itself, so
        // "next" keeps focus there.
        mNameView.setNextFocusDownId(R.id.et_sign_up_email);
        mEmailViewSignUp.setNextFocusDownId(R.id.et_sign_up_ps);
        mPasswordViewSignUp.setNextFocusDownId(R.id.et_sign_up_ps);

        ((TextView)findViewById(R.id.tv_message)).setText(Html.fromHtml(mContext.getString(R.string.agreement_text)));
        ((TextView)findViewById(R.id.tv_message)).setMovementMethod(LinkMovementMethod.getInstance());



        findViewById(R.id.ll_back_menu).setOnClickListener(this);
        // Each editor listener clears that field's error and returns false, so the keyboard action
        // still gets its default handling, such as moving focus.
        mPasswordViewSignUp.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                mPasswordViewSignUp.setError(null);
                return false;
            }
        });
        mEmailViewSignUp.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                mEmailViewSignUp.setError(null);
                return false;
            }
        });
        mNameView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                mNameView.setError(null);
                return false;
            }
        });
        // Any failure while setting fonts is only printed, so onCreate still finishes and the
        // screen stays usable with default typefaces.
        try {
            setFonts();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // setCompoundDrawables uses the drawable's own bounds, so they are set here explicitly: 55
        // by 43 pixels for the eye, 45 by 43 for the inactive icon.
        img_icon = mContext.getResources().getDrawable(R.drawable.ic_form_eye);
        img_icon.setBounds(0, 0, 55, 43);
        img_icon_inactive = mContext.getResources().getDrawable(R.drawable.ic_form_icon_inactive);
        img_icon_inactive.setBounds(0, 0, 45, 43);
        mPasswordViewSignUp.setCompoundDrawables(null, null, img_icon, null);
    }

    /**
     * Applies the bold title font to the heading and the medium-weight font to labels, inputs and
     * both buttons, always loaded through the application context.
     */
    void setFonts() {
        ((TextView) findViewById(R.id.tv_title)).setTypeface(FontUtils.getEnglishSans700Font(mContext.getApplicationContext()));
        ((TextView) findViewById(R.id.tv_message)).setTypeface(FontUtils.getEnglishFont500(mContext.getApplicationContext()));
        ((TextView) findViewById(R.id.tv_name)).setTypeface(FontUtils.getEnglishFont500(mContext.getApplicationContext()));
        ((TextView) findViewById(R.id.tv_email)).setTypeface(FontUtils.getEnglishFont500(mContext.getApplicationContext()));
        ((TextView) findViewById(R.id.tv_password)).setTypeface(FontUtils.getEnglishFont500(mContext.getApplicationContext()));
        ((EditText) findViewById(R.id.et_sign_up_name)).setTypeface(FontUtils.getEnglishFont500(mContext.getApplicationContext()));
        ((EditText) findViewById(R.id.et_sign_up_email)).setTypeface(FontUtils.getEnglishFont500(mContext.getApplicationContext()));
        ((EditText) findViewById(R.id.et_sign_up_ps)).setTypeface(FontUtils.getEnglishFont500(mContext.getApplicationContext()));
        ((Button) findViewById(R.id.button_sign_up_fb)).setTypeface(FontUtils.getEnglishFont500(mContext.getApplicationContext()));
        ((Button) findViewById(R.id.btn_sign_up_submit)).setTypeface(FontUtils.getEnglishFont500(mContext.getApplicationContext()));

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back_menu:
                finish();
                break;
            case R.id.et_sign_up_ps:
                // An empty password ignores the tap; otherwise the input type, flag and icon flip
                // together, for example hidden becomes visible text with the inactive icon.
                if (!mPasswordViewSignUp.getText().toString().equals("")) {
                    if (!isShowPassword) {
                        mPasswordViewSignUp.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                        isShowPassword = true;
                        mPasswordViewSignUp.setCompoundDrawables(null, null, img_icon_inactive, null);
                    } else {
                        mPasswordViewSignUp.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        isShowPassword = false;
                        mPasswordViewSignUp.setCompoundDrawables(null, null, img_icon, null);
                    }
                }

                break;
            case R.id.btn_sign_up_submit:
                // validateValues returns true when any field failed, so the request is sent only
                // on false.
                if (!validateValues()) {
                    requestForSignUp();
                }
                break;
            case R.id.button_sign_up_fb:
                requestForFaceBook();

                break;
        }
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Input fields get the primary border while focused and the gray border when focus leaves.
        switch (view.getId()) {
            case R.id.et_sign_up_name:
            case R.id.et_sign_up_email:
            case R.id.et_sign_up_ps:
                if (hasFocus) {
                    view.setBackgroundResource(R.drawable.button_primary_border);
                } else {
                    view.setBackgroundResource(R.drawable.button_gray_border);
                }
                break;
        }
    }

    /**
     * Returns true when any check fails. Old errors are cleared first, and all three fields are
     * checked without stopping early, so every problem shows at once; for example, an empty name
     * with a valid email and password returns true and marks only the name field.
     */
    boolean validateValues() {
        mEmailViewSignUp.setError(null);
        mPasswordViewSignUp.setError(null);
        mNameView.setError(null);
        // Store values at the time of the sign-up attempt.
        String email = mEmailViewSignUp.getText().toString();
        String password = mPasswordViewSignUp.getText().toString();
        String name = mNameView.getText().toString();

        boolean cancel = false;
        View focusView = null;

        // Password is required.
        if (TextUtils.isEmpty(password)) {
            mPasswordViewSignUp.setError(mContext.getString(R.string.error_invalid_password));
            focusView = mPasswordViewSignUp;
            cancel = true;
        }
        if (TextUtils.isEmpty(name)) {
            mNameView.setError(mContext.getString(R.string.error_field_required));
            focusView = mNameView;
            cancel = true;
        }

        // Check for a valid email address.
        if (TextUtils.isEmpty(email)) {
            mEmailViewSignUp.setError(mContext.getString(R.string.error_field_required));
            focusView = mEmailViewSignUp;
            cancel = true;
        } else if (!FieldsValidator.validateEmail(email)) {
            mEmailViewSignUp.setError(mContext.getString(R.string.error_invalid_email));
            focusView = mEmailViewSignUp;
            cancel = true;
        }

        return cancel;
    }

    /**
     * Builds the stored UserInfoBO from the server's MainUserBO, records the sign-up event, saves
     * the login and then requests the price plan. Every caller runs this inside a try block, so a
     * null field or a bad number thrown here ends in the sign-up failed alert.
     */
    void onSucces(MainUserBO userInfo) {

        Log.v("onSucces:::REFERRAL", QAPrefrencesManager.getInstance(mContext).getSharedPreferenceReferral("referral"));

        HashMap<String, Object> prodViewedAction = new HashMap<String, Object>();
        QAUserManager.getInstance().applicationContext = mContext;
        UserInfoBO userBO = new UserInfoBO();
        Data signUpUserInfoData = userInfo.getData();
        // The QA and Facebook account entries may each be null; when both are present the Facebook
        // email wins, because its branch runs second.
        Qa qaBO = userInfo.getData().getUser().getAccounts().getQa();
        Facebook fbUser = userInfo.getData().getUser().getAccounts().getFacebook();
        Subscription subs = userInfo.getData().getUser().getSubscription();
        // Both times are turned into strings and parsed back as longs below, then treated as
        // seconds since the epoch.
        String signUpAt=String.valueOf(userInfo.getData().getUser().getSignedUpAt());
        String subExpiry=String.valueOf(subs.getEnd());
        // CleverTap User Property
        QAUserManager.getInstance().identifyCleverTapUserProfile();

        prodViewedAction.clear();
        if (qaBO != null) {
            userBO.setUser_id(signUpUserInfoData.getUser().getId());
            userBO.setEmail(qaBO.getEmail());
            // CleverTap Event
            prodViewedAction.put(QAConstants.CleverTap.Events.SIGNUP_MODE, QAConstants.CleverTap.Events.SIGNUP_MODE_EMAIL);

        }
        if (fbUser != null) {
            userBO.setUser_id(signUpUserInfoData.getUser().getId());
            userBO.setEmail(fbUser.getRawData().getEmail());
            // CleverTap Event
            prodViewedAction.put(QAConstants.CleverTap.Events.SIGNUP_MODE, QAConstants.CleverTap.Events.SIGNUP_MODE_FB);
        }
        // Seconds become milliseconds for Date, for example 1000 gives 1,000,000 ms; a non-numeric
        // value throws NumberFormatException to the caller's catch.
        prodViewedAction.put(QAConstants.CleverTap.Events.SIGNUP_DATE, new Date(Long.parseLong(signUpAt) * 1000L));
        prodViewedAction.put(QAConstants.CleverTap.Events.SIGNUP_TRIAL_EXPIRY, new Date(Long.parseLong(subExpiry) * 1000L));
        // The map now holds the sign-up mode (if an account entry was found), the sign-up date and
        // the trial expiry date.
        cleverTapAPI.event.push(QAConstants.CleverTap.Events.SIGNUP, prodViewedAction);
        userBO.setFullName(signUpUserInfoData.getUser().getName());
        userBO.setSessionToken(signUpUserInfoData.getSessionToken());
        userBO.setImage_url(signUpUserInfoData.getUser().getPicture());
        String quranType = signUpUserInfoData.getUser().getSettings().getQuranScript();
        // Maps the three known script names to 0, 1 and 2; any other value leaves quran_type
        // unset, and a null value throws in the switch and reaches the caller's catch.
        switch (quranType) {
            case "medina-script":
                userBO.setQuran_type(0);
                break;
            case "urdu-13-script":
                userBO.setQuran_type(1);
                break;
            case "urdu-15-script":
                userBO.setQuran_type(2);
                break;
        }
        String designType = signUpUserInfoData.getUser().getSettings().getQuranDesign();
        // "normal" maps to 0 and "ayah-by-ayah" to 2; no value here produces 1, and unknown values
        // leave quran_design unset.
        switch (designType) {
            case "normal":
                userBO.setQuran_design(0);
                break;
            case "ayah-by-ayah":
                userBO.setQuran_design(2);
                break;
        }
        QAPrefrencesManager.getInstance(mContext).setLoginPreference(userBO, 0);
        // Default reciter and translator are written to static fields on every successful sign-up,
        // overwriting earlier choices.
        QAPrefrencesManager.selectedReciter="Saad Al-Ghamdi";
        QAPrefrencesManager.selectedTranslator="Yusuf Ali";
        // Must be set before the plan request so its response is routed to onPricePlanSuccess
        // rather than parsed as a user.
        isPricePlanCall = true;
        QAUserManager.getInstance().getPricingPlanDataCall(this);

    }

    /**
     * Checks connectivity, then posts a JSON body with the form fields, app metadata, device id
     * and any stored referral. The dialog cannot be cancelled and is dismissed in both listeners.
     */
    public void requestForSignUp() {
        Log.v("reqSignUp::: REFERRAL ","BEFORE SIGNUP");
        Log.v("reqSignUp::: REFERRAL ",QAPrefrencesManager.getInstance(mContext).getSharedPreferenceReferral("referral"));
        if (!NetworkUtils.isNetworkAvailable(mContext)) {
            CommonUtils.showCustomeAlertWithStatus(mContext.getResources().getString(R.string.network_not_found_common), mContext);
        } else {
            String tag_string_req = "SignUpRequest";

            String url = "https://api.example:1337/account/signup";
            pDialog.setMessage("Loading....");
            pDialog.setCancelable(false);
            pDialog.show();
            JSONObject params = new JSONObject();
            try {
                params.put("name", mNameView.getText().toString());
                params.put("email", mEmailViewSignUp.getText().toString());
                params.put("password", mPasswordViewSignUp.getText().toString());
                params.put("api_key", "YOUR_API_KEY");
                params.put("app_version", "1.5.2");
                params.put("platform", "android");
                params.put("uuid", CommonUtils.getDeviceId(mContext));
                Log.v("SignUpPara::: REFERRAL ",QAPrefrencesManager.getInstance(mContext).getSharedPreferenceReferral("referral"));

                // The referral is sent only when the stored value is non-null and non-empty.
                if (QAPrefrencesManager.getInstance(mContext).getSharedPreferenceReferral("referral") != null && !QAPrefrencesManager.getInstance(mContext).getSharedPreferenceReferral("referral").isEmpty())
                    params.put("referral", QAPrefrencesManager.getInstance(mContext).getSharedPreferenceReferral("referral"));
            } catch (JSONException e) {
                // A JSONException is only printed; the request still goes out with whatever fields
                // were added before it.
                e.printStackTrace();
            }

            JsonObjectRequest signupReq = new JsonObjectRequest(Request.Method.POST, url, params,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            JSONParser parser = JSONParser.getInstance();
                            try {
                                // A true status clears the stored referral and then runs onSucces,
                                // populateUser and saveObjectInFile in that order; a false status
                                // shows the server message in AlreadyRegisterdDialog.
                                MainUserBO user = parser.parseReportPic(response.toString());
                                if (user.getStatus()) {
                                    Log.v("reqSignUp::: REFERRAL ",QAPrefrencesManager.getInstance(mContext).getSharedPreferenceReferral("referral"));
                                    Log.v("reqSignUp::: REFERRAL ",QAPrefrencesManager.getInstance(mContext).getSharedPreferenceReferral("referral"));

                                    // The referral is removed only after a successful sign-up, so
                                    // a failed attempt keeps it for the next try.
                                    if (QAPrefrencesManager.getInstance(mContext).getSharedPreferenceReferral("referral") != null && !QAPrefrencesManager.getInstance(mContext).getSharedPreferenceReferral("referral").isEmpty())
                                        QAPrefrencesManager.getInstance(mContext).removeSharedPrefrences("referral");

                                    onSucces(user);
                                    QAUserManager.getInstance().populateUser(user);
                                    CommonUtils.saveObjectInFile(mContext, user);
                                } else {
                                    AlreadyRegisterdDialog alreadyRegisterdDialog = new AlreadyRegisterdDialog(mContext, user.getMessage());
                                    alreadyRegisterdDialog.show();

                                }
                            } catch (SHException e) {
                                CommonUtils.showCustomeAlertWithStatus(mContext.getResources().getString(R.string.sign_up_fail), mContext);
                            } catch (Exception e) {
                                CommonUtils.showCustomeAlertWithStatus(mContext.getResources().getString(R.string.sign_up_fail), mContext);
                            }
                            // Dismissed after either branch; because onSucces only queues the plan
                            // request, the dialog closes before that second response arrives.
                            if (pDialog != null && pDialog.isShowing()) {
                                pDialog.dismiss();

                            }

                        }

                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // Any exception while building the error message is swallowed, so the dialog
                    // is still dismissed below.
                    try {
                        CommonUtils.showCustomeAlertWithStatus(VolleyErrorHelper.getErrorType(error, mContext), mContext);
                    } catch (Exception e) {

                    }

                    if (pDialog != null && pDialog.isShowing()) {
                        pDialog.dismiss();
                    }
                }
            });

            // Timeout in milliseconds from QAConstants, combined with Volley's default retry count
            // and backoff multiplier.
            int socketTimeout = QAConstants.TIME_OUT_VALUE;
            RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
            signupReq.setRetryPolicy(policy);
            // Queued under the tag "SignUpRequest" through the shared AppController queue.
            AppController.getInstance().addToRequestQueue(signupReq, tag_string_req);
        }

    }

    /**
     * Exchanges the Facebook access token for an app user with a form-encoded POST. The local
     * pDialog hides the field of the same name, so only this dialog is dismissed in the listeners.
     */
    public void requestForFbToQAServer() {
        String tag_string_req = "FbRequest";
        String url = "https://api.example:1337/account/login/facebook";
        ProgressDialog pDialog = new ProgressDialog(mContext);
        pDialog.setMessage("Loading...");
        pDialog.setCancelable(false);
        pDialog.show();
        StringRequest strReq = new StringRequest(Request.Method.POST,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                JSONParser parser = JSONParser.getInstance();
                try {
                    // Same success handling as the email path, but a false status shows a plain
                    // alert with the server message, and the stored referral is not touched.
                    MainUserBO user = parser.parseReportPic(response);
                    if (user.getStatus()) {
                        onSucces(user);
                        QAUserManager.getInstance().populateUser(user);
                        CommonUtils.saveObjectInFile(QASignUpActivity.this, user);
                    } else {
                        CommonUtils.showAlertWithStatus(user.getMessage(), QASignUpActivity.this);
                    }
                } catch (SHException e) {
                    CommonUtils.showCustomeAlertWithStatus(mContext.getResources().getString(R.string.sign_up_fail), mContext);
                } catch (Exception e) {
                    CommonUtils.showCustomeAlertWithStatus(mContext.getResources().getString(R.string.sign_up_fail), mContext);
                }
                pDialog.dismiss();
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    CommonUtils.showCustomeAlertWithStatus(VolleyErrorHelper.getErrorType(error, QASignUpActivity.this), QASignUpActivity.this);
                } catch (Exception e) {

                }
                pDialog.dismiss();
            }
        }) {

            // Volley calls this when it builds the request body; userFbAccessToken was set in the
            // Facebook onSuccess callback before this request was created.
            @Override
            protected Map<String, String> getParams() {
                // Posting parameters to login url
                Map<String, String> params = new HashMap<String, String>();
                params.put("api_key", "YOUR_API_KEY");
                params.put("app_version", "1.5.2");
                params.put("platform", "android");
                params.put("uuid", CommonUtils.getDeviceId(mContext));
                // The token is added only when non-empty.
                if (!userFbAccessToken.isEmpty())
                    params.put("access_token", userFbAccessToken);

                return params;
            }

        };

        int socketTimeout = QAConstants.TIME_OUT_VALUE;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        strReq.setRetryPolicy(policy);
        AppController.getInstance().addToRequestQueue(strReq, tag_string_req);

    }

    /**
     * Parses the plan response; a true status stores the plan in QAUserManager and in a file and
     * then continues to OnSuccess, a false status shows the server message, and a null result
     * shows a generic alert.
     */
    void onPricePlanSuccess(String response) {
        JSONParser parser = JSONParser.getInstance();
        try {

            MainPriceBo mainPriceBo = parser.parsePricePlanData(response);
            if (mainPriceBo != null && mainPriceBo.getStatus()) {
                QAUserManager.getInstance().setPricePlanObject(mainPriceBo);
                CommonUtils.savePriceObjectInFile(mContext, mainPriceBo);
                ((GetPricePlanCallBack) mContext).OnSuccess();

            } else if (mainPriceBo != null) {
                CommonUtils.showAlertWithStatus(mainPriceBo.getMessage(), mContext);
            } else {
                CommonUtils.showAlertWithStatus("Some Problem Occured. Please try again.", mContext);
            }
        } catch (SHException e) {

            CommonUtils.showCustomeAlertWithStatus(mContext.getResources().getString(R.string.sign_up_fail), mContext);
        } catch (Exception e) {
            CommonUtils.showCustomeAlertWithStatus(mContext.getResources().getString(R.string.sign_up_fail), mContext);
        }

    }

    @Override
    public void OnSuccess() {

        JSONObject obj = new JSONObject();
        if (QAUserManager.getInstance().isLifetimefreeUser()) {
            try {
                obj.put("UserType", "Life Time Free");
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        } else if (QAUserManager.getInstance().isProUser()) {
            try {
                obj.put("UserType", "PRO");
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        } else {
            try {
                obj.put("UserType", "Trial");
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
        QAOnboardingManager.getInstance(QASignUpActivity.this).startOnboardingBeforeSurah();

    }

    @Override
    public void OnFailure(String error) {
        // Price plan failures show a fixed alert; the error text passed in is not shown.
        CommonUtils.showAlertWithStatus("Some thing went wrong", QASignUpActivity.this);
    }

    /**
     * Checks connectivity, initialises the Facebook SDK, creates the callback manager once and
     * starts login. The result comes back through onActivityResult after this method returns, so
     * the callback registered just after the login call is in place in time.
     */
    public void requestForFaceBook() {
        if (!NetworkUtils.isNetworkAvailable(mContext)) {
            CommonUtils.showCustomeAlertWithStatus(mContext.getResources().getString(R.string.network_not_found_common), mContext);
        } else {
            FacebookSdk.sdkInitialize(getApplicationContext());
            if (callbackManager == null)
                callbackManager = CallbackManager.Factory.create();
            LoginManager.getInstance().logInWithReadPermissions(this, permissionNeeds);

            LoginManager.getInstance().registerCallback(callbackManager,
                    new FacebookCallback<LoginResult>() {
                        @Override
                        public void onSuccess(LoginResult loginResults) {
                            // The token is stored first because requestForFbToQAServer reads it
                            // when building its parameters.
                            userFbAccessToken = loginResults.getAccessToken().getToken();
                            requestForFbToQAServer();
                        }

                        @Override
                        public void onCancel() {
                            // Cancelling the Facebook dialog only shows a toast; no request is
                            // sent.
                            Toast.makeText(mContext, "Permissions are not granted.", Toast.LENGTH_SHORT).show();

                        }

                        @Override
                        public void onError(FacebookException e) {
                            CommonUtils.showAlertWithStatus(e.getMessage(), QASignUpActivity.this);

                        }
                    });

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards results to the Facebook callback manager so the FacebookCallback above fires;
        // this is skipped when no Facebook login has been started.
        super.onActivityResult(requestCode, resultCode, data);
        if (callbackManager != null)
            callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Clearing the static manager makes the next instance create a fresh one instead of
        // reusing this activity's manager.
        callbackManager = null;
        super.onDestroy();
    }

    @Override
    public void OnSuccessLoginCallBack(String response) {

        if (response != null && response.equalsIgnoreCase("No Network")) {

            CommonUtils.showCustomeAlertWithStatus(mContext.getResources().getString(R.string.bad_network_found), mContext);
        } else {
            if (isPricePlanCall) {
                onPricePlanSuccess(response);
            } else {

                JSONParser parser = JSONParser.getInstance();
                try {
                    MainUserBO user = parser.parseReportPic(response);
                    if (user != null && user.getStatus()) {
                        onSucces(user);
                        QAUserManager.getInstance().populateUser(user);
                        CommonUtils.saveObjectInFile(mContext, user);
                    } else if (user != null) {
                        CommonUtils.showAlertWithStatus(user.getMessage(), mContext);
                    } else {
                        CommonUtils.showAlertWithStatus("Some Problem Occured. Please try again.", mContext);
                    }
                } catch (SHException e) {
                    CommonUtils.showCustomeAlertWithStatus(mContext.getResources().getString(R.string.sign_up_fail), mContext);
                } catch (Exception e) {
                    CommonUtils.showCustomeAlertWithStatus(mContext.getResources().getString(R.string.sign_up_fail), mContext);

                }
            }

        }
    }

    @Override
    public void OnLoginFailure(String error) {
        // Shows the failure text passed in, unchanged.
        CommonUtils.showCustomeAlertWithStatus(error, mContext);
    }

}
