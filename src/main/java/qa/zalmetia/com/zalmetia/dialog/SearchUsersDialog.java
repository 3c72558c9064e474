/*
 * Shows a full-screen picker for inviting people from three sources: device contacts matched on
 * the server by email, a text search of app users on the server, and Facebook friends fetched page
 * by page from the Graph API. The tab buttons call selectTab, which clears the shared mUsers list,
 * sets mSearchType and starts loading for that source. Each edit of the search box is routed by
 * mSearchType either to a server search or to the adapter's local filter. Every source writes into
 * mUsers, which SearchUserListAdapter displays, and hideGroupMember removes the users given
 * through setHideMembers. GetContactListAsyncTask reads contact emails on a worker thread, then
 * onPostExecute sends them to the server from the main thread; on Done, the adapter's three
 * selection lists go to OnDoneAddingUsersListener.
 */
package qa.zalmetia.com.zalmetia.dialog;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.gson.Gson;
import com.zalmetia.qurancompanion.memorizequran.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import qa.zalmetia.com.zalmetia.UserType.QAUserManager;
import qa.zalmetia.com.zalmetia.adapter.SearchUserListAdapter;
import qa.zalmetia.com.zalmetia.app.AppController;
import qa.zalmetia.com.zalmetia.bo.BaseUser;
import qa.zalmetia.com.zalmetia.bo.Facebook;
import qa.zalmetia.com.zalmetia.bo.MainUserBO;
import qa.zalmetia.com.zalmetia.bo.User;
import qa.zalmetia.com.zalmetia.data.QAGroupManager;
import qa.zalmetia.com.zalmetia.helpers.CommonUtils;
import qa.zalmetia.com.zalmetia.helpers.FontUtils;
import qa.zalmetia.com.zalmetia.helpers.JSONParser;
import qa.zalmetia.com.zalmetia.helpers.NetworkUtils;
import qa.zalmetia.com.zalmetia.preferences.QAPrefrencesManager;

/**
 * Acts as its own click listener for the tabs, the close area, the Done button and the message
 * text, and as the TextWatcher of the search box, so each keystroke starts a search or a filter.
 */
