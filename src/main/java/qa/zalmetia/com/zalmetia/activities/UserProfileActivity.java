/*
 * Runs the user profile screen, which shows the user's name, pro and trial state, and profile
 * picture, and offers picture upload, password change, subscription purchase and logout. onCreate
 * binds the in-app billing service, fills the views through setBasicContent and then
 * refreshContent, and loads the avatar from a local file or downloads it from the stored image
 * URL. A new picture comes back through onActivityResult and is sent as a multipart Volley
 * request, either straight away or after a storage permission grant in onRequestPermissionsResult.
 * Logout first pushes any unsynced memorization records through DataAsyncTask, whose onSuccess and
 * onFail callbacks both lead to logoutUser.
 */
package qa.zalmetia.com.zalmetia.activities;

import android.Manifest;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.vending.billing.IInAppBillingService;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.zalmetia.qurancompanion.memorizequran.R;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import qa.zalmetia.com.zalmetia.UserType.QAAlarmManger;
import qa.zalmetia.com.zalmetia.UserType.QAUserManager;
import qa.zalmetia.com.zalmetia.app.AppController;
import qa.zalmetia.com.zalmetia.bo.Datum;
import qa.zalmetia.com.zalmetia.bo.MainPriceBo;
import qa.zalmetia.com.zalmetia.bo.MainUserBO;
import qa.zalmetia.com.zalmetia.bo.MemorizationBO;
import qa.zalmetia.com.zalmetia.bo.UserInfoBO;
import qa.zalmetia.com.zalmetia.callbacks.RefreshPurchaseViewCallback;
import qa.zalmetia.com.zalmetia.callbacks.SuccesFailCallBack;
import qa.zalmetia.com.zalmetia.data.QADataSource;
import qa.zalmetia.com.zalmetia.data.QAGroupManager;
import qa.zalmetia.com.zalmetia.dialog.ChangePasswordDialog;
import qa.zalmetia.com.zalmetia.dialog.SubscriptionDialog;
import qa.zalmetia.com.zalmetia.dialog.UploadPhotoDialog;
import qa.zalmetia.com.zalmetia.exceptions.SHException;
import qa.zalmetia.com.zalmetia.helpers.CommonUtils;
import qa.zalmetia.com.zalmetia.helpers.Debug;
import qa.zalmetia.com.zalmetia.helpers.FontUtils;
import qa.zalmetia.com.zalmetia.helpers.JSONParser;
import qa.zalmetia.com.zalmetia.helpers.NetworkUtils;
import qa.zalmetia.com.zalmetia.helpers.QAConstants;
import qa.zalmetia.com.zalmetia.preferences.QAPrefrencesManager;
import qa.zalmetia.com.zalmetia.services.MultipartRequest;
import qa.zalmetia.com.zalmetia.sync.DataAsyncTask;

/**
 * Acts as its own click listener for every tappable view, as the purchase callback passed to
 * QAUserManager, and as the sync callback passed to DataAsyncTask.
 */
public class UserProfileActivity extends AppCompatActivity implements View.OnClickListener,RefreshPurchaseViewCallback,SuccesFailCallBack {
    View mChangePasswordView,mSelectPlanView,mChangeAvatarView,mLogOut,mSubscription;
    TextView mProfileTextview,mProTextView,mDaysLeftTextView;
    /**
     * Stays null until onServiceConnected runs, and is set back to null on disconnect, so every
     * use checks for null first.
     */
    IInAppBillingService mService;
    SubscriptionDialog sd;
    UploadPhotoDialog uploadDialog;
    boolean isActiveStatus = false;
    /**
     * Request codes for runtime permission prompts; onRequestPermissionsResult switches on them to
     * decide which flow to resume.
     */
    private static final int PERMISSIONS_REQUEST_CAMERA = 8, PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 9;
  ImageView profileImgeView;
    String URL;
    private File final_file;
    private String purchaseToken;
    /**
     * Set only once the logout POST has been queued, and cleared by both of its listeners, so taps
     * on logout are ignored while a request is in flight.
     */
    boolean isLogoutCallinProcess = false;
    private ParcelFileDescriptor parcelFileDescriptor = null;

