/*
 * Runs the start-up screen, which prepares local data and then sends the user either to onboarding
 * or into the logged-in flow. onCreate sets up analytics, crash reporting, the group and
 * preference managers, starts the background database copy, and then fetches the logged-in user
 * and the guided lessons, from the server when online and from cached files when offline. The
 * shared isAlreadyLoggedIn flag links the two paths: LoadDataBase reads it after the database is
 * ready and redirects to onboarding only when it is false. For a logged-in user, the user data is
 * loaded into QAUserManager, which then requests the pricing plan; a good price result starts
 * onboarding before the surah screen. onStart separately reads Branch referral data and stores
 * qualifying deep-link parameters as notifications.
 */
package qa.zalmetia.com.zalmetia.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.clevertap.android.sdk.ActivityLifecycleCallback;
import com.clevertap.android.sdk.CleverTapAPI;
import com.clevertap.android.sdk.exceptions.CleverTapMetaDataNotFoundException;
import com.clevertap.android.sdk.exceptions.CleverTapPermissionsNotSatisfied;
import com.crashlytics.android.Crashlytics;
import com.zalmetia.qurancompanion.memorizequran.R;

import io.branch.referral.Branch;
import io.branch.referral.BranchError;
import io.fabric.sdk.android.Fabric;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import qa.zalmetia.com.zalmetia.UserType.QABranchManager;
import qa.zalmetia.com.zalmetia.UserType.QAOnboardingManager;
import qa.zalmetia.com.zalmetia.UserType.QAUserManager;
import qa.zalmetia.com.zalmetia.app.AppController;
import qa.zalmetia.com.zalmetia.bo.GuidedLessonsBO;
import qa.zalmetia.com.zalmetia.bo.MainPriceBo;
import qa.zalmetia.com.zalmetia.bo.MainUserBO;
import qa.zalmetia.com.zalmetia.bo.UserInfoBO;
import qa.zalmetia.com.zalmetia.callbacks.GetPricePlanCallBack;
import qa.zalmetia.com.zalmetia.callbacks.LoginSignUpCallBack;
import qa.zalmetia.com.zalmetia.callbacks.SuccesFailCallBack;
import qa.zalmetia.com.zalmetia.data.DBAdapter;
import qa.zalmetia.com.zalmetia.data.QADataSource;
import qa.zalmetia.com.zalmetia.data.QAGroupManager;
import qa.zalmetia.com.zalmetia.data.QAGuidedLessonsManager;
import qa.zalmetia.com.zalmetia.exceptions.SHException;
import qa.zalmetia.com.zalmetia.helpers.CommonUtils;
import qa.zalmetia.com.zalmetia.helpers.Debug;
import qa.zalmetia.com.zalmetia.helpers.JSONParser;
import qa.zalmetia.com.zalmetia.helpers.NetworkUtils;
import qa.zalmetia.com.zalmetia.helpers.QAConstants;
import qa.zalmetia.com.zalmetia.helpers.VolleyErrorHelper;
import qa.zalmetia.com.zalmetia.preferences.QAPrefrencesManager;

public class QASplashActivity extends AppCompatActivity implements SuccesFailCallBack , GetPricePlanCallBack , LoginSignUpCallBack {

    /**
     * Progress dialog shared between getLoggedinUserInformation and its Volley callbacks; it is
     * only created on the online path, so every dismiss is wrapped in a try.
     */
    private ProgressDialog pDialog;
    /**
     * When true, OnSuccessLoginCallBack treats its response as a pricing plan payload instead of a
     * user payload.
     */
    public boolean isPricePlanCall = false;
    /**
     * Set in onCreate before LoadDataBase finishes; LoadDataBase.onPostExecute reads it to decide
     * whether to redirect to onboarding.
     */
    boolean isAlreadyLoggedIn = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //CLEVERTAP
        ActivityLifecycleCallback.register(this.getApplication());

