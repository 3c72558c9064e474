/*
 * Shows the onboarding screen where a signed-in user confirms name, email and country, and may
 * upload a profile photo. onCreate prefills the form from the current user held by QAUserManager.
 * The confirm button validates the fields, pushes an analytics event and posts the form with
 * Volley; on a true status it saves the returned user, marks the onboarding step done and starts
 * the next step. Photo upload runs separately: the upload dialog returns through onActivityResult,
 * which builds the upload URL and then either sends the camera file or, after a storage permission
 * check that may go through onRequestPermissionsResult, decodes the gallery image and sends it.
 * The fields mUrl and mIntentData carry that state across the permission round trip, and a
 * successful upload sets isPictureAdded, which the confirm event reports.
 */
package qa.zalmetia.com.zalmetia.activities;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.zalmetia.qurancompanion.memorizequran.R;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import qa.zalmetia.com.zalmetia.UserType.QAOnboardingManager;
import qa.zalmetia.com.zalmetia.UserType.QAUserManager;
import qa.zalmetia.com.zalmetia.app.AppController;
import qa.zalmetia.com.zalmetia.bo.Data;
import qa.zalmetia.com.zalmetia.bo.Facebook;
import qa.zalmetia.com.zalmetia.bo.MainUserBO;
import qa.zalmetia.com.zalmetia.bo.Qa;
import qa.zalmetia.com.zalmetia.bo.UserInfoBO;
import qa.zalmetia.com.zalmetia.custom.RoundedImageView;
import qa.zalmetia.com.zalmetia.dialog.UploadPhotoDialog;
import qa.zalmetia.com.zalmetia.exceptions.SHException;
import qa.zalmetia.com.zalmetia.helpers.CommonUtils;
import qa.zalmetia.com.zalmetia.helpers.Debug;
import qa.zalmetia.com.zalmetia.helpers.FieldsValidator;
import qa.zalmetia.com.zalmetia.helpers.FontUtils;
import qa.zalmetia.com.zalmetia.helpers.JSONParser;
import qa.zalmetia.com.zalmetia.helpers.NetworkUtils;
import qa.zalmetia.com.zalmetia.helpers.QAConstants;
import qa.zalmetia.com.zalmetia.preferences.QAPrefrencesManager;
import qa.zalmetia.com.zalmetia.services.MultipartRequest;

/**
 * Acts as its own listener for clicks on the confirm button and photo area, for focus changes that
 * swap field borders, and for spinner selection. The selection callbacks are empty, so the country
 * is read straight from the spinner when the request is built.
 */