    /**
     * Intent from the last onActivityResult, kept so a gallery upload can resume after the storage
     * permission prompt returns.
     */
    private Intent mIntentData = null;
    /**
     * Upload endpoint built in onActivityResult and reused by the camera and gallery upload paths.
     */
    private String mUrl = "";
    private MultipartRequest request = null;
    ProgressDialog progressDialog = null;
    private Bitmap image = null;
    /**
     * Becomes true after a successful upload; recordClevertapEvent reports it as yes or no.
     */
    private boolean isPictureAdded = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_profile);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        // Binding is asynchronous, so mService is only ready once mServiceConn.onServiceConnected
        // fires; an IllegalArgumentException from bindService is swallowed and the screen still
        // opens without billing.
        try {
            Intent serviceIntent =
                    new Intent("com.android.vending.billing.InAppBillingService.BIND");
            serviceIntent.setPackage("com.android.vending");
            bindService(serviceIntent, mServiceConn, BIND_AUTO_CREATE);
        } catch (IllegalArgumentException ie) {
        }
        uploadDialog = new UploadPhotoDialog(this,UserProfileActivity.this);

        // The action bar shows only the custom toolbar content, with no title and no up arrow; any
        // failure here is ignored so the rest of onCreate still runs.
        try {
            setSupportActionBar(toolbar);
            ActionBar ab = getSupportActionBar();
            ab.setDisplayShowHomeEnabled(false);
            ab.setDisplayHomeAsUpEnabled(false);
            ab.setDisplayShowCustomEnabled(true);
            ab.setDisplayShowTitleEnabled(false);
        } catch (Throwable myException) {
        }
        isActiveStatus = QAUserManager.getInstance().isProUser();
        // setBasicContent must run first because refreshContent uses mSelectPlanView, mProTextView
        // and mDaysLeftTextView, which are looked up there.
        setBasicContent();
        refreshContent();



        profileImgeView=(ImageView) findViewById(R.id.img_profile_pic);
        profileImgeView.setOnClickListener(this);
        UserInfoBO userInfo = QAPrefrencesManager.getInstance(getApplicationContext()).getUserLoginInfoBO();


        String fileName = "profile_pic.jpg";
        // A locally saved copy of the picture takes priority; the network download runs only when
        // no decoded file is found and the stored image URL is non-empty.
        Bitmap result = CommonUtils.decodeFileFromInternalStorage(QAConstants.EXTERNAL_FILE_TEMP_PHOTO_DIRECTORY,fileName, 200);

        if (result != null) {
            profileImgeView.setImageBitmap(result);
        }else{
            if (userInfo.getImage_url() != null && !userInfo.getImage_url().isEmpty()) {
                URL = userInfo.getImage_url();
                DownloadImageTask task = new DownloadImageTask();
                task.execute(URL);
            }
        }
        try {
            // Runs after setBasicContent's own font pass over the same root, so the weight-500
            // font replaces it; the title is then set back to the regular font on the next lines.
            FontUtils.replaceFonts((ViewGroup) this.findViewById(R.id.rl_main), FontUtils.getEnglishFont500(getApplicationContext()));
        }catch (Exception e){e.printStackTrace();}
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setTypeface(FontUtils.getEnglishFont(getApplicationContext()));
    }

    /**
     * Receives the billing binder and wraps it as IInAppBillingService; makePurchaseItem and
     * OnPurcahseSuccess read the result through mService.
     */
    ServiceConnection mServiceConn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            mService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name,
                                       IBinder service) {
            mService = IInAppBillingService.Stub.asInterface(service);

        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unbinds only when a connection was made; if the service never connected or was
        // disconnected, unbindService is skipped.
        if (mService != null) {
            unbindService(mServiceConn);
        }
    }


    /**
     * Looks up the views, wires their click listeners, creates a fresh SubscriptionDialog, and
     * shows the pro label only for pro users; refreshContent may hide that label again when the
     * subscription has expired.
     */
    void setBasicContent(){
        mProfileTextview = (TextView)findViewById(R.id.tv_profile_name);
        mProfileTextview.setText(QAUserManager.getInstance().getCurrentUserName());

        mProTextView = (TextView)findViewById(R.id.tv_pro_text);

        mDaysLeftTextView = (TextView) findViewById(R.id.tv_time_left);
        mSelectPlanView = findViewById(R.id.ll_trial_view);
        mChangePasswordView = findViewById(R.id.rl_change_password);
        mChangeAvatarView = findViewById(R.id.rl_change_avatar);
        mLogOut = findViewById(R.id.rl_log_out);
        mSubscription = findViewById(R.id.rl_subscription);

        findViewById(R.id.btn_purchase).setOnClickListener(this);
        findViewById(R.id.ll_back_menu).setOnClickListener(this);
        sd= null;
        sd = new SubscriptionDialog(this);
        if(QAUserManager.getInstance().isProUser()){
        mProTextView.setVisibility(View.VISIBLE);
        }else{
            mProTextView.setVisibility(View.GONE);
        }
        mLogOut.setOnClickListener(this);
        mSubscription.setOnClickListener( this);
        mChangePasswordView.setOnClickListener( this);
        mChangeAvatarView.setOnClickListener( this);
        try {
            FontUtils.replaceFonts((ViewGroup) this.findViewById(R.id.rl_main), FontUtils.getEnglishFont(getApplicationContext()));
        }catch (Exception e){e.printStackTrace();}
    }

    /**
     * Maps the subscription state to the views. If it has expired, the plan picker is shown, the
     * pro label is hidden, and the text reads Trial Expired or Subscription Expired depending on
     * the trial flag. If it is still active, a trial user sees the remaining-days text, and a paid
     * user has both the plan picker and the days text hidden. Any exception, such as missing
     * views, is printed and ignored.
     */
    void refreshContent(){
        try {

            isActiveStatus = QAUserManager.getInstance().isProUser();
            boolean isTrialUser = QAUserManager.getInstance().isTrialUser();
            boolean isSubscriptionExpired = QAUserManager.getInstance().isSubscriptionExpired();
            if(isSubscriptionExpired) {
                mSelectPlanView.setVisibility(View.VISIBLE);
                mProTextView.setVisibility(View.GONE);
               if(isTrialUser){
                    mDaysLeftTextView.setText("Trial Expired");
               }else{
                   mDaysLeftTextView.setText("Subscription Expired");
               }
            }else {
                if(isTrialUser){
                    mDaysLeftTextView.setText(QAUserManager.getInstance().getRemaingTrialDays());
                }else {
                    mSelectPlanView.setVisibility(View.GONE);
                    mDaysLeftTextView.setVisibility(View.GONE);
                }
            }
        }catch (Exception e){e.printStackTrace();}
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.ll_back_menu:
                // The profile-picture event is sent on every exit path, so a session with no
                // upload still reports a "no" value.
                recordClevertapEvent();
                this.finish();
                break;
            case R.id.img_profile_pic:
                // Tapping the picture and the change-avatar row behave the same way: with no
                // network a toast is shown, otherwise the upload dialog opens.
                if (!NetworkUtils.isNetworkAvailable(this)) {
                    CommonUtils.showToast(getApplicationContext(), getString(R.string.no_internet_connectivity), Gravity.BOTTOM);
                } else {

                    uploadDialog.show();
                }
                break;
            case R.id.rl_change_avatar:
                if (!NetworkUtils.isNetworkAvailable(this)) {
                    CommonUtils.showToast(getApplicationContext(), getString(R.string.no_internet_connectivity), Gravity.BOTTOM);
                } else {
                    uploadDialog.show();

                }
                break;

            // Before opening the subscription dialog, the user profile is refreshed and a
            // purchase-now event tagged with the profile-screen location is pushed; the
            // subscription row does the same but also requires a network connection.
            case R.id.btn_purchase:
                HashMap<String, Object> prodViewedAction = new HashMap<String, Object>();

                QAUserManager.getInstance().updateCleverTapUserProfile();
                prodViewedAction.put(QAConstants.CleverTap.Events.PURCHASE_NOW_LOCATION, QAConstants.CleverTap.Events.PURCHASE_NOW_LOCATION_PROFILE);
                QAUserManager.getInstance().getCleverTapObj(this).event.push(QAConstants.CleverTap.Events.PURCHASE_NOW, prodViewedAction);

                sd.show();
                break;
            case R.id.rl_subscription:
                if (!NetworkUtils.isNetworkAvailable(this)) {
                    CommonUtils.showToast(getApplicationContext(), getString(R.string.no_internet_connectivity), Gravity.BOTTOM);
                } else {
                    HashMap<String, Object> prodViewedAction2 = new HashMap<String, Object>();

                    QAUserManager.getInstance().updateCleverTapUserProfile();
                    prodViewedAction2.put(QAConstants.CleverTap.Events.PURCHASE_NOW_LOCATION, QAConstants.CleverTap.Events.PURCHASE_NOW_LOCATION_PROFILE);
                    QAUserManager.getInstance().getCleverTapObj(this).event.push(QAConstants.CleverTap.Events.PURCHASE_NOW, prodViewedAction2);


                    sd.show();

                }
                break;
            case R.id.rl_change_password:
                ChangePasswordDialog dialog = new ChangePasswordDialog(this);
                dialog.show();
                break;
            // Logout order: when online and unsynced memorization records exist, DataAsyncTask
            // uploads them first and calls back onSuccess or onFail, both of which call
            // logoutUser. With no records, with an exception while reading them, or when offline,
            // logoutUser is called directly, and it shows the network alert itself when offline.
            case R.id.rl_log_out:
                if(!isLogoutCallinProcess) {
                    if (NetworkUtils.isNetworkAvailable(this)) {
                        try{
                            ArrayList<MemorizationBO> memorizationBOs = QADataSource.getUnSyncedMemorizationRecord(this);
                            if (memorizationBOs.size() > 0) {
                                new DataAsyncTask(this, this).execute();
                            } else {
                                logoutUser();
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                            logoutUser();
                        }
                    }else {
                        logoutUser();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        recordClevertapEvent();
        finish();
    }

    /**
     * Sends the logout POST and, on a response with a true status, clears all local user state
     * before closing the screen. The analytics event is pushed even when offline, and its failure
     * is caught so logout continues. No request is made without a network connection.
     */
    public void logoutUser() {


        Log.v("logoutUser::: REFERRAL ", QAPrefrencesManager.getInstance(getApplicationContext()).getSharedPreferenceString("referral"));

        try {
            QAUserManager.getInstance().updateCleverTapUserProfile();
            QAUserManager.getInstance().getCleverTapObj(this).event.push(QAConstants.CleverTap.Events.LOGOUT);
        }catch (Exception ce){
            ce.printStackTrace();
        }
        if (!NetworkUtils.isNetworkAvailable(this)) {
            CommonUtils.showCustomeAlertWithStatus(getResources().getString(R.string.network_not_found_common), this);
        } else {
            isLogoutCallinProcess = true;
            String tag_string_req = "logOutRequest";
            String url = "https://app-server.example:1337/account/logout";
            // Non-cancelable, so the user cannot interact with the screen until one of the two
            // listeners dismisses the dialog.
            final ProgressDialog pDialog = new ProgressDialog(this);
            pDialog.setMessage("Logging Out...");
            pDialog.setCancelable(false);
            pDialog.show();


            StringRequest strReq = new StringRequest(Request.Method.POST,
                    url, new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                    isLogoutCallinProcess = false;
                    JSONParser parser = JSONParser.getInstance();
                    try {
                        // A response that fails to parse throws SHException and shows the
                        // logout-fail alert. In every branch the progress dialog is dismissed
                        // afterwards, at the end of this method.
                        MainUserBO user = parser.parseReportPic(response);

                        if (user.getStatus()) {
                            if (user != null) {
                                // The Facebook SDK is initialised before LoginManager is used, so
                                // a Facebook session is also signed out.
                                FacebookSdk.sdkInitialize(getApplicationContext());
                                LoginManager.getInstance().logOut();
                            }


                            // The temp photo directory is deleted so the next user's onCreate does
                            // not find the previous profile_pic.jpg and shows a downloaded picture
                            // instead.
                            String filePath = QAConstants.EXTERNAL_FILE_TEMP_PHOTO_DIRECTORY;
                            File f = new File(filePath);
                            CommonUtils.deleteDirectory(f);
                            QAPrefrencesManager.getInstance(getApplicationContext()).removeLoginPreferences();
                            Intent returnIntent = new Intent();
                            returnIntent.putExtra("logout", true);
                            // -1 is RESULT_OK; the caller receives it together with a "logout"
                            // extra set to true, so it can tell a logout apart from a normal back
                            // press.
                            setResult(-1, returnIntent);
                            // The database, group cache and scheduled local notifications are all
                            // cleared before finish, so no data or reminders carry over to another
                            // account.
                            QADataSource.clearDBRecordAndResetAIKey(UserProfileActivity.this);
                            QAGroupManager.getInstance().clearData();
                            QAAlarmManger.getInstance(UserProfileActivity.this).cancelLocalPushNotification(UserProfileActivity.this);

                            Log.v("logoutUser::: REFERRAL ", QAPrefrencesManager.getInstance(UserProfileActivity.this.getApplicationContext()).getSharedPreferenceString("referral"));

                            finish();
                        } else {
                            CommonUtils.showAlertWithStatus(user.getMessage(), UserProfileActivity.this);

                        }
                    } catch (SHException e) {
                        CommonUtils.showCustomeAlertWithStatus(getResources().getString(R.string.log_out_fail), UserProfileActivity.this);

                    }

                    pDialog.dismiss();
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    isLogoutCallinProcess =false;
                    CommonUtils.showCustomeAlertWithStatus(getResources().getString(R.string.bad_network_found), UserProfileActivity.this);
                    pDialog.dismiss();
                }
            }) {

                // session_token is chosen from the stored login info. A non-empty token is sent as
                // it is. An empty string falls back to the cached token, and nothing is sent if
                // that is null as well. A null stored token means no session_token parameter is
                // sent at all.
                @Override
                protected Map<String, String> getParams() {
                    // Posting parameters to logout url
                    Map<String, String> params = new HashMap<String, String>();


                    params.put("api_key", "YOUR_API_KEY");
                    params.put("app_version", "1.5.2");
                    params.put("platform", "android");
                    params.put("uuid", CommonUtils.getDeviceId(UserProfileActivity.this));
                    UserInfoBO userInfo = QAPrefrencesManager.getInstance(getApplicationContext()).getUserLoginInfoBO();
                    if (userInfo.getSessionToken() != null) {
                        if (userInfo.getSessionToken().isEmpty()) {
                            String cachedToken = CommonUtils.getCachedSessionToken(UserProfileActivity.this);
                            if (cachedToken != null)
                                params.put("session_token", cachedToken);
                        } else
                            params.put("session_token", userInfo.getSessionToken());
                    }

                    return params;
                }

            };
            try {
                // getHeaders is declared to throw AuthFailureError, so logging the headers needs
                // its own try block.
                Debug.LogMessage(strReq.getHeaders().toString());
            } catch (AuthFailureError authFailureError) {
                authFailureError.printStackTrace();
            }
            int socketTimeout = QAConstants.TIME_OUT_VALUE;
            // Uses the app-wide timeout in milliseconds with Volley's default retry count and
            // backoff multiplier; the upload requests use the same policy.
            RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
            strReq.setRetryPolicy(policy);
            AppController.getInstance().addToRequestQueue(strReq, tag_string_req);

        }
    }

    /**
     * Called by DataAsyncTask after the unsynced records are uploaded; logout then goes ahead.
     */
    @Override
    public void onSuccess() {

        logoutUser();
    }

    /**
     * A sync failure is reported, but logout still goes ahead.
     */
    @Override
    public void onFail() {
        CommonUtils.showAlertWithStatus(getString(R.string.sync_fail),
                getApplicationContext());
        logoutUser();

    }


    /**
     * Requests a buy intent for the key of the first entry in the price plan, using billing API
     * version 3 and the "inapp" item type. Any exception is swallowed. If no bundle was obtained,
     * for example because the plan is empty or mService is null, the second block fails silently
     * and nothing is launched. The result returns to onActivityResult under INAPP_REQUEST_TAG.
     */
    public void makePurchaseItem(){

        Bundle buyIntentBundle= null;
        try {
            MainPriceBo price =QAUserManager.getInstance().getPriceplanObject();

            if(price!=null) {
                List<Datum> priceList = price.getData();
                if (priceList.size() > 0) {

                    Datum inappPriceObj = priceList.get(0);

                    if (mService != null)
                        buyIntentBundle = mService.getBuyIntent(3, getPackageName(), inappPriceObj.getKey(), "inapp", "jcjvdsjv+gbd7gqDXvKRqq+cdwpncuwn4nwidnpfJ");
                }
            }
        }catch (Exception e){}
        try{
            PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
            startIntentSenderForResult(pendingIntent.getIntentSender(), QAConstants.INAPP_REQUEST_TAG, new Intent(), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0));


        }catch (Exception e){}
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Stored before any branching, so the gallery path can read it again after a permission
        // round-trip.
        mIntentData = data;
        if (requestCode == QAConstants.INAPP_REQUEST_TAG && resultCode== RESULT_OK && data!=null) {

            data.getIntExtra("RESPONSE_CODE", 0);
            String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
            String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");


            if (resultCode == RESULT_OK) {
                try {

                    // purchaseToken is kept in a field because the purchase is only consumed
                    // later, in OnPurcahseSuccess, after the server accepts the purchase; the raw
                    // data and its signature are sent to the server together.
                    JSONObject jo = new JSONObject(purchaseData);
                    jo.getString("productId");
                    purchaseToken = jo.getString("purchaseToken");
                    JSONObject purchaseObject = new JSONObject();
                    purchaseObject.put("data", purchaseData);
                    purchaseObject.put("signature", dataSignature);
                    QAUserManager.getInstance().postUserPurchaseDateToServer(purchaseObject, jo.getString("productId"), this, sd);

                } catch (JSONException e) {
                    e.printStackTrace();
                }catch (Exception e){}
            }
        }else if ((requestCode == QAConstants.TAKE_PHOTO_REQUEST_TAG|| requestCode == QAConstants.CHOOSE_FROM_GALLERY_REQUEST_TAG) && resultCode == RESULT_OK){

            System.out.println("HAMMY 2b");
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Uploading Image");
            progressDialog.setCancelable(false);

            // The session token and device id are appended as query parameters, and the same URL
            // is used by both the camera and the gallery upload.
            mUrl = "https://app-server.example:1337/users/me/update?api_key=YOUR_API_KEY&app_version=1.5.2&session_token=" +
                    QAPrefrencesManager.getInstance(this).getUserLoginInfoBO().getSessionToken() +
                    "&platform=android&uuid=" + CommonUtils.getDeviceId(this);

            // A camera capture uploads the file the dialog wrote. A gallery pick needs
            // READ_EXTERNAL_STORAGE: if it is already granted the upload starts now, otherwise a
            // permission prompt is shown and onRequestPermissionsResult resumes with the stored
            // mIntentData, mUrl and progressDialog.
            if (requestCode == QAConstants.TAKE_PHOTO_REQUEST_TAG) {
                System.out.println("HAMMY already permission");
                progressDialog.show();
                takePhotoAndUploadImage();

            } else {
                parcelFileDescriptor = null;
                int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
                if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                    uploadFromGallery(parcelFileDescriptor, mIntentData, mUrl, request, progressDialog, image);

                } else {
                    System.out.println("HAMMY 1b");
                    ActivityCompat.requestPermissions(this,new String[] {Manifest.permission.READ_EXTERNAL_STORAGE},PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
                }
            }
        }
    }

    /**
     * Uploads the file behind the dialog's capture URI as a multipart request. On success, the
     * picture URL is read from data.user.picture in the JSON response and shown, isPictureAdded is
     * set, and the event is recorded. A JSON error only prints a trace. Both listeners close the
     * progress and upload dialogs.
     */
    private void takePhotoAndUploadImage(){

        System.out.println("HAMMY uploadDialog"+uploadDialog);
        // Depends on uploadDialog.getFileUri() returning the URI the camera wrote to, which is why
        // this runs only for TAKE_PHOTO_REQUEST_TAG results.
        final_file = new File(uploadDialog.getFileUri().getPath());
        System.out.println("HAMMY FILE"+final_file);

        request = new MultipartRequest(
                mUrl,
                final_file,
                Response.class,
                null,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                        uploadDialog.dismiss();

                        Log.d("response", response);

                        try {
                            JSONObject jsonResponse = new JSONObject(response);
                            String pic_url = jsonResponse.getJSONObject("data").getJSONObject("user").getString("picture");
                            CommonUtils.setImageToView(UserProfileActivity.this.getApplicationContext(), profileImgeView, pic_url,true);
                            isPictureAdded = true;
                            recordClevertapEvent();




                        } catch (JSONException e) {
                            e.printStackTrace();
                        }



                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        System.out.println("VOLLEY ERROR"+volleyError);
                        progressDialog.dismiss();

                        uploadDialog.dismiss();

                        Toast toast = Toast.makeText(getApplicationContext(), "Error Uploading, Please try again",
                                Toast.LENGTH_LONG);
                        toast.show();
                    }
                });
        int socketTimeout = QAConstants.TIME_OUT_VALUE;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        request.setRetryPolicy(policy);
        AppController.getInstance().addToRequestQueue(request);

    }

    /**
     * Refreshes the user profile and pushes the added-profile-picture event with a yes or no flag
     * and the profile-screen location. It runs on back navigation and again after each successful
     * upload.
     */
    private void recordClevertapEvent() {
        HashMap<String, Object> prodViewedAction = new HashMap<String, Object>();
        QAUserManager.getInstance().updateCleverTapUserProfile();
        if (isPictureAdded) {
            prodViewedAction.put(QAConstants.CleverTap.Events.ADDED_PROFILE_PICTURE_USED, QAConstants.CleverTap.Events.ADDED_PROFILE_PICTURE_YES);
        } else {
            prodViewedAction.put(QAConstants.CleverTap.Events.ADDED_PROFILE_PICTURE_USED, QAConstants.CleverTap.Events.ADDED_PROFILE_PICTURE_NO);
        }
        prodViewedAction.put(QAConstants.CleverTap.Events.ADDED_PROFILE_PICTURE_LOCATION, QAConstants.CleverTap.Events.ADDED_PROFILE_PICTURE_LOCATION_PROFILE_SCREN);

        QAUserManager.getInstance().getCleverTapObj(this).event.push(QAConstants.CleverTap.Events.ADDED_PROFILE_PICTURE, prodViewedAction);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, final int[] grantResults) {

        switch (requestCode) {

            case  PERMISSIONS_REQUEST_CAMERA: {
                // Each returned result is stored under its permission name over the initial
                // entries, and the camera starts only if the map holds PERMISSION_GRANTED for all
                // three permissions.
                Map<String, Integer> perms = new HashMap<String, Integer>();
                perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, 0);
                perms.put(Manifest.permission.READ_EXTERNAL_STORAGE, 0);
                perms.put(Manifest.permission.CAMERA, 0);
                for(int i=0; i<permissions.length; i++){
                    perms.put(permissions[i], grantResults[i]);
                }

                if (perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                        perms.get(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                        perms.get(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)

                {

                    uploadDialog.startCamera();
                    uploadDialog.dismiss();


                } else {
                    Toast.makeText(this, "Some Permission is Denied", Toast.LENGTH_SHORT).show();
                }
            }
            break;

            // An empty grantResults array means the prompt was cancelled; this is handled like a
            // denial and nothing is uploaded.
            case PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // permission was granted

                    System.out.println("hammy PERMISSION GRANTED READ EXTERNAL STORAGE");
                    // Resumes the gallery upload with the state saved before the prompt; the
                    // upload dialog is then closed.
                    uploadFromGallery(parcelFileDescriptor,mIntentData,mUrl, request,progressDialog,image);

                    uploadDialog.dismiss();

                } else {
                    System.out.println("hammy PERMISSION NOT GRANTED READ EXTERNAL STORAGE");
                    // permission denied
                }
                break;
        }
    }

    /**
     * Downloads the avatar off the main thread. Each URL passed in is fetched in turn and the last
     * bitmap wins. Any exception gives a null result, and onPostExecute then leaves the view
     * unchanged.
     */
    private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
        @Override
        protected Bitmap doInBackground(String... urls) {
            Bitmap map = null;
            try {
                for (String url : urls) {
                    map = downloadImage(url);
                }
            }catch (Exception e){}
            return map;
        }

        // Sets the Bitmap returned by doInBackground
        @Override
        protected void onPostExecute(Bitmap result) {
            if(result!=null) {
                // Stores the downloaded bitmap through CommonUtils before showing it.
                CommonUtils.saveImageAndGetPath(UserProfileActivity.this,result);
                profileImgeView.setImageBitmap(result);
            }
        }

        // Creates Bitmap from InputStream and returns it
        private Bitmap downloadImage(String url) {
            Bitmap bitmap = null;
            BitmapFactory.Options bmOptions = new BitmapFactory.Options();
            try {

                InputStream stream = getHttpConnection(url);
                bitmap = BitmapFactory.decodeStream(stream,
                        null, bmOptions);
                // A non-200 response gives a null stream, and the failure that follows is caught
                // by the generic catch, so null is returned.
                stream.close();

            } catch (IOException e1) {
                e1.printStackTrace();
            }catch (Exception e){}
            return bitmap;
        }

        // Makes HttpURLConnection and returns InputStream
        private InputStream getHttpConnection(String urlString) throws IOException {
            InputStream stream = null;
            URL obj = new URL(urlString);
            HttpURLConnection httpConnection = (HttpURLConnection) obj.openConnection();


            try {
                httpConnection.setRequestMethod("GET");
                httpConnection.connect();

                // Only HTTP 200 yields a stream; any other status or a connection exception
                // returns null.
                if (httpConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    stream = httpConnection.getInputStream();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return stream;
        }

    }

    /**
     * Called once the server accepts the purchase: the views are refreshed for the new pro state,
     * and the purchase is consumed with the token saved in onActivityResult, using API version 3,
     * so the same in-app item can be bought again.
     */
    @Override
    public void OnPurcahseSuccess() {
        refreshContent();

        if(mService!=null && purchaseToken!=null){
            try {
                mService.consumePurchase(3, getPackageName(),
                        purchaseToken);
            } catch (RemoteException e) {
                e.printStackTrace();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public void OnPurcahsePostToServerFail(String msg) {

    }

    /**
     * Opens the picked content URI read-only and decodes it at full size into a bitmap. The
     * descriptor is closed and the bitmap is uploaded as multipart. If the descriptor cannot be
     * opened or the bitmap cannot be decoded, the progress dialog is closed and an error toast is
     * shown before any request is made. Assignments to parcelFileDescriptor and image here change
     * the parameters, not the fields with the same names.
     */
    public void uploadFromGallery(ParcelFileDescriptor parcelFileDescriptor, Intent data, String mUrl, MultipartRequest request,
                                  ProgressDialog progressDialog, Bitmap image) {
        // decodes the picked image into a bitmap and uploads it to the server

        progressDialog.show();
        try {
            // A FileNotFoundException is only printed; the null check right after turns it into
            // the user-facing error.
            parcelFileDescriptor =
                    getContentResolver().openFileDescriptor(data.getData(), "r");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        if (parcelFileDescriptor == null) {
            progressDialog.dismiss();
            Toast.makeText(getApplicationContext(), "Error Uploading, Please try again", Toast.LENGTH_LONG).show();
            return;
        }

        try {
            FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
            image = BitmapFactory.decodeFileDescriptor(fileDescriptor);

            Log.d("image", String.valueOf(image));
            parcelFileDescriptor.close();

        } catch (IOException e) {
            e.printStackTrace();
        }
        if (image == null) {
            progressDialog.dismiss();
            Toast.makeText(getApplicationContext(), "Error Uploading, Please try again", Toast.LENGTH_LONG).show();
            return;
        }

        Log.d("mUrl", data.getData().toString());

        MultipartRequest uploadRequest = new MultipartRequest(
                mUrl,
                image,
                Response.class,
                null,

                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        // Handles the response the same way as the camera upload: the dialogs
                        // close, and the picture URL from data.user.picture is shown and recorded.
                        progressDialog.dismiss();
                        uploadDialog.dismiss();
                        Log.d("response", response);

                        try {
                            JSONObject jsonResponse = new JSONObject(response);
                            String pic_url = jsonResponse.getJSONObject("data").getJSONObject("user").getString("picture");
                            CommonUtils.setImageToView(UserProfileActivity.this.getApplicationContext(), profileImgeView, pic_url,true);
                            isPictureAdded = true;
                            recordClevertapEvent();




                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        System.out.println("VOLLEY ERROR"+volleyError);
                        progressDialog.dismiss();
                        uploadDialog.dismiss();
                        Toast toast = Toast.makeText(getApplicationContext(), "Error Uploading, Please try again",
                                Toast.LENGTH_LONG);
                        toast.show();

                    }
                });
        // Uses the same timeout and retry policy as the logout and camera requests.
        int socketTimeout = QAConstants.TIME_OUT_VALUE;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        uploadRequest.setRetryPolicy(policy);
        AppController.getInstance().addToRequestQueue(uploadRequest);
    }


}
