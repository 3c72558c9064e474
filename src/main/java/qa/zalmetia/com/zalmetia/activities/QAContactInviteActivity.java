/*
 * Lists the device contacts that have a phone number in two sections: contacts matched by a
 * server-side email search, and contacts that were not matched. It also filters both sections with
 * a search field. onCreate builds a sectioned adapter with two ContactInvSectionedListAdapter
 * sections and starts GetContactInvListAsyncTask. That task reads contacts into the static
 * unjoined list in the background, collecting every email as an encoded query parameter, then
 * sends a Volley GET carrying those parameters from the UI thread. Each returned user becomes a
 * joined member, and any unjoined contact sharing one of its emails is dropped. Both lists are
 * then sorted by name and handed to the section adapter. The member lists and list views live in
 * static fields, shared through getInstance() and the public accessors, and search text is passed
 * to both sections' filters.
 */
package qa.zalmetia.com.zalmetia.activities;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.zalmetia.qurancompanion.memorizequran.R;

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import qa.zalmetia.com.zalmetia.adapter.ContactInvSectionedListAdapter;
import qa.zalmetia.com.zalmetia.app.AppController;
import qa.zalmetia.com.zalmetia.helpers.CommonUtils;
import qa.zalmetia.com.zalmetia.helpers.FontUtils;
import qa.zalmetia.com.zalmetia.helpers.NetworkUtils;
import qa.zalmetia.com.zalmetia.preferences.QAPrefrencesManager;

public class QAContactInviteActivity extends AppCompatActivity implements View.OnClickListener, TextView.OnEditorActionListener, TextWatcher {

    private final String TAG = QAContactInviteActivity.class.getSimpleName();
    /**
     * Returned by getInstance(); because the member lists are static, the accessors reach the same
     * data whichever instance they are called on.
     */
    private static QAContactInviteActivity mInstance;

    private static RecyclerView mContactInvRecyclerView;
    private static SectionedRecyclerViewAdapter mContactInvSectionListAdapter;
    private static ContactInvSectionedListAdapter joinedMemberSection;
    private static ContactInvSectionedListAdapter unJoinedMemberSection;
    /**
     * Static, so both lists outlive the activity and are still filled on the next visit until
     * readContacts clears the unjoined list and a successful response clears the joined one.
     */
    private static ArrayList<ContactInvBo> mJoinedMembers = new ArrayList<>();
    private static ArrayList<ContactInvBo> mUnJoinedMembers = new ArrayList<>();

    private ProgressDialog mLoadingDialog;
    private Context mContext;
    /**
     * Grows by one "&emails[]=<encoded address>" fragment per email read in readContacts and is
     * appended as-is to the request URL.
     */
    private String emailAddressList = "";
    private EditText etSearch;
    private View searcLayout;

    public static QAContactInviteActivity getInstance() {
        if (mInstance == null)
            mInstance = new QAContactInviteActivity();
        return mInstance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_invitation);
        mContext = this;

        // Makes sure the static instance exists before the response callbacks and
        // removeFromUnjoinedList reach the lists through it.
        getInstance();

        mLoadingDialog = new ProgressDialog(mContext);

        etSearch = (EditText) findViewById(R.id.et_search_view);
        searcLayout = findViewById(R.id.ll_search_hint);
        etSearch.setOnEditorActionListener(this);
        etSearch.addTextChangedListener(this);
        searcLayout = findViewById(R.id.ll_search_hint);

        ((TextView) findViewById(R.id.tv_title)).setTypeface(FontUtils.getEnglishSans700Font(mContext.getApplicationContext()));
        ((TextView) searcLayout.findViewById(R.id.tv_search_text)).setTypeface(FontUtils.getEnglishSans300Font(mContext.getApplicationContext()));

        findViewById(R.id.ll_back_menu).setOnClickListener(this);

        mContactInvRecyclerView = (RecyclerView) findViewById(R.id.contact_invite_list);
        mContactInvSectionListAdapter = new SectionedRecyclerViewAdapter();

        // Each section is tagged with the string form of its type constant ("1" or "2"); the
        // joined section is added first, so it is laid out above the unjoined one.
        joinedMemberSection = new ContactInvSectionedListAdapter(mContext, ContactInvListType.JOINED_MEMBER);
        unJoinedMemberSection = new ContactInvSectionedListAdapter(mContext, ContactInvListType.UNJOINED_MEMBER);