        // CleverTap set-up failures are only logged, so the splash continues without
        // personalization instead of crashing.
        try{
            CleverTapAPI.getInstance(this.getApplicationContext());
            CleverTapAPI.getInstance(getApplicationContext()).enablePersonalization();
            Log.v("SPLASH" , "SUCCESFULLY");
        }catch (CleverTapMetaDataNotFoundException e){
            e.printStackTrace();
            Log.v("SPLASH" , "Problem in Cleavertap 1");
        }catch (CleverTapPermissionsNotSatisfied cleverTapPermissionsNotSatisfied){
            cleverTapPermissionsNotSatisfied.printStackTrace();
            Log.v("SPLASH" , "Problem in Cleavertap 2");
        }

        // Init the Crashlytics
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_qasplash);
        // The context must be set before getInstance is called, so these two calls must stay in
        // this order.
        QAGroupManager.setContext(getApplicationContext());
        QAGroupManager.getInstance();
        QAPrefrencesManager.setQAPrefrencesManager();

        // onPostExecute runs on the main thread, so it cannot run before onCreate returns; by then
        // isAlreadyLoggedIn already reflects the login check below.
        new LoadDataBase().execute();

        //CHECK IF USER IS ALREADY LOGGED-IN
        if( QAPrefrencesManager.getInstance(getApplicationContext()).getSharedPreferenceBooleanForLogin( "is_already_logged" )){
            //USER IS LOGGED-IN
            try {
                // Set before the user fetch, so the offline branch of getLoggedinUserInformation
                // can clear it again when no cached user exists.
                isAlreadyLoggedIn = true;
                getLoggedinUserInformation();
                //SYNC GUIDED LESSONS
                QADataSource.guidedLessonSyncRequired(getApplicationContext());
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        //GET THE LESSONS FROM SERVER
        try{
            // Runs for logged-in and anonymous users alike; any exception is swallowed so a
            // lessons failure never stops the splash.
            getLessons();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        //INIT SESSION & PASS URI
        Branch branch = Branch.getInstance();
        // Passes the current intent's data URI, which onNewIntent keeps up to date, so Branch
        // reads the link that opened or re-opened this screen.
        branch.initSession(new Branch.BranchReferralInitListener() {
            @Override
            public void onInitFinished(JSONObject referringParams, BranchError error) {
                if (error == null) {
                    //if the referring params have data, store them as a branch notification
                    if(referringParams.length()>0){
                        Log.v("BRANCH" , String.valueOf(referringParams));
                        Log.v("BRANCH" , String.valueOf("IN IF INIT SESSION CLASS"));
                        try {
                            // Parameters are stored only when a Branch link was clicked and an
                            // action is present; a missing key makes getString throw, which the
                            // catch below absorbs.
                            if ( ( referringParams.getString("+clicked_branch_link").equals("true")  ) && ( !referringParams.getString("action").isEmpty() ) ) {
                                QABranchManager.getInstance(getApplicationContext()).addBranchNotifications(jsonToBundle(referringParams));
                            }
                        }catch (JSONException e){
                            e.printStackTrace();
                        }
                    }
                } else {
                    Log.v("BRANCH" , error.getMessage());
                    Log.v("BRANCH" , String.valueOf("IN ELSE INIT SESSION CLASS"));
                }
            }
        }, this.getIntent().getData(), this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Replacing the intent means a later onStart gives Branch the new link's data and not the
        // one that first launched the screen.
        this.setIntent(intent);
    }

    /**
     * Copies every top-level key into a Bundle as a string, using org.json coercion; for example
     * {"action":"open","id":5} becomes action="open" and id="5". A JSONException from getString
     * reaches the caller.
     */
    public static Bundle jsonToBundle(JSONObject params) throws JSONException {
        Bundle bundle = new Bundle();
        Iterator<String> keysItr = params.keys();
        while(keysItr.hasNext()) {
            String key = keysItr.next();
            Log.v("BRANCH_JSN_TO_BNDLE_KEY" , key);
            String value = params.getString(key);
            Log.v("BRANCH_JSN_TO_BNDLE_VAL" , value);
            bundle.putString(key, value);
        }
        return bundle;
    }


    private void getLoggedinUserInformation() {

        // Offline, the last user saved by saveObjectInFile stands in for the server response.
        if (!NetworkUtils.isNetworkAvailable(QASplashActivity.this)) {
            // not connected to the internet
            MainUserBO mainUserBO = CommonUtils.getObjectFromFile(QASplashActivity.this);
            if( mainUserBO == null )
            {
                CommonUtils.showAlertWithStatus("Some thing went wrong",QASplashActivity.this);
                // With no cached user the logged-in path is dropped, so LoadDataBase will redirect
                // to onboarding.
                isAlreadyLoggedIn = false;
            }
            else
            {
                onSuccessLoggedInfo(mainUserBO);
            }

        } else {

            String tag_string_req = "GetLoggeInUserInfo";
            String url = "https://backend.example:1337/users/me";

                try {
                    // Not cancelable, so the user waits until the response or error callback
                    // dismisses it.
                    pDialog = new ProgressDialog(QASplashActivity.this);
                    pDialog.setMessage("Loading....");
                    pDialog.setCancelable(false);
                    pDialog.show();
                }catch (Exception e){
                    e.printStackTrace();
                }


            JSONObject params = new JSONObject();
            try {

                params.put("api_key", "YOUR_API_KEY");
                params.put("app_version", "1.5.2");
                params.put("platform", "android");
                params.put("uuid", CommonUtils.getDeviceId(QASplashActivity.this));
                UserInfoBO user = QAPrefrencesManager.getInstance(getApplicationContext()).getUserLoginInfoBO();

                // Uses the stored session token when it is non-null and non-empty; otherwise it
                // falls back to the cached token from CommonUtils.
                if(user.getSessionToken() != null){
                    if( !user.getSessionToken().isEmpty() ){
                        params.put("session_token" , user.getSessionToken());
                    }else{
                        params.put("session_token" , CommonUtils.getCachedSessionToken(QASplashActivity.this));
                    }
                }else{
                    params.put("session_token" , CommonUtils.getCachedSessionToken(QASplashActivity.this));
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            JsonObjectRequest getUserRequest = new JsonObjectRequest(Request.Method.POST, url,params, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        pDialog.dismiss();
                    }catch (Exception e){

                    }
                    Debug.LogMessage(response.toString());

                    JSONParser parser = JSONParser.getInstance();
                    try {
                        MainUserBO user = parser.parseReportPic(response.toString());
                        // The user is applied first and only then cached, so the file copy holds
                        // only responses whose status is true.
                        if (user.getStatus()) {
                            onSuccessLoggedInfo(user);
                            CommonUtils.saveObjectInFile(QASplashActivity.this, user);

                        } else {
                            CommonUtils.showAlertWithStatus((user.getMessage()), QASplashActivity.this);
                            try {
                                pDialog.dismiss();
                            }catch (Exception e){

                            }
                        }
                    } catch (SHException e) {

                        // Parse failures end here with a generic alert; isAlreadyLoggedIn stays
                        // true, so LoadDataBase does not redirect.
                        CommonUtils.showAlertWithStatus("Some Problem Occured. Please try again.", QASplashActivity.this);

                    }catch (Exception e){
                        CommonUtils.showAlertWithStatus("Some Problem Occured. Please try again.", QASplashActivity.this);
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                        try {
                         // The alert text comes from VolleyErrorHelper, which maps the Volley
                         // error type to a message.
                         CommonUtils.showCustomeAlertWithStatus(VolleyErrorHelper.getErrorType(error, QASplashActivity.this), QASplashActivity.this);
                            pDialog.dismiss();
                        } catch (Exception e) {

                        }
                }
            });
            // One retry with a backoff multiplier of 1.0; Volley adds the current timeout times
            // the multiplier, so a 10000 ms timeout becomes 20000 ms on the retry.
            getUserRequest.setRetryPolicy(new DefaultRetryPolicy(QAConstants.TIME_OUT_VALUE, 1, 1.0f));
            // Adding request to request queue
            AppController.getInstance().addToRequestQueue(getUserRequest, tag_string_req);
        }
    }

    private void getLessons(){
        // Offline, the cached lessons file is loaded into the shared lessons manager without any
        // server call.
        if (!NetworkUtils.isNetworkAvailable(QASplashActivity.this)) {
            // not connected to the internet
            GuidedLessonsBO guidedLessonsBO = CommonUtils.getGuidedLessonsFromFile(QASplashActivity.this);
            QAGuidedLessonsManager qaGuidedLessonsManager = QAGuidedLessonsManager.getInstance();
            qaGuidedLessonsManager.setGuidedLessonsBO(guidedLessonsBO);
        }else {
            // connected to the internet
            String url = "https://backend.example:1337/guided_lessons";
            String tag_string_req = "GetLessons";

            // StringRequest sends its body as form fields taken from getParams, unlike the JSON
            // body used for the user request.
            StringRequest lessonRequest = new StringRequest(
                    Request.Method.POST,
                    url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            JSONParser parser = JSONParser.getInstance();
                            QAGuidedLessonsManager qaGuidedLessonsManager = QAGuidedLessonsManager.getInstance();
                            try {
                                // A successful parse is saved to file before it is set on the
                                // manager, so the next offline start sees the same lessons.
                                GuidedLessonsBO guidedLessonsBO = parser.parseGuidedLessons(response.toString());
                                //SAVING RESPONSE IN FILE
                                CommonUtils.saveGuidedLessonsInFile(QASplashActivity.this, guidedLessonsBO);
                                //SAVING LESSONS IN QAGuidedLessonsManager
                                qaGuidedLessonsManager.setGuidedLessonsBO(guidedLessonsBO);

                            } catch (SHException e) {
                                e.printStackTrace();
                                // On a parse error the manager falls back to the last saved
                                // lessons, just as it does on a network error below.
                                qaGuidedLessonsManager.setGuidedLessonsBO(CommonUtils.getGuidedLessonsFromFile(QASplashActivity.this));
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            QAGuidedLessonsManager qaGuidedLessonsManager = QAGuidedLessonsManager.getInstance();
                            try{
                                GuidedLessonsBO guidedLessonsBO = CommonUtils.getGuidedLessonsFromFile(QASplashActivity.this);
                                qaGuidedLessonsManager.setGuidedLessonsBO(guidedLessonsBO);
                            }catch (Exception e){
                                e.printStackTrace();
                            }

                        }
                    }
            ) {
                // Volley calls this when it builds the request body, so the session token is read
                // at send time, not when the request is created.
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();


                    params.put("api_key", "YOUR_API_KEY");
                    params.put("app_version", "1.5.2");
                    params.put("platform", "android");
                    params.put("uuid", CommonUtils.getDeviceId(QASplashActivity.this));

                    UserInfoBO user = QAPrefrencesManager.getInstance(getApplicationContext()).getUserLoginInfoBO();

                    // When the preference token is null, the token is read from the cached user
                    // file instead.
                    if(user.getSessionToken() != null){
                        params.put("session_token" , user.getSessionToken());
                    }else {
                        params.put("session_token" , CommonUtils.getObjectFromFile(QASplashActivity.this).getData().getSessionToken());
                    }

                    return params;
                }


            };

            // Same single retry with doubling timeout as the user request.
            lessonRequest.setRetryPolicy(new DefaultRetryPolicy(QAConstants.TIME_OUT_VALUE, 1, 1.0f));
            // Adding request to request queue
            AppController.getInstance().addToRequestQueue(lessonRequest, tag_string_req);

        }
    }


    /**
     * The SuccesFailCallBack methods have empty bodies, so these callbacks change nothing.
     */
    @Override
    public void onSuccess() {
    }

    @Override
    public void onFail() {

    }

    /**
     * The application context is set on QAUserManager before populateUser and the pricing call,
     * which both run on that shared singleton.
     */
    private void onSuccessLoggedInfo(MainUserBO user) {
        QAUserManager.getInstance().applicationContext = this.getApplicationContext();
        QAUserManager.getInstance().populateUser(user);
        // Passes this activity as the callback, so the pricing result comes back through one of
        // the callback methods below.
        QAUserManager.getInstance().getPricingPlanDataCall(this);

    }

    /**
     * finish removes the splash, so pressing back from onboarding does not return here.
     */
    private void RedirectToOnBoardingActivity() {
        Intent intent = new Intent(this , OnBoardingActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Reached after a pricing plan is stored; it hands control to QAOnboardingManager, which
     * starts onboarding before the surah screen.
     */
    @Override
    public void OnSuccess() {
        // StartOnboarding Screen
        QAOnboardingManager.getInstance(this).startOnboardingBeforeSurah();
    }

    @Override
    public void OnFailure(String error) {

    }

    /**
     * Only a non-null price with a true status is stored in QAUserManager, cached to file and
     * followed by OnSuccess; any other result shows an alert and stops the flow there.
     */
    void onPricePlanSuccess(String response){
        JSONParser parser = JSONParser.getInstance();
        try {
            MainPriceBo price = parser.parsePricePlanData(response);

            if (price != null && price.getStatus()) {
                QAUserManager.getInstance().setPricePlanObject(price);
                CommonUtils.savePriceObjectInFile(QASplashActivity.this, price);
                OnSuccess();

            } else {
                // The server message is shown when a price object exists; a null parse result gets
                // the generic message.
                if((price != null ) ){
                    CommonUtils.showAlertWithStatus(price.getMessage(), this);
                }else{
                    CommonUtils.showAlertWithStatus("Some Problem Occured. Please try again.", this);
                }

            }
        } catch (SHException e) {
            CommonUtils.showAlertWithStatus("Some thing went wrong. Please try again.",this);
        }catch (Exception e){
            CommonUtils.showAlertWithStatus("Some thing went wrong. Please try again.",this);
        }
    }

    /**
     * A shared callback for login and pricing responses: the literal "No Network" (any case) shows
     * the bad-network alert, and otherwise isPricePlanCall chooses which parser is used.
     */
    @Override
    public void OnSuccessLoginCallBack(String response) {

        if (response != null && response.equalsIgnoreCase("No Network")) {
            CommonUtils.showCustomeAlertWithStatus(( getResources().getString(R.string.bad_network_found)), QASplashActivity.this);
        } else {

            if(isPricePlanCall){
                onPricePlanSuccess(response);
            }else
            {
                // User payload path: a user with status true is cached and then applied, which
                // starts the pricing request again through onSuccessLoggedInfo.
                JSONParser parser = JSONParser.getInstance();
                try {
                    MainUserBO user = parser.parseReportPic(response);
                    if (user != null && user.getStatus()) {
                        CommonUtils.saveObjectInFile(QASplashActivity.this, user);
                        onSuccessLoggedInfo(user);

                    } else {
                        if((user != null ) ){
                            CommonUtils.showAlertWithStatus(user.getMessage(), this);
                        }else{
                            CommonUtils.showAlertWithStatus("Some Problem Occured. Please try again.", this);
                        }
                    }
                } catch (SHException e) {
                    CommonUtils.showAlertWithStatus("Some thing went wrong. Please try again.",this);
                }catch (Exception e){
                    CommonUtils.showAlertWithStatus("Some thing went wrong. Please try again.",this);
                }
            }
        }
    }

    /**
     * Login failures are ignored, so the splash stays on screen with no alert.
     */
    @Override
    public void OnLoginFailure(String error) {

    }

    /**
     * Copies or creates the local database off the main thread and then decides whether the splash
     * leads to onboarding.
     */
    public class LoadDataBase extends AsyncTask<Void, Void, Integer> {
        @Override
        protected Integer doInBackground(Void... voids) {
            try {

                // Any exception here is swallowed, so the redirect below still happens even if the
                // database could not be created.
                DBAdapter.getDBAdapterInstance(QASplashActivity.this).createDataBase();

            } catch (Exception ioe) {
            }
            // The result value is always 1 and onPostExecute does not use it.
            return 1;
        }


        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);


            // Logged-in users stay on the splash; their navigation is driven by the pricing
            // callbacks instead.
            if(!isAlreadyLoggedIn){
                RedirectToOnBoardingActivity();
            }

        }
    }
}
