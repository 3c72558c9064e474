/*
 * Signs a user in with an email and password or through Facebook, then loads the user's price plan
 * and starts onboarding. Submit runs validateValues, then requestForSignIn posts the credentials
 * with Volley. The Facebook button runs requestForFaceBook, and its callback passes the token to
 * requestForFbToQAServer; onActivityResult forwards the result to the Facebook CallbackManager. On
 * a successful reply, onSucces stores the user, sets isPricePlanCall and asks QAUserManager for
 * the price plan, so the next OnSuccessLoginCallBack is handled by onPricePlanSuccess, which ends
 * in OnSuccess starting onboarding. Both requests share one progress dialog field.
 */
package qa.zalmetia.com.zalmetia.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.text.TextUtils;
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
import com.android.volley.toolbox.StringRequest;
import com.clevertap.android.sdk.CleverTapAPI;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.zalmetia.qurancompanion.memorizequran.R;

import java.io.File;
import java.util.Arrays;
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
import qa.zalmetia.com.zalmetia.bo.UserInfoBO;
import qa.zalmetia.com.zalmetia.callbacks.GetPricePlanCallBack;
import qa.zalmetia.com.zalmetia.callbacks.LoginSignUpCallBack;
import qa.zalmetia.com.zalmetia.dialog.ForgotPasswordDialog;
import qa.zalmetia.com.zalmetia.exceptions.SHException;
import qa.zalmetia.com.zalmetia.helpers.CommonUtils;
import qa.zalmetia.com.zalmetia.helpers.FieldsValidator;
import qa.zalmetia.com.zalmetia.helpers.FontUtils;
import qa.zalmetia.com.zalmetia.helpers.JSONParser;
import qa.zalmetia.com.zalmetia.helpers.NetworkUtils;
import qa.zalmetia.com.zalmetia.helpers.QAConstants;
import qa.zalmetia.com.zalmetia.helpers.VolleyErrorHelper;
import qa.zalmetia.com.zalmetia.preferences.QAPrefrencesManager;
import qa.zalmetia.com.zalmetia.sync.SaveDataToDBAsyncTask;

/**
 * Acts as its own click, focus, price-plan and login callback, so QAUserManager can report back to
 * this instance when it is passed as `this`.
 */
@SuppressWarnings("ALL")
public class RegistrationActivity extends AppCompatActivity implements View.OnClickListener, GetPricePlanCallBack, LoginSignUpCallBack, View.OnFocusChangeListener {
    private EditText mEmailViewSignUp;
    private EditText mPasswordViewSignUp;
    /**
     * Holds the progress dialog of the latest request only; each request method builds a new one,
     * and the response listeners dismiss whichever one is current.
     */
    private ProgressDialog pDialog;
    CallbackManager callbackManager;
    Button mFacebookBtn;