        mContactInvSectionListAdapter.addSection(String.valueOf(ContactInvListType.JOINED_MEMBER), joinedMemberSection);
        mContactInvSectionListAdapter.addSection(String.valueOf(ContactInvListType.UNJOINED_MEMBER), unJoinedMemberSection);

        mContactInvRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mContactInvRecyclerView.setAdapter(mContactInvSectionListAdapter);

        // The AsyncTask is started on the UI thread, where its onPreExecute shows the loading
        // dialog and its onPostExecute starts the network request.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new GetContactInvListAsyncTask(QAContactInviteActivity.this.mContext).execute((Void[]) null);
            }
        });

        // Refreshes immediately with whatever the static lists already hold, before the contacts
        // task has produced anything.
        updateUIElements();
    }

    /**
     * Runs on the AsyncTask's background thread. For every contact it collects all email addresses
     * and only the first phone number. A contact is listed only if it has a phone, but its emails
     * are added to emailAddressList either way: a contact with two emails and no phone adds two
     * URL fragments and no list entry.
     */
    private void readContacts() {
        // Clears only the unjoined list; the joined list is rebuilt from the server response.
        if (mUnJoinedMembers.size() > 0) {
            mUnJoinedMembers.clear();
        }

        ContentResolver cr = getContentResolver();
        Cursor cursor = cr.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
        while (cursor.moveToNext()) {
            String phoneNumber = "";
            String displayName = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
            String id = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
            ArrayList<String> emailsArrayList = new ArrayList<>();
            // Selects the email rows belonging to the current contact id.
            Cursor emails = cr.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null, ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = " + id, null, null);
            while (emails.moveToNext()) {
                emailsArrayList.add(emails.getString(emails.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA)));
                emailAddressList += "&emails[]=" + Uri.encode(emails.getString(emails.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA)));
            }
            emails.close();

            // HAS_PHONE_NUMBER is read as text and parsed; only a value above zero triggers the
            // phone query.
            if (Integer.parseInt(cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER))) > 0) {
                Cursor pCur = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{id}, null);
                // Uses if rather than while, so contacts with several numbers keep just the first
                // row returned.
                if (pCur.moveToNext()) {
                    phoneNumber = pCur.getString(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                }
                pCur.close();
            }

            // Contacts without a phone number are left out of the list.
            if (!phoneNumber.isEmpty()) {
                ContactInvBo contact = new ContactInvBo(displayName, emailsArrayList, phoneNumber, "");
                mUnJoinedMembers.add(contact);
                Log.v("CONTACT_INFO", "DisplayName: " + displayName + ", PhoneNumber: " + phoneNumber + ", EmailAddress: " + emailsArrayList.toString() + "\n");
            }
        }
        cursor.close();
    }

    public int totalJoinedMembers() {
        return mJoinedMembers.size();
    }

    public int totalUnJoinedMembers() {
        return mUnJoinedMembers.size();
    }

    /**
     * Any type other than JOINED_MEMBER (1) returns the unjoined list. The field itself is
     * returned, so callers modify the same list the activity sorts and displays.
     */
    public ArrayList<ContactInvBo> getContactInvMembers(int type) {
        return type == ContactInvListType.JOINED_MEMBER ? mJoinedMembers : mUnJoinedMembers;
    }

    public void addJoinedContactInvMembers(ContactInvBo member) {
        mJoinedMembers.add(member);
    }

    public void addUnJoinedContactInvMembers(ContactInvBo member) {
        mUnJoinedMembers.add(member);
    }

    /**
     * Must only be called while the activity is alive, since onDestroy sets the static recycler
     * view to null.
     */
    public void mNotifyDataSetChanged() {
        mContactInvRecyclerView.getAdapter().notifyDataSetChanged();
    }

    public ContactInvBo getJoinedContactInvMembers(int index) {
        return mJoinedMembers.get(index);
    }

    public ContactInvBo getUnJoinedContactInvMembers(int index) {
        return mUnJoinedMembers.get(index);
    }

    public void removeJoinedContactInvMembers(int index) {
        mJoinedMembers.remove(index);
    }

    public void removeUnJoinedContactInvMembers(int index) {
        mUnJoinedMembers.remove(index);
    }


    /// helper methods
    private void clearJoinedContactInvMembers() {
        mJoinedMembers.clear();
    }

    /**
     * Drops every unjoined contact whose email list contains any email of any joined member. After
     * a removal the index is stepped back, because the next contact slides into the freed slot.
     * For example, with unjoined [A{a@x}, B{b@x}] and a joined member with a@x, index 0 is
     * removed, the index becomes -1 and then 0, and B is checked next. The labelled continue skips
     * the remaining comparisons for a contact that has already been removed.
     */
    private void removeFromUnjoinedList() {

        unjoinedLoop:
        for (int unjoinedMemberIndex = 0; unjoinedMemberIndex < getInstance().totalUnJoinedMembers(); unjoinedMemberIndex++) {
            for (int joinedMemberIndex = 0; joinedMemberIndex < getInstance().totalJoinedMembers(); joinedMemberIndex++) {
                ArrayList<String> joinedMembersEmails = getInstance().getJoinedContactInvMembers(joinedMemberIndex).getEmail();
                for (int joinedMemberEmailIndex = 0; joinedMemberEmailIndex < joinedMembersEmails.size(); joinedMemberEmailIndex++) {
                    if (getInstance().getUnJoinedContactInvMembers(unjoinedMemberIndex).getEmail().contains(joinedMembersEmails.get(joinedMemberEmailIndex))) {
                        getInstance().removeUnJoinedContactInvMembers(unjoinedMemberIndex);
                        // the next member has moved into this index, check it again
                        unjoinedMemberIndex--;
                        continue unjoinedLoop;
                    }
                }
            }
        }
    }

    /**
     * Without a network connection it dismisses the loading dialog and shows a red snackbar.
     * Otherwise it builds a GET URL from the device id, the stored session token and
     * emailAddressList, and queues it with Volley.
     */
    private void loadContactInvitationList() {

        if (!NetworkUtils.isNetworkAvailable(mContext)) {
            mLoadingDialog.dismiss();
            CommonUtils.showSnackBar(findViewById(R.id.contact_inv_view), mContext.getString(R.string.no_internet_connectivity), R.color.snackbar_red);
        } else {
            Uri contactInvURL = Uri.parse("https://api.example:1337/users/search/emails?api_key=YOUR_API_KEY&app_version=1.5.2&platform=android&uuid="
                    + CommonUtils.getDeviceId(mContext) + "&session_token=" + QAPrefrencesManager.getInstance(mContext).getUserLoginInfoBO().getSessionToken() + this.emailAddressList);

            JsonObjectRequest sendContactInvRequest = new JsonObjectRequest(Request.Method.GET, String.valueOf(contactInvURL), null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Log.d("GET_CONTACT_INVIATTIONS", response.toString());
                            mLoadingDialog.dismiss();
                            try {
                                // When "status" is false the joined list is left untouched, but
                                // the refresh below still runs.
                                if (response.getBoolean("status")) {
                                    getInstance().clearJoinedContactInvMembers();
                                    JSONObject groupObj;
                                    JSONArray groupArr = response.getJSONArray("data");
                                    // Each element of "data" yields a joined member with the name
                                    // and picture from that element, a single-email list and an
                                    // empty phone number.
                                    for (int groupIndex = 0; groupIndex < response.getJSONArray("data").length(); groupIndex++) {
                                        ArrayList<String> emails = new ArrayList<>();
                                        groupObj = groupArr.getJSONObject(groupIndex);
                                        emails.add(groupObj.getString("email"));

                                        QAContactInviteActivity.getInstance().addJoinedContactInvMembers(new ContactInvBo(groupObj.getString("name"), emails, "", groupObj.getString("picture")));
                                        // Called after every single joined member is added, so the
                                        // unjoined list is rescanned once per returned user.
                                        QAContactInviteActivity.this.removeFromUnjoinedList();
                                    }

                                    // String.compareTo is case-sensitive, so every capitalised
                                    // name sorts before every lowercase one; for example "Zed"
                                    // comes before "adam" because 'Z' (90) is below 'a' (97).
                                    Collections.sort(mUnJoinedMembers, new Comparator<ContactInvBo>() {
                                        public int compare(ContactInvBo v1, ContactInvBo v2) {
                                            return v1.getName().compareTo(v2.getName());
                                        }
                                    });
                                    Collections.sort(mJoinedMembers, new Comparator<ContactInvBo>() {
                                        public int compare(ContactInvBo v1, ContactInvBo v2) {
                                            return v1.getName().compareTo(v2.getName());
                                        }
                                    });

                                    // setContents is static on the adapter class. On success it
                                    // runs here and again below.
                                    ContactInvSectionedListAdapter.setContents(mUnJoinedMembers, mJoinedMembers);
                                    updateUIElements();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Runs after success, after a false status, and after a caught
                            // exception, so the adapter always receives the current lists.
                            ContactInvSectionedListAdapter.setContents(mUnJoinedMembers, mJoinedMembers);
                            updateUIElements();
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On a request error the dialog is dismissed and the lists stay as they were.
                    Log.d(TAG, "loadGroupList: onErrorResponse: " + error.getMessage());
                    mLoadingDialog.dismiss();
                }
            });
            // Queued under the tag "get_contact_inv" through the app-wide request queue.
            AppController.getInstance().addToRequestQueue(sendContactInvRequest, "get_contact_inv");
        }
    }

    private void updateUIElements() {
        // The null check covers refreshes that arrive after onDestroy has cleared the adapter.
        if (mContactInvSectionListAdapter != null)
            mContactInvSectionListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Only the static view and adapter references are cleared; the static member lists keep
        // their contents.
        mContactInvRecyclerView = null;
        mContactInvSectionListAdapter = null;
        joinedMemberSection = null;
        unJoinedMemberSection = null;
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back_menu:
                finish();
                break;
        }
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        String selectedSearch = textView.getText().toString();
        joinedMemberSection.getFilter().filter(selectedSearch);
        unJoinedMemberSection.getFilter().filter(selectedSearch);
        Log.v("QAAPP", selectedSearch);
        return true;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // The hint layout is visible only when the field is empty. Both sections are re-filtered
        // on every keystroke.
        if (charSequence.toString().length() >= 1) searcLayout.setVisibility(View.INVISIBLE);
        else searcLayout.setVisibility(View.VISIBLE);

        joinedMemberSection.getFilter().filter(charSequence);
        unJoinedMemberSection.getFilter().filter(charSequence);
        Log.v("QAAPP", charSequence + "");
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    /**
     * Holds one contact row. Joined members carry one email, an empty number and a picture;
     * unjoined members carry all device emails, a phone number and an empty picture.
     */
    public class ContactInvBo {
        private String name;
        private ArrayList<String> email;
        private String number, profile_pic;

        public ContactInvBo(String name, ArrayList<String> email, String phoneNumber, String profile_pic) {
            this.name = name;
            this.email = email;
            this.number = phoneNumber;
            this.profile_pic = profile_pic;
        }

        public String getProfile_pic() {
            return profile_pic;
        }

        public void setProfile_pic(String profile_pic) {
            this.profile_pic = profile_pic;
        }

        public String getNumber() {
            return number;
        }

        public void setNumber(String number) {
            this.number = number;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public ArrayList<String> getEmail() {
            return email;
        }

        public void setEmail(ArrayList<String> email) {
            this.email = email;
        }
    }

    /**
     * These constants also serve, as strings, as the section tags in the sectioned adapter.
     */
    public static class ContactInvListType {
        public static final int JOINED_MEMBER = 1;
        public static final int UNJOINED_MEMBER = 2;
    }

    /**
     * Shows a non-cancelable loading dialog, then reads contacts off the UI thread. Back on the UI
     * thread it starts the server request, whose callbacks (or the no-network branch) dismiss the
     * dialog. The String result is always null and is ignored.
     */
    public class GetContactInvListAsyncTask extends AsyncTask<Void, Void, String> {
        public final Context context;

        public GetContactInvListAsyncTask(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            mLoadingDialog.setMessage("Getting Contact Information...");
            mLoadingDialog.setCancelable(false);
            mLoadingDialog.show();
        }

        @Override
        protected String doInBackground(Void... params) {
            readContacts();

            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            loadContactInvitationList();
        }
    }
}