public class SearchUsersDialog
        extends
        Dialog
        implements
        View.OnClickListener,
        TextWatcher {
    /**
     * Used on its own and as a prefix for the contact and email log tags below.
     */
    private static final String TAG = "SEARCHDIALOG";
    private Button mSearchAppTab;
    private Button mContactAppTab;
    private Button mSearchFBTab;

    /**
     * Receives the selections when Done succeeds; the Done handler checks it for null before use.
     */
    private OnDoneAddingUsersListener mDoneAddingUsersListener;
    /**
     * Called when the user taps the contacts message without READ_CONTACTS granted; onClick calls
     * it without a null check, so it must be supplied.
     */
    private OnContactPermissionListener mContactReadListener;
    private EditText mSearchEditText;
    private RecyclerView mUsersRecyclerView;

    private SearchUserListAdapter mSearchViewAdapter;

    /**
     * The same list object is handed to the adapter in onCreate, and every loader only clears and
     * refills it in place without reassigning it, so updateUIElements can notify the adapter after
     * each change.
     */
    private ArrayList<BaseUser> mUsers = new ArrayList<>();
    /**
     * Starts as the contacts type to match the tab that onCreate selects first; onClick and
     * onTextChanged branch on it.
     */
    private int mSearchType = SearchType.SEARCH_CONTACT_USERS;
    private Activity mContext;
    private View mMainView;
    private Button mDoneButton;
    private TextView mMessageTextView;
    private ProgressDialog mLoadingDialog;
    /**
     * Only the value "public" changes Done's behaviour: it then needs at least one selection and
     * keeps the dialog open when there is none.
     */
    private String mGroupType = "private";
    /**
     * Starts empty so hideGroupMember can read its size before setHideMembers is called; a list
     * passed to setHideMembers must not be null for the same reason.
     */
    private ArrayList<BaseUser> mHiddenUsers;
    /**
     * Filled by fetchContacts on the worker thread and read on the main thread through
     * getUserEmail once the task's onPostExecute runs.
     */
    ArrayList<String> emailList = new ArrayList<String>();
    /**
     * Created in onAttachedToWindow, so code that runs before that point has to check it for null.
     */
    private ProgressDialog mContactDialog;
    /**
     * Uses a translucent full-screen theme, and initializes the Facebook SDK with the application
     * context so later AccessToken and LoginManager calls have a set-up SDK.
     */
    public SearchUsersDialog(Activity context,
                             OnDoneAddingUsersListener doneAddingUsersListener,
                             OnContactPermissionListener contactReadListener) {
        super(
                context,
                android.R.style
                        .Theme_Translucent_NoTitleBar_Fullscreen);

        mDoneAddingUsersListener = doneAddingUsersListener;
        mContactReadListener = contactReadListener;
        mContext = context;
        FacebookSdk.sdkInitialize(mContext
                .getApplicationContext());
        mHiddenUsers = new ArrayList<>();

    }

    /**
     * Dialog.show runs onCreate before the window is attached, so the selectTab call inside
     * onCreate still finds mContactDialog null and skips the spinner. This method therefore
     * creates the spinner and shows it when permission is already granted, and searchContactUsers
     * dismisses it once the server answers. Each call replaces the previous ProgressDialog with a
     * new one.
     */
    @Override
    public void onAttachedToWindow() {
        mContactDialog = new ProgressDialog(mContext);
        mContactDialog.setCancelable(false);
        mContactDialog.setMessage(
                "Loading Contacts");
        int hasPermission =
                ContextCompat.checkSelfPermission(
                        getContext(),
                        Manifest
                                .permission
                                .READ_CONTACTS);
        if (hasPermission == PackageManager.PERMISSION_GRANTED) {
            mContactDialog.show();

        }
    }

    /**
     * Binds the views, gives the adapter the shared mUsers list and wires every clickable view to
     * onClick. The contacts tab is then selected, which may start the contact read at once.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super
                .onCreate(savedInstanceState);
        setContentView(R.layout.dialog_search_users);
        mMainView = findViewById(R.id.ll_dialog_main);
        mSearchAppTab =
                (Button) findViewById(R.id.btn_app_search);
        mContactAppTab =
                (Button) findViewById(R.id.btn_contacts_search);
        mSearchFBTab =
                (Button) findViewById(R.id.btn_facebook_search);

        mSearchEditText =
                (EditText) findViewById(R.id.et_search_box);
        mUsersRecyclerView =
                (RecyclerView) findViewById(R.id.rv_users);
        mMessageTextView =
                (TextView) findViewById(R.id.tv_message);

        mDoneButton =
                (Button) findViewById(R.id.btn_done);
        mSearchViewAdapter =
                new SearchUserListAdapter(mUsers);
        mUsersRecyclerView.setAdapter(mSearchViewAdapter);
        mSearchEditText
                .addTextChangedListener(this);
        findViewById(R.id.ll_close_dialog)
                .setOnClickListener(this);
        mDoneButton.setOnClickListener(this);
        mSearchAppTab.setOnClickListener(this);
        mContactAppTab.setOnClickListener(this);
        mSearchFBTab.setOnClickListener(this);
        // Runs before mLoadingDialog exists, which works only because the contacts branch of
        // selectTab never touches mLoadingDialog.
        selectTab(mContactAppTab);
        setFonts();
        // Used only by the Facebook linking and friend-loading paths, which are reached through
        // later clicks, after this assignment.
        mLoadingDialog =
                new ProgressDialog(mContext);
        mLoadingDialog.setCancelable(false);
    }

    /**
     * Pre-selects users in the adapter, one list per source. The call is silently ignored if it
     * comes before onCreate has created the adapter.
     */
    public void setList(ArrayList<BaseUser> mContactListUsers, ArrayList<BaseUser> users, ArrayList<BaseUser> fbFriends) {
        if (mSearchViewAdapter != null) {
            mSearchViewAdapter.setSelectedList(mContactListUsers, users, fbFriends);
        }
    }

    /**
     * Clears the current results and shows the message view first, so a tab switch never leaves
     * the previous source's users on screen. It then marks exactly one tab as activated, sets
     * mSearchType and the message text, and starts loading for the chosen source. The message
     * text's click listener is set only where tapping it should do something.
     */
    private void selectTab(Button tab) {
        mUsers.clear();
        updateUIElements();
        switch (tab.getId()) {
            case R.id.btn_contacts_search:
                if (mContactDialog != null) {
                    mContactDialog.setMessage("Loading Contacts");
                    mContactDialog.show();
                }
                mContactAppTab.setActivated(true);
                mSearchFBTab.setActivated(false);
                mSearchAppTab.setActivated(false);
                mSearchType = SearchType.SEARCH_CONTACT_USERS;
                mMessageTextView.setText(R.string.search_contact_users_message);
                mMessageTextView.setOnClickListener(this);

                // Without the permission, the message tells the user so, and tapping it reaches
                // mContactReadListener through onClick.
                int hasPermission = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_CONTACTS);
                if (hasPermission == PackageManager.PERMISSION_GRANTED) {
                    // Reads the contacts off the main thread; the task then calls
                    // searchContactUsers, which fills mUsers and dismisses the spinner.
                    new GetContactListAsyncTask(mContext).execute();
                } else {
                    if (mContactDialog != null) {
                        mContactDialog.dismiss();
                    }
                    mMessageTextView.setText(Html.fromHtml(getContext().getString(R.string.no_contact_permission)));
                }

                break;
            case R.id.btn_facebook_search:
                mSearchFBTab.setActivated(true);
                mSearchAppTab.setActivated(false);
                mContactAppTab.setActivated(false);
                mSearchType = SearchType.SEARCH_FACEBOOK_FRIENDS;

                // No linked account: tapping the message runs loginWithFacebook, because onClick
                // treats every non-contacts type that way.
                if (QAUserManager.getInstance().getCurrentUser().getAccounts().getFacebook() == null) {
                    mMessageTextView.setText(Html.fromHtml(getContext().getString(R.string.fb_not_linked)));
                    mMessageTextView.setOnClickListener(this);

                } else {
                    Facebook facebookAccount = QAUserManager.getInstance().getCurrentUser().getAccounts().getFacebook();
                    // Rebuilds the SDK's current token from the stored token string, user id and
                    // the app id, with no permission sets, so the checks below and
                    // loadFacebookFriends use the linked account's token.
                    AccessToken.setCurrentAccessToken(new AccessToken(facebookAccount.getAccessToken(),
                            getContext().getString(R.string.facebook_app_id),
                            facebookAccount.getId(), null, null, null, null, null));
                    if (AccessToken.getCurrentAccessToken().isExpired()) {
                        mMessageTextView.setText(Html.fromHtml(getContext().getString(R.string.fb_re_authenticate)));
                        mMessageTextView.setOnClickListener(this);

                    } else if (AccessToken.getCurrentAccessToken().getDeclinedPermissions().contains("user_friends")) {
                        mMessageTextView.setText(Html.fromHtml(getContext().getString(R.string.fb_friends_permissions_required)));
                        mMessageTextView.setOnClickListener(this);
                    } else {
                        // Starts from the first page; the no-friends text stays hidden unless the
                        // list is still empty after updateUIElements runs.
                        loadFacebookFriends(null);
                        mMessageTextView.setText(R.string.fb_no_friends);
                    }

                }
                break;
            case R.id.btn_app_search:
                mSearchAppTab.setActivated(true);
                mSearchFBTab.setActivated(false);
                mContactAppTab.setActivated(false);
                mSearchType = SearchType.SEARCH_APP_USERS;

                mMessageTextView.setText(R.string.search_app_users_message);
                // Clears any listener left by another tab, so tapping the message on the app tab
                // does nothing.
                mMessageTextView.setOnClickListener(null);
                break;
        }
        // Clearing the box fires onTextChanged with the new mSearchType, so the app tab gets an
        // empty search (which clears mUsers) and the other tabs get an empty filter.
        mSearchEditText.setText("");
        mSearchViewAdapter.setSearchType(mSearchType);
    }

    /**
     * Returns a new task each time, because an AsyncTask instance can be executed only once;
     * running it repeats the contact read and the server lookup.
     */
    public GetContactListAsyncTask getContactReadPermissionAsyncTak() {
        return new GetContactListAsyncTask(mContext);
    }

    /**
     * Dereferences the adapter, so this must be called after onCreate.
     */
    public void setGroupType(String groupType) {
        mGroupType = groupType;
        mSearchViewAdapter.setGroupType(mGroupType);
    }

    /**
     * Queries every contact, then runs one email query per contact id and appends each email in
     * cursor order. Emails are not de-duplicated, so an address stored on two contacts is sent
     * twice. The list is cleared first so repeated runs do not pile up; it runs on the task's
     * worker thread and touches no views.
     */
    public void fetchContacts(Context context) {
        emailList.clear();
        final Uri CONTENT_URI = ContactsContract.Contacts.CONTENT_URI;
        final String _ID =
                ContactsContract.Contacts._ID;
        final String DISPLAY_NAME =
                ContactsContract.Contacts.DISPLAY_NAME;

        final Uri EmailCONTENT_URI =
                ContactsContract
                        .CommonDataKinds
                        .Email
                        .CONTENT_URI;
        final String Email_CONTACT_ID =
                ContactsContract
                        .CommonDataKinds
                        .Email
                        .CONTACT_ID;
        final String EMAIL =
                ContactsContract
                        .CommonDataKinds
                        .Email
                        .DATA;
        ContentResolver contentResolver =
                context.getContentResolver();
        Cursor cursor =
                contentResolver
                        .query(CONTENT_URI, null, null, null,
                                null);
        // A null or empty contacts cursor leaves emailList empty, and the server is then sent an
        // empty array.
        if (cursor != null &&
                cursor.getCount() > 0) {
            while (cursor.moveToNext()) {

                String contact_id =
                        cursor.getString(cursor.getColumnIndex(_ID));
                String name =
                        cursor.getString(cursor.getColumnIndex(DISPLAY_NAME));
                Cursor emailCursor =
                        contentResolver
                                .query(EmailCONTENT_URI,
                                        null,
                                        Email_CONTACT_ID
                                                + " = ?",
                                        new String[]{contact_id}, null);
                while (emailCursor
                        .moveToNext()) {
                    String email =
                            emailCursor
                                    .getString(
                                            emailCursor
                                                    .getColumnIndex(EMAIL));
                    Log.v(TAG +
                            "_" +
                            "CONTACT_ID", contact_id);
                    Log.v(TAG +
                            "_" +
                            "NAME", name);
                    Log.v(TAG +
                            "_" +
                            "Email", email);

                    emailList.add(email);
                }
                // Each per-contact cursor is closed inside the loop, so only one email cursor is
                // open at a time.
                emailCursor.close();
            }

        }
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * The message view receives two typefaces; the Sans 300 one is applied last, so that is the
     * one it keeps.
     */
    private void setFonts() {
        mSearchAppTab.setTypeface(
                FontUtils.getEnglishSans500Font(getContext()));
        mContactAppTab.setTypeface(
                FontUtils.getEnglishSans500Font(getContext()));
        mSearchFBTab.setTypeface(
                FontUtils.getEnglishSans500Font(getContext()));

        mMessageTextView.setTypeface(
                FontUtils.getEnglishSans500Font(getContext()));
        mDoneButton.setTypeface(
                FontUtils.getEnglishFont500(getContext()));
        mMessageTextView
                .setTypeface(
                        FontUtils.getEnglishSans300Font(getContext()));

    }

    /**
     * Shows the list when mUsers has entries and the message text otherwise, then notifies the
     * adapter. Every path that changes mUsers calls it afterwards.
     */
    private void updateUIElements() {
        if (mUsers.size() > 0) {
            mUsersRecyclerView.setVisibility(
                    View.VISIBLE);
            mMessageTextView.setVisibility(
                    View.GONE);
        } else {
            mUsersRecyclerView.setVisibility(
                    View.GONE);
            mMessageTextView.setVisibility(
                    View.VISIBLE);
        }
        mSearchViewAdapter
                .notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.ll_close_dialog:
                // hide keeps the window and its views, so results and the adapter's selections are
                // still there when the dialog is shown again.
                hide();

                break;
            case R.id.btn_done:

                // Public groups require at least one selected user before closing
                if ("public".equals(
                        mGroupType)) {

                    // With no listener, a public Done does nothing at all and the dialog stays
                    // open.
                    if (mDoneAddingUsersListener != null) {
                        if (mSearchViewAdapter
                                .getContactListSelectedUsers()
                                .size() ==
                                0
                                &&
                                mSearchViewAdapter
                                        .getSelectedUsers()
                                        .size() ==
                                        0
                                &&
                                mSearchViewAdapter
                                        .getSelectedFBFriends()
                                        .size() ==
                                        0) {
                            CommonUtils
                                    .showSnackBar(
                                            mMainView,
                                            getContext()
                                                    .getString(R.string.no_invites_text),
                                            R.color.snackbar_red
                                    );
                        } else {
                            hide();
                            mDoneAddingUsersListener.onDoneAddingUsers(
                                    mSearchViewAdapter.getContactListSelectedUsers(),
                                    mSearchViewAdapter.getSelectedUsers(),
                                    mSearchViewAdapter.getSelectedFBFriends()
                            );
                        }
                    }
                } else {
                    // Non-public groups report their selections even when all three lists are
                    // empty.
                    if (mDoneAddingUsersListener != null) {
                        mDoneAddingUsersListener.onDoneAddingUsers(
                                mSearchViewAdapter.getContactListSelectedUsers(),
                                mSearchViewAdapter.getSelectedUsers(),
                                mSearchViewAdapter.getSelectedFBFriends()
                        );
                    }
                }


                // The public branch has already hidden the dialog if it succeeded; breaking here
                // keeps it open after the "no invites" snackbar.
                if ("public".equals(
                        mGroupType)) {
                    break;
                }
                hide();
                break;

            case R.id.btn_contacts_search:
                selectTab(mContactAppTab);

                break;
            // The message is clickable only on the contacts and Facebook tabs, so any type other
            // than contacts here means Facebook.
            case R.id.tv_message:
                if (mSearchType ==
                        SearchType.SEARCH_CONTACT_USERS) {
                    mContactReadListener.OnContactPermission();
                } else {
                    loginWithFacebook();
                }
                break;
            case R.id.btn_facebook_search:
                selectTab(mSearchFBTab);
                break;
            case R.id.btn_app_search:
                selectTab(mSearchAppTab);
                break;
        }

    }

    /**
     * Starts a Facebook login asking for email and user_friends, then registers the result
     * callback on the callback manager held by QAGroupManager. The callback fires only when the
     * activity's result reaches that manager, so registering after launching the login still
     * catches the result. On success it rejects a declined friends permission or a Facebook
     * account other than the linked one, links a first account through the server, or stores the
     * refreshed token and loads friends.
     */
    private void loginWithFacebook() {

        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            CommonUtils.showSnackBar(
                    mMainView,
                    getContext()
                            .getString(R.string.no_internet_connectivity),
                    R.color.snackbar_red
            );

        } else {

            LoginManager.getInstance()
                    .logInWithReadPermissions(
                            mContext,
                            Arrays.asList(
                                    "email",
                                    "user_friends")
                    );
            LoginManager.getInstance()
                    .registerCallback(
                            QAGroupManager
                                    .getFBCallbackManager(),
                            new FacebookCallback<LoginResult>() {
                                @Override
                                public void onSuccess(LoginResult loginResults) {
                                    Log.d("FBLINK", "on success");
                                    User currentUser = QAUserManager
                                            .getInstance()
                                            .getCurrentUser();
                                    // Checked first, because without user_friends the friends
                                    // request cannot return friends, whichever account is linked.
                                    if (loginResults
                                            .getAccessToken()
                                            .getDeclinedPermissions()
                                            .contains("user_friends")) {
                                        Log.d("FBLINK", "user_friends permission required");
                                        CommonUtils.showSnackBar(
                                                mMainView,
                                                "Friends permission is required in order to invite your Facebook friends",
                                                R.color.snackbar_red
                                        );

                                    } else if (
                                            currentUser.getAccounts()
                                                    .getFacebook() !=
                                                    null
                                                    &&
                                                    !currentUser.getAccounts()
                                                            .getFacebook()
                                                            .getId().equals(loginResults.getAccessToken().getUserId())) {
                                        Log.d("FBLINK",
                                                "this account is not linked to you profile");
                                        CommonUtils.showSnackBar(
                                                mMainView,
                                                "This account is not linked to your profile",
                                                R.color.snackbar_red
                                        );

                                    } else if (currentUser.getAccounts()
                                            .getFacebook() ==
                                            null) {
                                        Log.d("FBLINK",
                                                "Linking Facebook with QA");
                                        // The server link populates the user's Facebook account on
                                        // success, and then loads friends itself.
                                        linkFacebookWithQA(
                                                AccessToken.getCurrentAccessToken()
                                                        .getToken()
                                        );

                                    } else {
                                        Log.d("FBLINK", "Updated access token, loading friends");
                                        // Only the token string is replaced; the stored id already
                                        // matches the login, as the branch above ensures.
                                        QAUserManager
                                                .getInstance()
                                                .getCurrentUser()
                                                .getAccounts()
                                                .getFacebook()
                                                .setAccessToken(
                                                        AccessToken
                                                                .getCurrentAccessToken()
                                                                .getToken()
                                                );
                                        loadFacebookFriends(null);
                                    }
                                }

                                @Override
                                public void onCancel() {
                                    Log.d("FBLINK", "on cancel");
                                    CommonUtils.showSnackBar(
                                            mMainView,
                                            mContext.getString(R.string.fb_could_not_connect),
                                            R.color.snackbar_red
                                    );

                                }

                                @Override
                                public void onError(FacebookException e) {
                                    Log.d("FBLINK", "on error");
                                    CommonUtils.showSnackBar(
                                            mMainView,
                                            e.getMessage(),
                                            R.color.snackbar_red
                                    );

                                }
                            }
                    );
        }
    }

    /**
     * POSTs the Facebook token with the common request fields to the server. On a true status it
     * repopulates the current user, so getFacebook is no longer null on later tab switches, and
     * loads friends. Otherwise it shows the server's message. A JSONException while building
     * params is only logged, and the request is still sent with the fields added so far.
     */
    private void linkFacebookWithQA(String accessToken) {

        if (!NetworkUtils.isNetworkAvailable(mContext)) {
            CommonUtils.showSnackBar(
                    mMainView,
                    mContext.getString(R.string.no_internet_connectivity),
                    R.color.snackbar_red
            );

        } else {
            mLoadingDialog.setMessage("Loading...");
            mLoadingDialog.show();
            String url =
                    "https://api.example:1337/account/connect/facebook";

            JSONObject params =
                    new JSONObject();
            try {
                params.put("api_key",
                        "YOUR_API_KEY");
                params.put("app_version",
                        "1.5.2");
                params.put("platform",
                        "android");
                params.put("uuid",
                        CommonUtils
                                .getDeviceId(
                                        getContext()));
                final String SESSION_TOKEN =
                        QAPrefrencesManager
                                .getInstance(
                                        getContext())
                                .getUserLoginInfoBO()
                                .getSessionToken();
                // The session token is added only when one is stored; without it the request goes
                // out with the device fields alone.
                if (SESSION_TOKEN !=
                        null) {
                    params.put("session_token",
                            SESSION_TOKEN);
                }
                params.put(
                        "access_token",
                        accessToken
                );
            } catch (JSONException e) {
                e.printStackTrace();
            }

            JsonObjectRequest linkFBRequest = new JsonObjectRequest(Request.Method.POST, url, params,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Log.d("SearchAppUser", response.toString());
                            mLoadingDialog.dismiss();
                            try {
                                // Any failure while parsing or populating falls to the generic
                                // alert, and the spinner has already been dismissed.
                                MainUserBO userResponse = JSONParser.getInstance().parseReportPic(response.toString());
                                if (userResponse.getStatus()) {
                                    QAUserManager.getInstance().populateUser(userResponse);
                                    loadFacebookFriends(null);
                                } else {
                                    CommonUtils.showAlertWithStatus(userResponse.getMessage(), mContext);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                CommonUtils.showAlertWithStatus("Something went wrong", mContext);
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    // hide the progress dialog
                    mLoadingDialog.dismiss();
                    CommonUtils.showAlertWithStatus("Something went wrong", mContext);
                }
            });

            // The tag groups this request in the app-wide Volley queue.
            AppController.getInstance(
            ).addToRequestQueue(
                    linkFBRequest, "LINK_FB"
            );
        }
    }

    /**
     * Required by TextWatcher; only onTextChanged reacts to edits.
     */
    @Override
    public void beforeTextChanged(
            CharSequence s,
            int start,
            int count,
            int after) {
    }

    /**
     * Runs on every character change. The app tab sends one server request per change, while the
     * contacts and Facebook tabs both go to filterFacebookFriends, which filters the adapter
     * locally.
     */
    @Override
    public void onTextChanged(
            CharSequence s,
            int start,
            int before,
            int count) {
        if (mSearchType ==
                SearchType.SEARCH_APP_USERS) {
            searchAppUsers(
                    s.toString()
            );
        } else {
            filterFacebookFriends(
                    s.toString()
            );

        }
    }

    @Override
    public void afterTextChanged(
            Editable s) {
    }

    /**
     * An empty key clears the results without any request. With no network it shows a snackbar and
     * closes the keyboard. Otherwise it POSTs the key and, on a true status, replaces mUsers with
     * the returned users, sorted, minus hidden members. A false status shows the server's message
     * and leaves the list as it was.
     */
    private void searchAppUsers(String searchKey) {
        if (searchKey.isEmpty()) {
            mUsers.clear();
            updateUIElements();
        } else if (!NetworkUtils
                .isNetworkAvailable(
                        getContext())) {
            CommonUtils.showSnackBar(
                    mMainView,
                    getContext()
                            .getString(R.string.no_internet_connectivity),
                    R.color.snackbar_red
            );
            CommonUtils
                    .hideSoftKeyboard(
                            getContext(),
                            getCurrentFocus());

        } else {

            String url =
                    "https://api.example:1337/users/search";

            JSONObject params =
                    new JSONObject();
            try {
                params.put("api_key",
                        "YOUR_API_KEY");
                params.put("app_version",
                        "1.5.2");
                params.put("platform",
                        "android");
                params.put("uuid",
                        CommonUtils
                                .getDeviceId(
                                        getContext()));
                final String SESSION_TOKEN =
                        QAPrefrencesManager
                                .getInstance(
                                        getContext())
                                .getUserLoginInfoBO()
                                .getSessionToken();
                if (SESSION_TOKEN !=
                        null) {
                    params.put("session_token",
                            SESSION_TOKEN);
                }
                params.put(
                        "search",
                        searchKey
                );
            } catch (JSONException e) {
                e.printStackTrace();
            }

            JsonObjectRequest searchUserRequest = new JsonObjectRequest(Request.Method.POST, url, params,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Log.d("SearchAppUser", response.toString());
                            try {
                                if (response.getBoolean("status")) {
                                    mUsers.clear();
                                    JSONArray userList = response.getJSONArray("data");
                                    for (int index = 0; index < userList.length(); index++) {
                                        // Each array element is turned back into a JSON string and
                                        // mapped by Gson onto BaseUser's fields.
                                        mUsers.add(new Gson().fromJson(userList.getJSONObject(index).toString(),
                                                BaseUser.class));
                                    }

                                    // now sort users
                                    Collections.sort(mUsers);

                                    hideGroupMember();
                                    updateUIElements();

                                } else {
                                    CommonUtils.showAlertWithStatus(response.getString("message"), mContext);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                CommonUtils.showAlertWithStatus("Something went wrong", mContext);
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    CommonUtils.showAlertWithStatus("Something went wrong", mContext);
                }
            });

            AppController.getInstance(
            ).addToRequestQueue(
                    searchUserRequest, "search_user"
            );
        }
    }

    /**
     * Sends every collected contact email to the server and shows the matching app users. An empty
     * data array sets the no-contact message, which updateUIElements then shows because mUsers is
     * empty. mContactDialog is dismissed on each completion path: no network, success, false
     * status, parse error and request error.
     */
    private void searchContactUsers() {
        if (emailList.size() < 0) {
            mUsers.clear();
            updateUIElements();
        } else if (!NetworkUtils
                .isNetworkAvailable(
                        getContext())) {
            mContactDialog.dismiss();
            CommonUtils.showSnackBar(
                    mMainView,
                    getContext()
                            .getString(R.string.no_internet_connectivity),
                    R.color.snackbar_red
            );
            CommonUtils
                    .hideSoftKeyboard(
                            getContext(),
                            getCurrentFocus());

        } else {
            String url =
                    "https://api.example:1337/users/search/emails";

            JSONObject params =
                    new JSONObject();
            try {
                params.put("api_key",
                        "YOUR_API_KEY");
                params.put("app_version",
                        "1.5.2");
                params.put("platform",
                        "android");
                params.put("uuid",
                        CommonUtils
                                .getDeviceId(
                                        getContext()));
                final String SESSION_TOKEN =
                        QAPrefrencesManager
                                .getInstance(
                                        getContext())
                                .getUserLoginInfoBO()
                                .getSessionToken();
                if (SESSION_TOKEN !=
                        null) {
                    params.put("session_token",
                            SESSION_TOKEN);
                }
                // Sent as a JSON array built from emailList in collection order.
                params.put(
                        "emails",
                        getUserEmail()
                );
            } catch (JSONException e) {
                e.printStackTrace();
            }

            JsonObjectRequest searchUserRequest = new JsonObjectRequest(Request.Method.POST, url, params,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Log.d(TAG + "_ContactUsr", response.toString());
                            try {
                                if (response.getBoolean("status")) {
                                    mUsers.clear();
                                    JSONArray userList = response.getJSONArray("data");
                                    if (userList.length() > 0) {
                                        for (int index = 0; index < userList.length(); index++) {
                                            mUsers.add(new Gson().fromJson(userList.getJSONObject(index).toString(),
                                                    BaseUser.class));
                                        }

                                        // now sort users
                                        Collections.sort(mUsers);
                                        hideGroupMember();
                                    } else {
                                        mMessageTextView.setText(R.string.no_contact_found);

                                    }
                                    updateUIElements();


                                } else {
                                    CommonUtils.showAlertWithStatus(response.getString("message"), mContext);
                                }
                                // Runs after both the true and the false status, so the spinner
                                // never outlives the response.
                                mContactDialog.dismiss();

                            } catch (JSONException e) {
                                e.printStackTrace();
                                mContactDialog.dismiss();
                                CommonUtils.showAlertWithStatus("Something went wrong", mContext);
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    mContactDialog.dismiss();
                    CommonUtils.showAlertWithStatus("Something went wrong", mContext);
                }
            });

            AppController.getInstance(
            ).addToRequestQueue(
                    searchUserRequest, "search_user"
            );
        }
    }

    /**
     * Replaces the reference rather than copying, so later changes the caller makes to its list
     * affect which users get hidden.
     */
    public void setHideMembers(ArrayList<BaseUser> hiddenGroupMembers) {
        mHiddenUsers = hiddenGroupMembers;
    }

    /**
     * Touches mDoneButton, so this must be called after onCreate.
     */
    public void setDoneButtonTextChange(String text) {
        mDoneButton.setText(text);
    }

    /**
     * Removes hidden users in two passes. The first pass uses removeAll, which matches through
     * BaseUser.equals. The second compares ids and collects matches into a separate list, so the
     * list is not changed while it is being walked; removeAll then drops those same instances.
     * Example: results [A id1, B id2, C id3] and a hidden B2 with id2 that equals does not match
     * leave the first pass at three entries; the id loop collects B, giving [A, C].
     */
    public void hideGroupMember() {
        ArrayList<BaseUser> mHideRemoveUsers = new ArrayList<BaseUser>();
        if (mHiddenUsers.size() > 0) {
            Log.d("SEARCHDIALOG_HIDN_BFR", String.valueOf(mUsers));
            Log.d("SEARCHDIALOG_HIDN_BFR_L", String.valueOf(mUsers.size()));

            mUsers.removeAll(mHiddenUsers);
            Log.d("SEARCHDIALOG_HIDN_AFT", String.valueOf(mUsers));
            Log.d("SEARCHDIALOG_HIDN_AFT_L", String.valueOf(mUsers.size()));
            for (int userIndex = 0; userIndex < mUsers.size(); userIndex++) {
                for (int hiddenMember = 0; hiddenMember < mHiddenUsers.size(); hiddenMember++) {
                    if (mUsers.get(userIndex).getId().equals(mHiddenUsers.get(hiddenMember).getId())) {
                        mHideRemoveUsers.add(mUsers.get(userIndex));
                    }
                }
            }
            if (mHideRemoveUsers.size() > 0) {
                mUsers.removeAll(mHideRemoveUsers);
            }
        }
      }

    /**
     * Copies emailList into a JSONArray in order; an empty list gives an empty array rather than
     * null.
     */
    public JSONArray getUserEmail() {
        JSONArray userEmails = new JSONArray();
        for (int i = 0; i < emailList.size(); i++) {
            userEmails.put(emailList.get(i));
        }
        return userEmails;
    }


    /**
     * Loads the current profile's friends one Graph page at a time. A null request means a fresh
     * load: it clears mUsers, shows the spinner and builds GET /{profile id}/friends, which needs
     * a current Profile. A non-null request is the next page, whose users are appended without
     * clearing. An expired token only logs, before the spinner is ever shown.
     */
    private void loadFacebookFriends(@Nullable GraphRequest request) {
        if (!NetworkUtils.isNetworkAvailable(mContext)) {
            CommonUtils.showSnackBar(
                    mMainView,
                    getContext().getString(R.string.no_internet_connectivity),
                    R.color.snackbar_red
            );
        } else if (AccessToken.getCurrentAccessToken().isExpired()) {
            Log.d("FBFriends", "SearchUserDialog.loadFacebookFriends: access token expired");
        } else {
            GraphRequest.Callback friendRequestCallback = new GraphRequest.Callback() {
                @Override
                public void onCompleted(GraphResponse response) {
                    if (response.getError() == null) {
                        try {
                            JSONArray data = response.getJSONObject().getJSONArray("data");
                            for(int i = 0; i < data.length(); i++){
                                JSONObject user = data.getJSONObject(i);
                                mUsers.add(
                                        new BaseUser(
                                            user.getString("id"),
                                            user.getString("name"),
                                            "https://graph.facebook.com/" + user.getString("id") + "/picture"));
                            }
                            // Sorting after each page keeps the combined list ordered as later
                            // pages are appended.
                            Collections.sort(mUsers);
                        } catch (JSONException e) {
                            // A parse error skips the rest of that page, but the paging below
                            // still goes ahead.
                            e.printStackTrace();
                        }

                        // No next page means the load is finished, which is the only point where a
                        // successful load dismisses the spinner.
                        GraphRequest nextRequest = response.getRequestForPagedResults(GraphResponse.PagingDirection.NEXT);
                        if (nextRequest != null) {
                            loadFacebookFriends(nextRequest);
                        } else {
                            mLoadingDialog.dismiss();
                        }
                    } else {
                        Log.d("FBFRIENDS_ERR", response.getError().getErrorMessage());
                        // For error code 190 the user is sent back through login: the message
                        // becomes a clickable re-authenticate link and the SDK session is logged
                        // out; any other error just shows its message.
                        if (response.getError().getErrorCode() == 190) {
                            mMessageTextView.setText(Html.fromHtml(mContext.getString(R.string.fb_re_authenticate)));
                            mMessageTextView.setOnClickListener(SearchUsersDialog.this);
                            CommonUtils.showSnackBar(
                                    mMainView,
                                    "Re-authentication required",
                                    R.color.snackbar_red
                            );
                            if(AccessToken.getCurrentAccessToken() != null ) {
                                LoginManager.getInstance().logOut();
                            }
                        } else {
                            CommonUtils.showSnackBar(
                                    mMainView,
                                    response.getError().getErrorMessage(),
                                    R.color.snackbar_red
                            );
                        }
                        mLoadingDialog.dismiss();
                    }
                    // Runs after every page and every error, so the screen reflects the friends
                    // gathered so far.
                    updateUIElements();
                }
            };

            if (request == null) {
                mUsers.clear();
                mLoadingDialog.setMessage("Loading Friends...");
                mLoadingDialog.show();
                request = new GraphRequest(
                        AccessToken.getCurrentAccessToken(),
                        "/" + Profile.getCurrentProfile().getId() + "/friends",
                        null,
                        HttpMethod.GET,
                        friendRequestCallback
                );
            }
            request.executeAsync();
        }
    }

    /**
     * Android's Filter runs the filtering on a worker thread and publishes results on the main
     * thread, so the visible list changes a moment after the keystroke.
     */
    private void filterFacebookFriends(String searchKey) {
        mSearchViewAdapter.getFilter().filter(searchKey);
    }

    /**
     * Selections arrive as three lists by source: device contacts, app search and Facebook
     * friends.
     */
    public interface OnDoneAddingUsersListener {
        void onDoneAddingUsers(
                ArrayList<BaseUser> contactListSelectedUsers,
                ArrayList<BaseUser> selectedUsers,
                ArrayList<BaseUser> fbSelectedUsers);
    }

    /**
     * Fired when the user taps the missing-permission message on the contacts tab.
     */
    public interface OnContactPermissionListener {
        void OnContactPermission();
    }

    /**
     * Values for mSearchType, which is also passed to the adapter; the three constants are
     * distinct.
     */
    public static class SearchType {
        public static final int SEARCH_APP_USERS = 1;
        public static final int SEARCH_FACEBOOK_FRIENDS = 2;
        public static final int SEARCH_CONTACT_USERS = 3;
    }

    /**
     * A non-static inner class, so it can call fetchContacts and searchContactUsers and share
     * emailList with the dialog. doInBackground reads the dialog's mContext, not the context it
     * stores.
     */
    public class GetContactListAsyncTask
            extends
            AsyncTask<
                    Void,
                    Void,
                    String> {
        public final Context context;

        public GetContactListAsyncTask(
                Context context
        ) {
            this.context =
                    context;
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(Void... param) {
            // Runs on the worker thread, so the content queries stay off the main thread.
            fetchContacts(
                    mContext);

            Log.v(TAG + "_EMAILS", emailList.toString());
            // Always returns null, so onPostExecute always takes its "No problems" branch.
            return null;
        }

        @Override
        protected void onPostExecute(String msg) {
            // Runs on the main thread after the read finishes, so the emails are complete before
            // they are sent, and the response can update views.
            searchContactUsers();

            if (msg != null) {
                Log.e(
                        "GetCOntactAsyncTask",
                        String
                                .format("I received an error: %s",
                                        msg)
                );
            } else {
                Log.i(
                        "GetCOntactAsyncTask",
                        "No problems");
            }
        }
    }
}