    /**
     * Written by the Facebook success callback and read later by getParams in
     * requestForFbToQAServer, so it must be set before that request is queued.
     */
    String userFbAccessToken = null;
    /**
     * Read permissions requested from Facebook at login time.
     */
    List<String> permissionNeeds = Arrays.asList("email", "user_friends");
    CleverTapAPI cleverTapAPI =null;
    /**
     * Static, so the show-password state is shared by every instance. onCreate resets it so it
     * matches the masked field and the eye icon picked on creation.
     */
    private static boolean isShowPassword = false;
    private Drawable img_icon, img_icon_inactive;
    ImageView passwordShowIcon;
    /**
     * Switches OnSuccessLoginCallBack from parsing a user to parsing a price plan; onSucces sets
     * it just before it asks for the plan.
     */
    public boolean isPricePlanCall = false;
    View mforgotPassword;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sign_in_layout);

        mforgotPassword=findViewById(R.id.tv_forgot_password);
        mFacebookBtn = (Button) findViewById(R.id.button_sign_up_fb);
        // CleverTap instance used by onSucces to push LOGIN events.
        cleverTapAPI = QAUserManager.getInstance().getCleverTapObj(RegistrationActivity.this);

        findViewById(R.id.button_sign_up_fb).setOnClickListener(this);
        findViewById(R.id.btn_sign_up_submit).setOnClickListener(this);
        findViewById(R.id.tv_forgot_password).setOnClickListener(this);
        findViewById(R.id.ll_back_menu).setOnClickListener(this);
        mforgotPassword.setOnClickListener(this);


        mFacebookBtn.setOnClickListener(this);
        mPasswordViewSignUp= (EditText) findViewById(R.id.et_sign_up_ps);
        // A tap on the password field itself toggles the password between shown and masked (see
        // the et_sign_up_ps case in onClick).
        mPasswordViewSignUp.setOnClickListener(this);
        mEmailViewSignUp= (EditText) findViewById(R.id.et_sign_up_email);
        mEmailViewSignUp.setOnFocusChangeListener(this);
        mPasswordViewSignUp.setOnFocusChangeListener(this);
        selectUIView();

        // Moves focus from the email field to the password field when the keyboard's next action
        // is used.
        mEmailViewSignUp.setNextFocusDownId(R.id.et_sign_up_ps);

        // Editor actions clear any validation error on the field; returning false lets the
        // keyboard's default action still run.
        mPasswordViewSignUp.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                             mPasswordViewSignUp.setError(null);
                return false;
            }
        });

        mEmailViewSignUp.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                mEmailViewSignUp.setError(null);
                return false;
            }
        });

        // Bounds are set by hand because setCompoundDrawables, unlike the intrinsic-bounds
        // variant, draws nothing without them; the open eye is 55 by 43 pixels.
        img_icon = getApplicationContext().getResources().getDrawable(R.drawable.ic_form_eye);
        img_icon.setBounds(0, 0, 55, 43);

        // The inactive icon is narrower (45 by 43) and is shown while the password is visible.
        img_icon_inactive = getApplicationContext().getResources().getDrawable(R.drawable.ic_form_icon_inactive);
        img_icon_inactive.setBounds(0, 0, 45, 43);

        isShowPassword = false;
        mPasswordViewSignUp.setCompoundDrawables(null,null,img_icon,null);
        setFonts();

        // The temporary photo directory is deleted each time this screen is created.
        String filePath = QAConstants.EXTERNAL_FILE_TEMP_PHOTO_DIRECTORY;
        File f = new File(filePath);
        CommonUtils.deleteDirectory(f);

    }

    /**
     * Applies the app's English typefaces to each label, field and button of sign_in_layout; the
     * view ids must exist in that layout or the casts fail.
     */
    void setFonts(){

        ((TextView)findViewById(R.id.tv_title)).setTypeface(FontUtils.getEnglishSans700Font(getApplicationContext()));
        ((TextView)findViewById(R.id.tv_email)).setTypeface(FontUtils.getEnglishFont500(getApplicationContext()));
        ((TextView)findViewById(R.id.tv_password)).setTypeface(FontUtils.getEnglishFont500(getApplicationContext()));
        ((EditText)findViewById(R.id.et_sign_up_email)).setTypeface(FontUtils.getEnglishFont500(getApplicationContext()));
        ((EditText)findViewById(R.id.et_sign_up_ps)).setTypeface(FontUtils.getEnglishFont500(getApplicationContext()));
        ((TextView)findViewById(R.id.tv_forgot_password)).setTypeface(FontUtils.getEnglishFont500(getApplicationContext()));
        ((Button)findViewById(R.id.button_sign_up_fb)).setTypeface(FontUtils.getEnglishFont500(getApplicationContext()));
        ((Button)findViewById(R.id.btn_sign_up_submit)).setTypeface(FontUtils.getEnglishFont500(getApplicationContext()));




    }



    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Makes the forgot-password link visible.
     */
    void selectUIView(){

        mforgotPassword.setVisibility(View.VISIBLE);

    }


    /**
     * Dispatches on the clicked view id; the submit and Facebook paths each check the network
     * before they build a request.
     */
    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.ll_back_menu:
                finish();
                break;

            case R.id.et_sign_up_ps:
                // With an empty field the tap does nothing, so an empty password is never toggled.
                if (!mPasswordViewSignUp.getText().toString().equals("")) {

                    // When masked, switch to the visible-password input type and show the inactive
                    // icon; the else branch restores the masked type and the eye icon, so icon and
                    // flag stay in step.
                    if (!isShowPassword) {
                        mPasswordViewSignUp
                                .setInputType(InputType.TYPE_CLASS_TEXT
                                        | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                        isShowPassword = true;
                        mPasswordViewSignUp.setCompoundDrawables(null,null,img_icon_inactive,null);
                    }
                    else {
                        mPasswordViewSignUp
                                .setInputType(InputType.TYPE_CLASS_TEXT
                                        | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        isShowPassword = false;
                        mPasswordViewSignUp.setCompoundDrawables(null,null,img_icon,null);

                    }

                }
                break;

            case R.id.btn_sign_up_submit:
                // validateValues returns true when there is an error, so the request is sent only
                // when it returns false.
                if (!validateValues())
                    requestForSignIn();
                break;

            case R.id.button_sign_up_fb:
                requestForFaceBook();
                break;

            case R.id.tv_forgot_password:
              // Password reset is handled entirely by ForgotPasswordDialog.
              ForgotPasswordDialog dialog= new ForgotPasswordDialog(RegistrationActivity.this);
                dialog.show();


                break;

        }

    }


    /**
     * Highlights the focused email or password field with the primary border and puts the gray
     * border back on the field that loses focus.
     */
    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        switch (view.getId()){
            case R.id.et_sign_up_email:
            case R.id.et_sign_up_ps:
                if(hasFocus)
                    view.setBackgroundResource(R.drawable.button_primary_border);
                else
                    view.setBackgroundResource(R.drawable.button_gray_border);
        }
    }



    /**
     * Handles a user reply whose status is true: registers the user with QAUserManager, records a
     * CleverTap login event, saves the user to the database, fills UserInfoBO for the login
     * preference, and finally asks for the price plan. The price plan request must come last,
     * because once isPricePlanCall is set every later login callback is read as price plan data.
     */
    void onSucces(MainUserBO user)
    {

        HashMap<String, Object> prodViewedAction = new HashMap<String, Object>();


        // QAUserManager gets the application context before populateUser and the CleverTap calls
        // below use it.
        QAUserManager.getInstance().applicationContext = getApplicationContext();
        //Populate MainUserBO to User Manager
        QAUserManager.getInstance().populateUser(user);

        UserInfoBO infoBO = new UserInfoBO();
        Data signUpUserInfoData = user.getData();
        // The reply can carry an email account, a Facebook account or both; each one found sets
        // the id and email and pushes a LOGIN event with its own mode.
        Qa qaBO = user.getData().getUser().getAccounts().getQa();
        Facebook fbUser = user.getData().getUser().getAccounts().getFacebook();

        if(qaBO!=null){
            infoBO.setUser_id(signUpUserInfoData.getUser().getId());
            infoBO.setEmail(qaBO.getEmail());
            Log.v("REG","email");
            QAUserManager.getInstance().identifyCleverTapUserProfile();

            prodViewedAction.clear();
            prodViewedAction.put(QAConstants.CleverTap.Events.LOGIN_MODE, QAConstants.CleverTap.Events.LOGIN_MODE_EMAIL);
            cleverTapAPI.event.push(QAConstants.CleverTap.Events.LOGIN, prodViewedAction);
        }
        // If both accounts are present this branch runs second, so the Facebook email replaces the
        // email-account one and two LOGIN events are pushed.
        if(fbUser!=null) {
            infoBO.setUser_id(signUpUserInfoData.getUser().getId());
            infoBO.setEmail(fbUser.getRawData().getEmail());
            System.out.println("HAMMY REG");

            QAUserManager.getInstance().identifyCleverTapUserProfile();

            prodViewedAction.clear();
            prodViewedAction.put(QAConstants.CleverTap.Events.LOGIN_MODE, QAConstants.CleverTap.Events.LOGIN_MODE_FB);
            cleverTapAPI.event.push(QAConstants.CleverTap.Events.LOGIN, prodViewedAction);
        }
        // User records are saved to the database on a background task, without waiting for it.
        if(user.getData().getUser()!=null)
            new SaveDataToDBAsyncTask(this, user.getData().getUser()).execute();

        infoBO.setFullName(signUpUserInfoData.getUser().getName());
        infoBO.setSessionToken(signUpUserInfoData.getSessionToken());

        infoBO.setImage_url(signUpUserInfoData.getUser().getPicture());

        // Maps the script name to the stored number, for example "urdu-15-script" gives 2 and
        // "medina-script" gives 0; an unknown name leaves the type unset in infoBO.
        switch (signUpUserInfoData.getUser().getSettings().getQuranScript())
        {
            case "urdu-13-script":
                infoBO.setQuran_type(1);
                break;

            case "urdu-15-script":
                infoBO.setQuran_type(2);
                break;

            case "medina-script":
                infoBO.setQuran_type(0);
                break;

            default:
                break;
        }

        // "normal" is stored as 0 and "ayah-by-ayah" as 2; any other design leaves it unset.
        switch (signUpUserInfoData.getUser().getSettings().getQuranDesign())
        {
            case "normal":
                infoBO.setQuran_design(0);
                break;

            case "ayah-by-ayah":
                infoBO.setQuran_design(2);
                break;

            default:
                break;
        }


        // Persists the session token, name, image and Quran settings gathered above as the login
        // preference.
        QAPrefrencesManager.getInstance(getApplicationContext()).setLoginPreference(infoBO, 0);


        // The flag goes up before the call so the reply is routed to onPricePlanSuccess.
        isPricePlanCall = true;
        QAUserManager.getInstance().getPricingPlanDataCall(this);


    }

    /**
     * Returns true when the form should not be sent. The password is only checked for being empty;
     * the email must be non-empty and pass FieldsValidator.validateEmail, and each failing field
     * shows its own error.
     */
    boolean validateValues() {
        // Reset errors.
        mEmailViewSignUp.setError(null);
        mPasswordViewSignUp.setError(null);

        // Store values at the time of the login attempt.
        String email = mEmailViewSignUp.getText().toString();
        String password = mPasswordViewSignUp.getText().toString();

        boolean cancel = false;
        View focusView = null;

        // Both fields are checked even when the first fails, so both errors can show at once.
        if (TextUtils.isEmpty(password)) {
            mPasswordViewSignUp.setError(getString(R.string.error_invalid_password));
            focusView = mPasswordViewSignUp;
            cancel = true;
        }
        // Check for a valid email address.
        if (TextUtils.isEmpty(email)) {
            mEmailViewSignUp.setError(getString(R.string.error_field_required));
            focusView = mEmailViewSignUp;
            cancel = true;
        } else if (!FieldsValidator.validateEmail(email)) {
            mEmailViewSignUp.setError(getString(R.string.error_invalid_email));
            focusView = mEmailViewSignUp;
            cancel = true;
        }
        return cancel;
    }

    /**
     * Parses the price plan reply; only a plan with status true is kept in QAUserManager, saved to
     * file and followed by OnSuccess, while a false status shows the server message and a parse
     * failure shows a generic alert.
     */
    void onPricePlanSuccess(String response){

        JSONParser parser = JSONParser.getInstance();
        try {
            MainPriceBo price = parser.parsePricePlanData(response);
            // A null plan and a false status both fail, but only the non-null case has a server
            // message to show.
            if(price!=null && price.getStatus()){
                QAUserManager.getInstance().setPricePlanObject(price);
                CommonUtils.savePriceObjectInFile(this,price);
                OnSuccess();
            }else{
                if(price!=null)
                    CommonUtils.showAlertWithStatus(price.getMessage(),this);
                else
                    CommonUtils.showAlertWithStatus("Some Problem Occured. Please try again.",this);

            }

        } catch (SHException e) {

            CommonUtils.showAlertWithStatus("Some Problem Occured. Please try again.",this);
        }


    }


    /**
     * Starts Facebook login: with no network it alerts and returns; otherwise it makes a fresh
     * CallbackManager, opens the login and registers a callback whose success sends the token on
     * to requestForFbToQAServer.
     */
    public void requestForFaceBook(){

        if(!NetworkUtils.isNetworkAvailable(this))
        {
            CommonUtils.showCustomeAlertWithStatus(getResources().getString(R.string.network_not_found_common),this);
            return;
        }


        // The SDK is initialised on each button press, before any of its managers are used.
        FacebookSdk.sdkInitialize(getApplicationContext());
        callbackManager = CallbackManager.Factory.create();
        // The login result comes back through onActivityResult, so registering the callback just
        // after opening the login still catches it.
        LoginManager.getInstance().logInWithReadPermissions(this, permissionNeeds);
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResults) {
                // The token is kept in a field because getParams reads it later, when Volley
                // builds the request body.
                userFbAccessToken=loginResults.getAccessToken().getToken();

                requestForFbToQAServer();

            }

            @Override
            public void onCancel() {
                Toast.makeText(RegistrationActivity.this,"Could not connect to facebook",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(FacebookException e) {

                CommonUtils.showAlertWithStatus(e.getMessage(),RegistrationActivity.this);

            }
        });
    }


    /**
     * Receives replies sent back through QAUserManager. The literal "No Network" gives a
     * bad-network alert; otherwise isPricePlanCall decides whether the text is a price plan or a
     * user reply.
     */
    @Override
    public void OnSuccessLoginCallBack(String response) {
        if(response!=null && response.equalsIgnoreCase("No Network")){
            CommonUtils.showCustomeAlertWithStatus(getResources().getString(R.string.bad_network_found),this);

        }else {
            if(isPricePlanCall){
                onPricePlanSuccess(response);
                return;
            }
            JSONParser parser = JSONParser.getInstance();
            try {
                // A user reply with status true is saved to file before onSucces; any parse or
                // other exception ends in the same generic alert.
                MainUserBO user = parser.parseReportPic(response);
                if (user != null && user.getStatus()) {
                    CommonUtils.saveObjectInFile(this, user);
                     onSucces(user);
                } else {
                    if(user!=null)
                        CommonUtils.showAlertWithStatus(user.getMessage(),this);
                    else
                        CommonUtils.showAlertWithStatus("Some Problem Occured. Please try again.",this);

                }
            } catch (SHException e) {
                String errorMsg = "Some Problem Occured. Please try again.";
                CommonUtils.showAlertWithStatus(errorMsg,this);

            } catch (Exception unknown) {
                CommonUtils.showAlertWithStatus("Some Problem Occured. Please try again.",this);
            }
        }

    }

    /**
     * Login failures from QAUserManager are shown as given.
     */
    @Override
    public void OnLoginFailure(String error) {
        CommonUtils.showCustomeAlertWithStatus(error,this);

    }


    /**
     * Posts the email and password as form parameters with Volley. The progress dialog cannot be
     * cancelled and is dismissed in every listener path: success, false status, parse failure and
     * network error.
     */
    public void requestForSignIn() {

        if (!NetworkUtils.isNetworkAvailable(this)) {
            CommonUtils.showCustomeAlertWithStatus(getResources().getString(R.string.network_not_found_common),this);
            return;
        }
        String tag_string_req = "LoginRequest";
        String url = "https://api.example:1337/account/login";
        // Built only after the network check, so no dialog is shown when the method returns early.
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Loading....");
        pDialog.setCancelable(false);
        pDialog.show();
        StringRequest strReq = new StringRequest(Request.Method.POST,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                JSONParser parser = JSONParser.getInstance();
                try {

                    MainUserBO user = parser.parseReportPic(response);

                    // The progress dialog is dismissed on success too, before the price plan call.
                    if (user.getStatus()) {
                        // The dialog is dismissed before onSucces, which goes on to start the
                        // price plan request.
                        RegistrationActivity.this.pDialog.dismiss();
                     onSucces(user);
                        CommonUtils.saveObjectInFile(RegistrationActivity.this,user);
                    } else {
                        CommonUtils.showAlertWithStatus(user.getMessage(),RegistrationActivity.this);
                        RegistrationActivity.this.pDialog.dismiss();
                    }
                } catch (SHException e) {
                    CommonUtils.showCustomeAlertWithStatus(getResources().getString(R.string.login_fail),RegistrationActivity.this);
                    RegistrationActivity.this.pDialog.dismiss();
                } catch (Exception unknown) {
                    CommonUtils.showCustomeAlertWithStatus(getResources().getString(R.string.login_fail),RegistrationActivity.this);

                    RegistrationActivity.this.pDialog.dismiss();
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                try {

                    // Any exception while reading the error is swallowed so that the dismiss after
                    // this block still runs.
                    String err = VolleyErrorHelper.getErrorType(error, RegistrationActivity.this);
                    CommonUtils.showCustomeAlertWithStatus( err,RegistrationActivity.this);

                } catch (Exception e) {

                }
                RegistrationActivity.this.pDialog.dismiss();
            }
        }) {


            // Volley calls this when it builds the body, so the field text is read then and not
            // when the request is queued; the device id goes in as uuid.
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<String, String>();

                params.put("email", mEmailViewSignUp.getText()
                        .toString());
                params.put("password", mPasswordViewSignUp.getText()
                        .toString());
                params.put("api_key", "YOUR_API_KEY");
                params.put("app_version", "1.5.2");
                params.put("platform", "android");
                params.put("uuid", CommonUtils.getDeviceId(RegistrationActivity.this));

                return params;
            }

        };
        // One retry with a backoff multiplier of 1.0; Volley adds the current timeout times the
        // multiplier on each retry, so the second attempt waits twice the timeout.
        int socketTimeout = QAConstants.TIME_OUT_VALUE;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                1,
                1.0F);

        strReq.setRetryPolicy(policy);

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, tag_string_req);

    }

    /**
     * Sends the Facebook access token with the same app parameters as the email login; replies go
     * through the same parse, onSucces and alert paths, and the same timeout and single retry.
     */
    public void requestForFbToQAServer() {

        String tag_string_req = "FbRequest";
        String url = "https://api.example:1337/account/login/facebook";
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Loading...");
        pDialog.setCancelable(false);
        pDialog.show();
        StringRequest strReq = new StringRequest(Request.Method.POST,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                JSONParser parser = JSONParser.getInstance();
                try {

                    MainUserBO user = parser.parseReportPic(response);

                    // In this branch the dialog is not dismissed here, unlike the email login.
                    if (user.getStatus()) {
                       onSucces(user);
                        CommonUtils.saveObjectInFile(RegistrationActivity.this,user);

                    } else {
                        CommonUtils.showAlertWithStatus(user.getMessage(),RegistrationActivity.this);
                        RegistrationActivity.this.pDialog.dismiss();
                    }
                } catch (SHException e) {

                    CommonUtils.showCustomeAlertWithStatus(getResources().getString(R.string.login_fail),RegistrationActivity.this);
                    RegistrationActivity.this.pDialog.dismiss();
                } catch (Exception unknown) {
                    CommonUtils.showCustomeAlertWithStatus(getResources().getString(R.string.login_fail),RegistrationActivity.this);
                    RegistrationActivity.this.pDialog.dismiss();

                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                try {

                    String err = VolleyErrorHelper.getErrorType(error, RegistrationActivity.this);
                    CommonUtils.showCustomeAlertWithStatus( err,RegistrationActivity.this);

                } catch (Exception e) {
                }
                RegistrationActivity.this.pDialog.dismiss();
            }
        }) {


            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<String, String>();



                params.put("api_key", "YOUR_API_KEY");
                params.put("app_version", "1.5.2");
                params.put("platform", "android");
                params.put("uuid", CommonUtils.getDeviceId(RegistrationActivity.this));
                // The access_token parameter is added only when the token is not empty.
                if(!userFbAccessToken.isEmpty())
                    params.put("access_token", userFbAccessToken);

                return params;
            }

        };
        int socketTimeout = QAConstants.TIME_OUT_VALUE;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                1,
                1.0F);

        strReq.setRetryPolicy(policy);

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, tag_string_req);
    }

    /**
     * Forwards activity results to the Facebook CallbackManager so its login callback fires.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // callbackManager stays null until the Facebook button has been pressed once, so results
        // that come before that are not forwarded.
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Called once the price plan has been stored; starts the onboarding flow.
     */
    @Override
    public void OnSuccess() {

        // Picks one user type in order of precedence: lifetime free first, then pro, and "Trial"
        // when neither holds.
        JSONObject obj= new JSONObject();
        if(QAUserManager.getInstance().isLifetimefreeUser())
        {
            try {
              obj.put("UserType","Life Time Free");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        else if(QAUserManager.getInstance().isProUser())
        {
            try {
                obj.put("UserType", "PRO");
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        else
        {
            try {
                obj.put("UserType", "Trial");
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }



        // Onboarding starts once the user type has been worked out.
        QAOnboardingManager.getInstance(this).startOnboardingBeforeSurah();

    }

    /**
     * Any price plan failure reported through this callback shows one generic alert, whatever the
     * error text.
     */
    @Override
    public void OnFailure(String error) {

        CommonUtils.showAlertWithStatus( "Some thing went wrong",this);

    }
}