public class QAConfirmationActivity extends AppCompatActivity implements View.OnClickListener, View.OnFocusChangeListener, AdapterView.OnItemSelectedListener {
    private EditText mNameView, mEmailViewSignUp;
    private Spinner mCountrySpinner;
    private View mImgUploadIcon;
    Button mConfirmBtn;
    Context mContext;
    ProgressDialog pDialog;
    /**
     * Upload URL with its query parameters, built in onActivityResult and reused when the storage
     * permission callback resumes a gallery upload.
     */
    private String mUrl = "";
    private MultipartRequest request = null;
    /**
     * Result intent of the last photo pick, kept so the gallery image URI is still reachable after
     * the permission dialog returns.
     */
    private Intent mIntentData = null;
    UploadPhotoDialog uploadDialog = null;
    private ParcelFileDescriptor parcelFileDescriptor = null;
    private Bitmap image = null;
    RoundedImageView profileImgeView ;
    /**
     * Set only after an upload reply yields a picture URL; the confirm button reports it in the
     * analytics event.
     */
    private boolean isPictureAdded = false ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcome_00);
        mContext = this;
        uploadDialog  = new UploadPhotoDialog(this,this);
        profileImgeView = (RoundedImageView) findViewById(R.id.ic_img_upload);
        // Shows the existing picture only when the current user has a non-empty picture URL.
        if(QAUserManager.getInstance().getCurrentUser().getPicture()!=null && !QAUserManager.getInstance().getCurrentUser().getPicture().isEmpty()){
            CommonUtils.setImageToView(mContext, profileImgeView, QAUserManager.getInstance().getCurrentUser().getPicture(), true) ;
        }
        mCountrySpinner = (Spinner) findViewById(R.id.sp_country);
        mConfirmBtn = (Button) findViewById(R.id.btn_confirm);
        mConfirmBtn.setOnClickListener(this);
        mNameView = (EditText) findViewById(R.id.et_confirmation_name);
        mEmailViewSignUp = (EditText) findViewById(R.id.et_confirmation_email);
        mImgUploadIcon = findViewById(R.id.ll_img_upload);
        mImgUploadIcon.setOnClickListener(this);
        mNameView.setOnFocusChangeListener(this);
        mEmailViewSignUp.setOnFocusChangeListener(this);
        pDialog = new ProgressDialog(mContext);
        mNameView.setNextFocusDownId(R.id.et_sign_up_name);
        mEmailViewSignUp.setNextFocusDownId(R.id.et_sign_up_email);
        mEmailViewSignUp.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                QAConfirmationActivity.this. mEmailViewSignUp.setError(null);
                return false;
            }
        });
        mNameView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                QAConfirmationActivity.this. mNameView.setError(null);
                return false;
            }
        });
        mCountrySpinner.setOnItemSelectedListener(this);
        // Spinner items are the display names from QAConstants.Countries; the update request later
        // maps the chosen name back to a code.
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.spinner_country_view, QAConstants.Countries.getAll());
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mCountrySpinner.setAdapter(dataAdapter);
        // The stored country is a code, and converting it to its name lets getPosition find the
        // matching adapter item. When no name is found the spinner keeps its default first item.
        String compareValue = QAConstants.Countries.getName(QAUserManager.getInstance().getCurrentUser().getCountry());
        if (compareValue != null) {
            int spinnerPosition = dataAdapter.getPosition(compareValue);
            mCountrySpinner.setSelection(spinnerPosition);
        }
        mNameView.setText(QAUserManager.getInstance().getCurrentUserName());
        // Email prefill priority: the app account email first, then the email in the Facebook raw
        // data, otherwise blank. For a user with both accounts, the app account email is shown.
        if(QAUserManager.getInstance().getCurrentUser().getAccounts().getQa()!=null && QAUserManager.getInstance().getCurrentUser().getAccounts().getQa().getEmail()!=null) {
            mEmailViewSignUp.setText(QAUserManager.getInstance().getCurrentUser().getAccounts().getQa().getEmail());
        }else if(QAUserManager.getInstance().getCurrentUser().getAccounts().getFacebook()!=null && QAUserManager.getInstance().getCurrentUser().getAccounts().getFacebook().getId()!=null && QAUserManager.getInstance().getCurrentUser().getAccounts().getFacebook().getRawData()!=null &&  QAUserManager.getInstance().getCurrentUser().getAccounts().getFacebook().getRawData().getEmail() !=null){
            mEmailViewSignUp.setText(QAUserManager.getInstance().getCurrentUser().getAccounts().getFacebook().getRawData().getEmail());
        }else {
            mEmailViewSignUp.setText("");
        }
        setFonts();
    }

    void setFonts(){
        ((TextView) findViewById(R.id.tv_message)).setTypeface(FontUtils.getEnglishFont500(mContext.getApplicationContext()));
        ((TextView) findViewById(R.id.tv_name)).setTypeface(FontUtils.getEnglishFont500(mContext.getApplicationContext()));
        ((TextView) findViewById(R.id.tv_email)).setTypeface(FontUtils.getEnglishFont500(mContext.getApplicationContext()));
        ((TextView) findViewById(R.id.tv_country)).setTypeface(FontUtils.getEnglishFont500(mContext.getApplicationContext()));
        ((EditText) findViewById(R.id.et_confirmation_name)).setTypeface(FontUtils.getEnglishFont500(mContext.getApplicationContext()));
        ((EditText) findViewById(R.id.et_confirmation_email)).setTypeface(FontUtils.getEnglishFont500(mContext.getApplicationContext()));
        ((Button) findViewById(R.id.btn_confirm)).setTypeface(FontUtils.getEnglishFont500(mContext.getApplicationContext()));
    }
    @Override
    public void onClick(View v){
        switch (v.getId()){
            case R.id.ll_img_upload:
                if (!NetworkUtils.isNetworkAvailable(this)) {
                    CommonUtils.showToast(getApplicationContext(), getString(R.string.no_internet_connectivity), Gravity.BOTTOM);
                } else {
                    uploadDialog.show();
                }
                break;
            case R.id.btn_confirm:
                // validateValues returns true when a field has an error, so the negation means the
                // form is valid and the update may be sent.
                if (!validateValues()) {
                    // The analytics push is wrapped so that any failure there is only logged and
                    // never blocks the update request that follows.
                    try {
                        HashMap<String, Object> prodViewedAction = new HashMap<String, Object>();
                        QAUserManager.getInstance().updateCleverTapUserProfile();
                        if(isPictureAdded){
                            prodViewedAction.put(QAConstants.CleverTap.Events.ADDED_PROFILE_PICTURE_USED, QAConstants.CleverTap.Events.ADDED_PROFILE_PICTURE_YES);
                        }else{
                            prodViewedAction.put(QAConstants.CleverTap.Events.ADDED_PROFILE_PICTURE_USED, QAConstants.CleverTap.Events.ADDED_PROFILE_PICTURE_NO);
                        }
                        prodViewedAction.put(QAConstants.CleverTap.Events.ADDED_PROFILE_PICTURE_LOCATION, QAConstants.CleverTap.Events.ADDED_PROFILE_PICTURE_LOCATION_ONBOARDING);
                        QAUserManager.getInstance().getCleverTapObj(this).event.push(QAConstants.CleverTap.Events.ADDED_PROFILE_PICTURE, prodViewedAction);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    updateUserInfo();
                }
                break;
        }
    }
    /**
     * Checks every field before returning, so name and email can both show errors at once. The
     * returned cancel flag is true when the form is invalid. Example: an empty name with a
     * well-formed email marks only the name field and returns true.
     */
    boolean validateValues() {
        // Reset errors.
        mNameView.setError(null);
        mEmailViewSignUp.setError(null);
        // Store values at the time of the confirmation attempt.
        String email = mEmailViewSignUp.getText().toString();
        String name = mNameView.getText().toString();
        boolean cancel = false;
        // Check for a valid name.
        if (TextUtils.isEmpty(name)) {
            mNameView.setError(mContext.getString(R.string.error_field_required));
            cancel = true;
        }
        // Check for a valid email address.
        if (TextUtils.isEmpty(email)) {
            mEmailViewSignUp.setError(mContext.getString(R.string.error_field_required));
            cancel = true;
        } else if (!FieldsValidator.validateEmail(email)) {
            mEmailViewSignUp.setError(mContext.getString(R.string.error_invalid_email));
            cancel = true;
        }
        return cancel;
    }
    @Override
    public void onFocusChange(View view, boolean b) {
        switch (view.getId()) {
            case R.id.et_confirmation_name:
            case R.id.et_confirmation_email:
            case R.id.sp_country:
                if (b) {
                    view.setBackgroundResource(R.drawable.button_primary_border);
                } else {
                    view.setBackgroundResource(R.drawable.button_gray_border);
                }
                break;
        }
    }
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

    }
    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
    /**
     * Without a network it only shows an alert and sends nothing. Otherwise it shows a
     * non-cancelable progress dialog and queues a POST whose form body comes from getParams; the
     * response or error callback dismisses the dialog.
     */
    public void updateUserInfo() {
        if (!NetworkUtils.isNetworkAvailable(mContext)) {
            // No Internet Connectivity.
            CommonUtils.showCustomeAlertWithStatus(
                    mContext.getResources().getString(
                            R.string.network_not_found_common), mContext);
        } else {
            String  tag_string_req = "UpdateUserRequest";

            final String url = "https://api.app.example:1337/users/me/update";
            pDialog.setMessage("Confirm User Detail...");
            pDialog.setCancelable(false);
            pDialog.show();

            StringRequest strReq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                    Log.d("UpdateUserRequest", response.toString());
                    JSONParser parser = JSONParser.getInstance();
                    MainUserBO mainUserBO;
                    try {
                        mainUserBO = parser.parseReportPic(response);
                        // On a true status the user is saved through onSucces first, then the
                        // confirmation step is marked done and the onboarding manager moves on. A
                        // false status shows the server's message and the user stays on this form.
                        if (mainUserBO.getStatus()) {
                            onSucces(mainUserBO);
                            QAOnboardingManager.getInstance(mContext).markDone(QAOnboardingManager.QAOnboardingState.USER_DETAIL_CONFIRMATION);
                            QAOnboardingManager.getInstance(mContext).startOnboardingBeforeSurah();
                        } else {
                            CommonUtils.showAlertWithStatus(mainUserBO.getMessage(), mContext);
                        }
                        pDialog.dismiss();
                    } catch (SHException e) {
                        e.printStackTrace();
                        CommonUtils.showAlertWithStatus(
                                "Some thing went wrong", mContext);
                    }
                    pDialog.dismiss();
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // Any network or server error shows the same generic alert and removes the
                    // progress dialog so the form can be used again.
                    VolleyLog.d("UpdateUserRequest", "Error: " + error.getMessage());
                    CommonUtils.showAlertWithStatus("Some thing went wrong",
                            mContext);
                    pDialog.dismiss();
                }
            }) {

                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("api_key", "YOUR_API_KEY");
                    params.put("app_version", "1.5.2");
                    params.put("platform", "android");
                    params.put("uuid", CommonUtils.getDeviceId(mContext));
                    UserInfoBO userInfoBO = QAPrefrencesManager.getInstance(mContext)
                            .getUserLoginInfoBO();
                    // The session token comes from the saved login preferences, falling back to
                    // the token in the cached user file when the preference holds none.
                    if (userInfoBO.getSessionToken() != null) {
                        params.put("session_token",
                                userInfoBO.getSessionToken());
                    } else {
                        params.put(
                                "session_token",
                                CommonUtils
                                        .getObjectFromFile(
                                                QAConfirmationActivity.this)
                                        .getData().getSessionToken());
                    }
                    String name = mNameView.getText().toString();
                    String email = mEmailViewSignUp.getText().toString();
                    // Inverse of the lookup in onCreate: the selected display name is mapped back
                    // to its country code for the server.
                    String country = QAConstants.Countries.getCode(mCountrySpinner.getItemAtPosition(mCountrySpinner.getSelectedItemPosition()).toString());
                    params.put("name", name);
                    params.put("email", email);
                    params.put("country", country);
                    return params;
                }
            };
            // getHeaders is declared to throw AuthFailureError, so logging the headers needs this
            // catch; it does not affect the queued request.
            try {
                Debug.LogMessage(strReq.getHeaders().toString());
            } catch (AuthFailureError authFailureError) {
                authFailureError.printStackTrace();
            }
            // Adding request to request queue
            AppController.getInstance()
                    .addToRequestQueue(strReq, tag_string_req);
        }

    }
    /**
     * Persists the server's user in the file cache, loads it into QAUserManager, and stores a
     * login summary in preferences. When both account types exist, the Facebook block runs second,
     * so its email overwrites the app account email; the user id is the same in both branches.
     */
    void onSucces(MainUserBO mainUserBO) {
        CommonUtils.saveObjectInFile(mContext, mainUserBO);
        QAUserManager.getInstance().populateUser(mainUserBO);
        UserInfoBO infoBO = new UserInfoBO();
        Data signUpUserInfoData = mainUserBO.getData();
        Qa qaBO = mainUserBO.getData().getUser().getAccounts().getQa();
        Facebook fbUser = mainUserBO.getData().getUser().getAccounts()
                .getFacebook();
        if (qaBO != null) {
            infoBO.setUser_id(signUpUserInfoData.getUser().getId());
            infoBO.setEmail(qaBO.getEmail());
        }
        if (fbUser != null) {
            infoBO.setUser_id(signUpUserInfoData.getUser().getId());
            infoBO.setEmail(fbUser.getRawData().getEmail());

        }
        infoBO.setFullName(signUpUserInfoData.getUser().getName());
        infoBO.setImage_url(signUpUserInfoData.getUser().getPicture());
        QAPrefrencesManager.getInstance(getApplicationContext())
                .setLoginPreferenceAfterConfirmation(infoBO);
    }
    /**
     * Request codes sent with permission requests and matched in onRequestPermissionsResult; code
     * 9 is sent from onActivityResult when gallery reading is not yet allowed.
     */
    private static final int PERMISSIONS_REQUEST_CAMERA = 8;
    private static final int PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 9;
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case PERMISSIONS_REQUEST_CAMERA: {
                // Results are keyed by permission name so their order in the arrays does not
                // matter; the camera starts only when the write, read and camera entries all equal
                // PERMISSION_GRANTED.
                Map<String, Integer> perms = new HashMap<String, Integer>();
                // Fill with actual results from user
                perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, 0);
                perms.put(Manifest.permission.READ_EXTERNAL_STORAGE, 0);
                perms.put(Manifest.permission.CAMERA, 0);
                for (int i = 0; i < permissions.length; i++) {
                    perms.put(permissions[i], grantResults[i]);
                }
                if (perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                        && perms.get(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                        && perms.get(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    // Camera access granted
                    uploadDialog.startCamera();
                    uploadDialog.dismiss();
                } else {
                    //Some or All Permission is Denied
                    Toast.makeText(this, "Some Permission is Denied", Toast.LENGTH_SHORT).show();
                }
            }
            break;
            case PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE: {
                // Resumes the gallery upload that onActivityResult had to defer, using the intent
                // and URL it stored in fields.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    System.out.println("hammy PERMISSION GRANTED READ EXTERNAL STORAGE");
                    uploadFromGallery(parcelFileDescriptor, mIntentData, mUrl, request, null, image);
                    uploadDialog.dismiss();
                } else {
                    System.out.println("hammy PERMISSION NOT GRANTED READ EXTERNAL STORAGE");
                }
                return;
            }
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent

            data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Stored before any check so that a deferred gallery upload can still reach the picked URI
        // later.
        mIntentData = data;
        // Only successful camera or gallery results lead to an upload; cancelled picks and other
        // request codes are ignored.
        if ((requestCode == QAConstants.TAKE_PHOTO_REQUEST_TAG || requestCode == QAConstants.CHOOSE_FROM_GALLERY_REQUEST_TAG) && resultCode == RESULT_OK
                ) {
            // Prefers a non-empty session token from preferences; otherwise uses the token inside
            // the cached user file.
            String session_token = "";
            if (QAPrefrencesManager.getInstance(this).getUserLoginInfoBO()
                    .getSessionToken() != null && ! QAPrefrencesManager.getInstance(this).getUserLoginInfoBO()
                    .getSessionToken().isEmpty()) {
                session_token = QAPrefrencesManager.getInstance(this)
                        .getUserLoginInfoBO().getSessionToken();

            } else {
                // Fall back to the session stored in the file cache
                MainUserBO mainUserBO = CommonUtils
                        .getObjectFromFile(this);
                session_token = mainUserBO
                        .getData().getSessionToken();
            }
            // The multipart upload gets the same credentials as the form request, here as query
            // parameters on the URL.
            mUrl = "https://api.app.example:1337/users/me/update?api_key=YOUR_API_KEY&app_version=1.5.2"
                    + "&session_token=" + session_token
                    + "&platform=android"
                    + "&uuid=" + CommonUtils.getDeviceId(this);

            if (requestCode == QAConstants.TAKE_PHOTO_REQUEST_TAG) {
                takePhotoAndUploadImage();

            } else {
                parcelFileDescriptor = null;

                // Runtime permission check
                int permissionCheck = ContextCompat.checkSelfPermission(this,
                        Manifest.permission.READ_EXTERNAL_STORAGE);

                // With read permission already held, the upload runs now; otherwise the result for
                // code 9 in onRequestPermissionsResult runs it once the user grants access.
                if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                    uploadFromGallery(parcelFileDescriptor, mIntentData, mUrl, request, null, image);

                } else {
                    // Show user dialog to grant permission to read external storage
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                            PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
                }
            }
        }

    }
    /**
     * Opens the picked URI read-only, decodes it to a Bitmap, closes the descriptor and sends the
     * bitmap as a multipart request to the given URL. A missing file or an undecodable image
     * dismisses the upload dialog, shows an error toast and sends nothing.
     */
    public void uploadFromGallery(ParcelFileDescriptor parcelFileDescriptor, Intent data, String mUrl, MultipartRequest request, ProgressDialog progressDialog, Bitmap image) {
        try {
            parcelFileDescriptor =
                    getContentResolver().openFileDescriptor(data.getData(), "r");
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
            uploadDialog.dismiss();
            Toast.makeText(getApplicationContext(), "Error Uploading, Please try again", Toast.LENGTH_LONG).show();
            return;
        }
        try {
            FileDescriptor fileDescriptor =
                    parcelFileDescriptor.getFileDescriptor();


            // decodeFileDescriptor returns null when the data is not a decodable image; that null
            // is handled below.
            image = BitmapFactory.decodeFileDescriptor(fileDescriptor);

            Log.d("image", String.valueOf(image));
            parcelFileDescriptor.close();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        if (image == null) {
            uploadDialog.dismiss();
            Toast.makeText(getApplicationContext(), "Error Uploading, Please try again", Toast.LENGTH_LONG).show();
            return;
        }
        Log.d("mUrl", data.getData().toString());
        // On success the picture URL is read from data.user.picture in the JSON reply and shown in
        // the rounded image view. A reply lacking that path only logs the exception and leaves
        // isPictureAdded unchanged.
        MultipartRequest request1 = new MultipartRequest(mUrl, image, Response.class, null, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                uploadDialog.dismiss();
                Log.d("response", response);
                String pic_url = null;
                try {
                    pic_url = new JSONObject(response).getJSONObject("data").getJSONObject("user").getString("picture");
                    CommonUtils.setImageToView(getApplicationContext(), profileImgeView, pic_url,true);
                    isPictureAdded = true;
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                System.out.println("VOLLEY ERROR" + volleyError);
                uploadDialog.dismiss();

                Toast.makeText(getApplicationContext(), "Error Uploading, Please try again", Toast.LENGTH_LONG).show();
            }
        });
        int socketTimeout = QAConstants.TIME_OUT_VALUE;
        // Volley's DefaultRetryPolicy with one retry and multiplier 1.0: the retry adds the
        // current timeout times 1.0, so a first timeout of T ms becomes 2T ms for the second and
        // last attempt.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0f);
        request1.setRetryPolicy(policy);
        AppController.getInstance().addToRequestQueue(request1);
    }
    private File final_file;
    /**
     * Uploads the file at the path of the URI the upload dialog reports, keeping the request in a
     * field; the reply is handled the same way as a gallery upload.
     */
    private void takePhotoAndUploadImage() {

        final_file = new File(uploadDialog.getFileUri().getPath());
        request = new MultipartRequest(mUrl, final_file, Response.class, null, new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        uploadDialog.dismiss();
                        Log.d("response", response);
                        String pic_url =null;
                        try {
                            pic_url = new JSONObject(response).getJSONObject("data").getJSONObject("user").getString("picture");
                            CommonUtils.setImageToView(getApplicationContext(), profileImgeView, pic_url,true);
                            isPictureAdded = true;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        System.out.println("VOLLEY ERROR" + volleyError);
                        uploadDialog.dismiss();
                        Toast.makeText(getApplicationContext(), "Error Uploading, Please try again", Toast.LENGTH_LONG).show();
                    }
                }
        );
        int socketTimeout = QAConstants.TIME_OUT_VALUE;
        // Same timeout and single retry as the gallery upload, so both photo sources behave alike
        // on a slow network.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0f);
        request.setRetryPolicy(policy);
        AppController.getInstance().addToRequestQueue(request);
    }
}
