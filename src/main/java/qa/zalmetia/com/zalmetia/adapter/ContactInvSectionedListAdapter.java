/*
 * Drives one section of a sectioned contact-invite list: either friends who already joined or
 * contacts who can still be invited, chosen by the list type given to the constructor. The
 * activity first hands both contact lists to the static setContents, and every adapter instance
 * then reads those shared static lists. The header holder builds an "invite all" row whose view is
 * kept in mInviteAllMemberView, while item holders record their row views in _contents.
 * sendContactInv posts the numbers with Volley and then marks the rows of numbers reported as
 * sent. Each filter narrows the shown list by name and asks the activity to refresh.
 */
package qa.zalmetia.com.zalmetia.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.zalmetia.qurancompanion.memorizequran.R;

import io.github.luizgrp.sectionedrecyclerviewadapter.StatelessSection;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import qa.zalmetia.com.zalmetia.UserType.QAUserManager;
import qa.zalmetia.com.zalmetia.activities.QAContactInviteActivity;
import qa.zalmetia.com.zalmetia.app.AppController;
import qa.zalmetia.com.zalmetia.custom.RoundedImageView;
import qa.zalmetia.com.zalmetia.helpers.CommonUtils;
import qa.zalmetia.com.zalmetia.helpers.FontUtils;
import qa.zalmetia.com.zalmetia.helpers.NetworkUtils;
import qa.zalmetia.com.zalmetia.helpers.QAConstants;
import qa.zalmetia.com.zalmetia.preferences.QAPrefrencesManager;

/**
 * Works as a StatelessSection, so the section library calls the header and item hooks below, and
 * Filterable lets a search box narrow the shown names.
 */
public class ContactInvSectionedListAdapter extends StatelessSection implements Filterable {

    /**
     * The unsuffixed lists hold what is currently shown and get replaced by each filter pass,
     * while the Filterd lists keep the full source that every search starts from. Both pairs are
     * static, so all adapter instances see the same data.
     */
    public static ArrayList<QAContactInviteActivity.ContactInvBo> mUnJoinedMembers = new ArrayList<>();
    /**
     * setContents points this field at the same list object as mUnJoinedMembers, so the two stay
     * one list until the first filter publish replaces the shown one.
     */
    public static ArrayList<QAContactInviteActivity.ContactInvBo> mUnJoinedFilterdMembers = new ArrayList<>();
    public static ArrayList<QAContactInviteActivity.ContactInvBo> mJoinedMembers = new ArrayList<>();
    public static ArrayList<QAContactInviteActivity.ContactInvBo> mJoinedFilterdMembers = new ArrayList<>();
    Context mContext;
    /**
     * Item row views in the order their holders were created; a successful invite scans these to
     * flip a row's button without a rebind.
     */
    ArrayList<View> _contents = new ArrayList<>();
    /**
     * Compared only to JOINED_MEMBER, so any other value makes this adapter the invite section.
     */
    int mContactListType;
    /**
     * Numbers the server reported as invited, kept for this adapter's lifetime so rebinds and
     * isAllInvited can show the invited state again.
     */
    ArrayList<String> successNumbers = new ArrayList<>();
    UnJoinedMemberValueFilter mUnJoinedMemberValueFilter;
    JoinedMemberValueFilter mJoinedMemberValueFilter;
    /**
     * Assigned by HeaderViewHolder, so it stays null until the section's header has been created.
     */
    private View mInviteAllMemberView;

    /**
     * Passes the header and item layout ids to the section base class, which inflates them for the
     * two holder types below.
     */
    public ContactInvSectionedListAdapter(Context context, int contactListType) {
        super(R.layout.header_contact_inv_item_list, R.layout.contact_inv_list_item);
        this.mContext = context;
        this.mContactListType = contactListType;
        _contents.clear();
    }

    /**
     * Must run before the section is shown, or every count stays zero. Each shown list and its
     * source list start as the same object, so both searches begin from the full lists.
     */
    public static void setContents(ArrayList<QAContactInviteActivity.ContactInvBo> item1, ArrayList<QAContactInviteActivity.ContactInvBo> item2) {
        mUnJoinedMembers = item1;
        mUnJoinedFilterdMembers = item1;
        mJoinedMembers = item2;
        mJoinedFilterdMembers = item2;
    }

    /**
     * Counts the shown list, so after a search only the matching rows are laid out. For the invite
     * section it also hides the invite-all row when that list is empty and shows it otherwise,
     * once the header has created it.
     */
    @Override
    public int getContentItemsTotal() {

        if (this.mContactListType == QAContactInviteActivity.ContactInvListType.JOINED_MEMBER) {
            return mJoinedMembers.size();
        } else {
            if (mUnJoinedMembers.size() == 0) {
                if (mInviteAllMemberView != null) {
                    mInviteAllMemberView.setVisibility(View.GONE);
                }
            } else {
                if (mInviteAllMemberView != null) {
                    mInviteAllMemberView.setVisibility(View.VISIBLE);
                }
            }
            return mUnJoinedMembers.size();
        }
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(View view) {
        // return a custom instance of ViewHolder for the items of this section
        return new ContactInvItemViewHolder(view, this.mContext);
    }

    /**
     * Reads from the shown list of this section's type, so the index must fall within the list
     * last published by the filter.
     */
    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {

        ContactInvItemViewHolder itemHolder = (ContactInvItemViewHolder) holder;
        if (this.mContactListType == QAContactInviteActivity.ContactInvListType.JOINED_MEMBER) {
            itemHolder.setContactMemberInfo(mJoinedMembers.get(position));
        } else {
            itemHolder.setContactMemberInfo(mUnJoinedMembers.get(position));
        }
    }

    @Override
    public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
        return new HeaderViewHolder(view);
    }

    /**
     * Fills the header title and the empty-state text for this section's type.
     */
    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
        HeaderViewHolder headerHolder = (HeaderViewHolder) holder;
        if (this.mContactListType == QAContactInviteActivity.ContactInvListType.JOINED_MEMBER) {
            headerHolder.tvTitle.setText("FRIENDS USING QURAN COMPANION");
            // Checks the full source list, not the shown one, so the empty message appears only
            // when there are no contacts at all, not when a search finds nothing.
            if (mJoinedFilterdMembers.size() == 0) {
                headerHolder.tvNoItemText.setVisibility(View.VISIBLE);
                headerHolder.tvNoItemText.setText(Html.fromHtml(this.mContext.getString(R.string.no_joined_member_text)));
            } else {
                headerHolder.tvNoItemText.setVisibility(View.GONE);
                headerHolder.tvNoItemText.setText("");
            }
        } else {
            headerHolder.tvTitle.setText("INVITE FRIENDS");

            if (mUnJoinedFilterdMembers.size() == 0) {
                headerHolder.tvNoItemText.setVisibility(View.VISIBLE);
                headerHolder.tvNoItemText.setText(Html.fromHtml(this.mContext.getString(R.string.no_unjoined_member_text)));
                // The invite-all row is hidden here together with the empty message and shown
                // again when contacts exist.
                mInviteAllMemberView.setVisibility(View.GONE);
            } else {
                headerHolder.tvNoItemText.setVisibility(View.GONE);
                headerHolder.tvNoItemText.setText("");
                mInviteAllMemberView.setVisibility(View.VISIBLE);

            }
        }
    }

    /**
     * Creates one filter per adapter on first request and returns that same instance afterwards,
     * picking the joined or invite filter by list type.
     */
    @Override
    public Filter getFilter() {
        Filter mFillter;
        if (this.mContactListType == QAContactInviteActivity.ContactInvListType.JOINED_MEMBER) {
            if (mJoinedMemberValueFilter == null) {
                mJoinedMemberValueFilter = new JoinedMemberValueFilter();
            }
            mFillter = mJoinedMemberValueFilter;
        } else {
            if (mUnJoinedMemberValueFilter == null) {
                mUnJoinedMemberValueFilter = new UnJoinedMemberValueFilter();
            }
            mFillter = mUnJoinedMemberValueFilter;
        }
        return mFillter;
    }

    /**
     * True only when the shown invite list is non-empty and each of its numbers appears in
     * successNumbers. For example, shown numbers A and B with successNumbers holding only A gives
     * false; once B is added it gives true.
     */
    public boolean isAllInvited() {
        boolean isAllInvited = false;
        try {
            // Starting from non-empty means an empty list reports false, so the header never reads
            // "all invited" with nothing in it.
            isAllInvited = !mUnJoinedMembers.isEmpty();
            for (int ii = 0; ii < mUnJoinedMembers.size(); ii++) {
                if (!successNumbers.contains(mUnJoinedMembers.get(ii).getNumber())) {
                    isAllInvited = false;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isAllInvited;
    }

    /**
     * Sends one invite request for the given numbers and updates the UI from the reply. v is the
     * row or header view used for snackbars and, for an invite-all press, for swapping that
     * header's button. isInviteAllButtonPress picks the wording of the partial-failure alert and
     * enables that swap.
     */
    private void sendContactInv(final View v, final ArrayList<String> invNumbersList, final boolean isInviteAllButtonPress) {

        // An empty list gets an error snackbar and no request.
        if (!invNumbersList.isEmpty() && invNumbersList != null) {
            // With no network only a red snackbar is shown and nothing is queued.
            if (!NetworkUtils.isNetworkAvailable(this.mContext)) {
                CommonUtils.showSnackBar(v, mContext.getString(R.string.no_internet_connectivity), R.color.snackbar_red);
            } else {
                // The dialog cannot be cancelled, so the user waits until one of the two callbacks
                // below dismisses it.
                final ProgressDialog mLoadingDialog = new ProgressDialog(mContext);
                mLoadingDialog.setMessage("Sending Invitation...");
                mLoadingDialog.setCancelable(false);
                mLoadingDialog.show();

                JSONObject params = new JSONObject();
                String url = "https://api.example:1337/users/invite/sms";
                try {

                    params.put("api_key", "YOUR_API_KEY");
                    params.put("app_version", "1.5.2");
                    params.put("platform", "android");
                    params.put("uuid", CommonUtils.getDeviceId(mContext));
                    // The session token is added only when stored, so a request without it still
                    // goes out.
                    String token = QAPrefrencesManager.getInstance(mContext).getUserLoginInfoBO().getSessionToken();
                    if (token != null)
                        params.put("session_token", token);

                    // The number list is copied to an array and wrapped as a JSON array under
                    // phone_numbers.
                    String[] stockArr = new String[invNumbersList.size()];
                    stockArr = invNumbersList.toArray(stockArr);
                    JSONArray mJSONArray = new JSONArray(Arrays.asList(stockArr));
                    params.put("phone_numbers", mJSONArray);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // POST with a JSON body; Volley runs the listener or the error listener on the
                // main thread once the reply arrives.
                JsonObjectRequest sendContactInvRequest = new JsonObjectRequest(Request.Method.POST, url, params, new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        // Dismissing first means every later path, including the JSON error path,
                        // leaves the dialog closed.
                        mLoadingDialog.dismiss();
                        try {
                            // A true status means the server processed the list; data then holds
                            // separate success and failure arrays of numbers.
                            if (response.getBoolean("status")) {

                                // Any failed number switches to an alert instead of the success
                                // snackbar, but the success numbers are still recorded below.
                                if (response.getJSONObject("data").getJSONArray("failure").length() > 0) {
                                    if (isInviteAllButtonPress) {

                                        // Builds a count message; for example, 5 successes and 2
                                        // failures read "5 invitations sent and 2 failed!"
                                        // followed by the country-code hint.
                                        CommonUtils.showAlertWithStatus((response.getJSONObject("data").getJSONArray("success").length() +
                                                " invitations sent and " + response.getJSONObject("data").getJSONArray("failure").length() + " failed!" + " Please make sure that contact number is saved with country code"), mContext);
                                    } else {
                                        CommonUtils.showAlertWithStatus(mContext.getString(R.string.invitation_failed_sent), mContext);
                                    }
                                } else {

                                    int successLength = response.getJSONObject("data").getJSONArray("success").length();

                                    // Adds a plural "s" only above one, so 1 gives "1 invitation
                                    // sent." and 3 gives "3 invitations sent."
                                    CommonUtils.showSnackBar(v, successLength + " invitation" + (successLength > 1 ? "s" : "") + " sent.", R.color.snackbar_green);

                                    // Only a full success of an invite-all press swaps the
                                    // header's invite button for the invited label.
                                    if (isInviteAllButtonPress) {
                                        TextView invited_btn_text = (TextView) v.findViewById(R.id.tv_invited_btn);

                                        try {
                                            invited_btn_text.setTypeface(FontUtils.
                                                    getEnglishSans300Font(mContext.getApplicationContext()));
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                        v.findViewById(R.id.tv_invite_btn).setVisibility(View.GONE);
                                        invited_btn_text.setText("All Invited");
                                        v.findViewById(R.id.tv_invited_btn).setVisibility(View.VISIBLE);
                                    }
                                }
                                // Each success entry is stored as a string so later rebinds and
                                // isAllInvited can compare it with contact numbers.
                                for (int i = 0; i < response.getJSONObject("data").getJSONArray("success").length(); i++) {
                                    successNumbers.add(String.valueOf(response.getJSONObject("data").getJSONArray("success").get(i)));
                                }

                                // For every success entry, each recorded row whose shown number
                                // text equals it gets its invite button hidden and its invited
                                // label shown. Rows not yet created or scrolled away are handled
                                // by the successNumbers check at bind time.
                                for (int invSuccessNumberIndex = 0; invSuccessNumberIndex < response.getJSONObject("data").getJSONArray("success").length(); invSuccessNumberIndex++) {
                                    final JSONArray invSuccessNumberList = response.getJSONObject("data").getJSONArray("success");
                                    for (int tvNumberIndex = 0; tvNumberIndex < _contents.size(); tvNumberIndex++) {
                                        TextView tv_num = (TextView) _contents.get(tvNumberIndex).findViewById(R.id.member_number);
                                        if (tv_num.getText().equals(invSuccessNumberList.get(invSuccessNumberIndex))) {
                                            _contents.get(tvNumberIndex).findViewById(R.id.tv_invite_btn).setVisibility(View.GONE);
                                            _contents.get(tvNumberIndex).findViewById(R.id.tv_invited_btn).setVisibility(View.VISIBLE);
                                            try {
                                                ((TextView) _contents.get(tvNumberIndex)).setTypeface(FontUtils.
                                                        getEnglishSans300Font(mContext.getApplicationContext()));
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                }


                                // Profile and event updates go through the user manager; any
                                // exception there is caught so it cannot undo the UI updates
                                // above.
                                try {
                                    HashMap<String, Object> prodViewedAction = new HashMap<String, Object>();
                                    // Set the Profile Attributes
                                    QAUserManager.getInstance().updateCleverTapUserProfile();
                                    QAUserManager.getInstance().updateCleverTapUserProfile(QAConstants.CleverTap.Profile.TOTAL_INVITES_SENT, 1);

                                    prodViewedAction.put(QAConstants.CleverTap.Events.APP_INVITE_MODE, QAConstants.CleverTap.Events.APP_INVITE_MODE_CONTACTS);

                                    //    Send the event to CleverTap
                                    QAUserManager.getInstance().getCleverTapObj(mContext).event.push(QAConstants.CleverTap.Events.APP_INVITE, prodViewedAction);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            } else {
                                // Both branches show the server message, so a false status always
                                // ends in an alert of that text.
                                if (response.getString("message").equalsIgnoreCase(mContext.getString(R.string.error_invalid_session))) {
                                    CommonUtils.showAlertWithStatus(response.getString("message"), mContext);
                                } else {
                                    CommonUtils.showAlertWithStatus(response.getString("message"), mContext);
                                }
                            }

                        } catch (JSONException e) {
                            CommonUtils.showAlertWithStatus("Something went wrong", mContext);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network or HTTP errors close the dialog and show the same generic alert;
                        // nothing is added to successNumbers.
                        mLoadingDialog.dismiss();
                        CommonUtils.showAlertWithStatus("Something went wrong", mContext);
                    }
                });

                // Queued under the tag "send_contact_inv" through the app-wide request queue.
                AppController.getInstance().addToRequestQueue(sendContactInvRequest, "send_contact_inv");
            }
        } else {
            // Reached when the number list is empty, for example an invite-all press while the
            // shown list has no contacts.
            CommonUtils.showSnackBar(v, this.mContext.getString(R.string.unknown_error), R.color.snackbar_red);
        }
    }

    /**
     * Holds one contact row. Being an inner class, it reads the adapter's list type and
     * successNumbers and calls sendContactInv.
     */
    public class ContactInvItemViewHolder extends RecyclerView.ViewHolder {

        private TextView mMemberNameTextView;
        private TextView mMemberNumberTextView;
        public TextView mInviteBtn;
        public TextView tv_invited;
        private RoundedImageView mMemberDP;
        private Context mContext;
        private View mMemberItem;

        /**
         * Looks up the row's views and applies the same light font to all four text views. The
         * picture view is always made visible, and the row view is registered in _contents for
         * later button updates.
         */
        public ContactInvItemViewHolder(View view, Context context) {
            super(view);
            this.mContext = context;
            this.mMemberItem = view;
            mMemberNameTextView = (TextView) mMemberItem.findViewById(R.id.member_name);
            mMemberNumberTextView = (TextView) mMemberItem.findViewById(R.id.member_number);
            mInviteBtn = (TextView) mMemberItem.findViewById(R.id.tv_invite_btn);
            tv_invited = (TextView) mMemberItem.findViewById(R.id.tv_invited_btn);
            mMemberDP = (RoundedImageView) view.findViewById(R.id.member_dp);

            mMemberNameTextView.setTypeface(FontUtils.
                    getEnglishSans300Font(mContext.getApplicationContext()));
            mMemberNumberTextView.setTypeface(FontUtils.
                    getEnglishSans300Font(mContext.getApplicationContext()));
            mInviteBtn.setTypeface(FontUtils.
                    getEnglishSans300Font(mContext.getApplicationContext()));
            tv_invited.setTypeface(FontUtils.
                    getEnglishSans300Font(mContext.getApplicationContext()));

            mMemberDP.setVisibility(View.VISIBLE);

            // Keep the item view so its invite state can be updated after a successful invite
            _contents.add(mMemberItem);
        }

        /**
         * Binds one contact. Joined members show only name and picture; invite contacts show name
         * and number and get an invite button whose state depends on successNumbers.
         */
        public void setContactMemberInfo(final QAContactInviteActivity.ContactInvBo mMemberInfo) {

            // The joined section hides the number and invite button, since those contacts need no
            // invite.
            if (mContactListType == QAContactInviteActivity.ContactInvListType.JOINED_MEMBER) {
                try {
                    mMemberNameTextView.setText(mMemberInfo.getName());
                    mMemberNumberTextView.setVisibility(View.GONE);
                    mInviteBtn.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The picture is loaded only when a profile picture string is present; otherwise
                // the view keeps whatever the layout or an earlier bind left.
                if (!mMemberInfo.getProfile_pic().isEmpty() && mMemberInfo.getProfile_pic() != "") {
                    CommonUtils.setImageToView(mContext, mMemberDP, mMemberInfo.getProfile_pic(), false);
                }
            } else {
                try {
                    mMemberNameTextView.setText(mMemberInfo.getName());
                    mMemberNumberTextView.setText(mMemberInfo.getNumber());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Walks successNumbers until a match. For example, with "111" and "222" recorded
                // and row "222", the first pass shows the invite button and the second switches to
                // invited and stops. With no recorded numbers the loop does not run and the
                // visibility is left unchanged.
                for (int invSuccessNumberIndex = 0; invSuccessNumberIndex < successNumbers.size(); invSuccessNumberIndex++) {
                    if (successNumbers.get(invSuccessNumberIndex).equals(mMemberNumberTextView.getText().toString())) {
                        mInviteBtn.setVisibility(View.GONE);
                        tv_invited.setVisibility(View.VISIBLE);
                        break;
                    } else {
                        mInviteBtn.setVisibility(View.VISIBLE);
                        tv_invited.setVisibility(View.GONE);
                    }
                }

                // A fresh listener is set on each bind so the click always sends the contact
                // currently bound to this reused row.
                mInviteBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ArrayList<String> phonenumbers = new ArrayList<String>();
                        // The number is trimmed before sending, while the rows and successNumbers
                        // compare the number text as shown.
                        phonenumbers.add(mMemberInfo.getNumber().trim());
                        sendContactInv(mMemberItem, phonenumbers, false);
                    }
                });
            }
        }
    }

    /**
     * The header layout reuses the item view ids for its invite-all row, so the same ids name
     * different widgets here than in a contact row.
     */
    class HeaderViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvTitle;
        private final TextView tvNoItemText;
        private TextView mInviteBtn, mAllMemberInviteBtn, mMemberNumberTextView;
        private RoundedImageView mInviteMemberBtn;

        public HeaderViewHolder(final View view) {
            super(view);

            tvTitle = (TextView) view.findViewById(R.id.tv_section_header);
            tvNoItemText = (TextView) view.findViewById(R.id.tv_section_no_item_text);

            // Storing the row in the adapter field lets getContentItemsTotal,
            // onBindHeaderViewHolder and the filter show or hide it later.
            mInviteAllMemberView = view.findViewById(R.id.btn_invite_all_member);
            mAllMemberInviteBtn = (TextView) view.findViewById(R.id.member_name);
            mInviteMemberBtn = (RoundedImageView) view.findViewById(R.id.member_dp);
            mMemberNumberTextView = (TextView) view.findViewById(R.id.member_number);
            mInviteBtn = (TextView) view.findViewById(R.id.tv_invite_btn);

            // Reads the adapter's mContext, which the constructor sets before any holder can be
            // created.
            tvTitle.setTypeface(FontUtils.
                    getEnglishSans700Font(mContext.getApplicationContext()));

            tvNoItemText.setTypeface(FontUtils.
                    getEnglishSans300Font(mContext.getApplicationContext()));

            mInviteBtn.setTypeface(FontUtils.
                    getEnglishSans300Font(mContext.getApplicationContext()));

            mAllMemberInviteBtn.setTypeface(FontUtils.
                    getEnglishSans300Font(mContext.getApplicationContext()));
            mMemberNumberTextView.setTypeface(FontUtils.
                    getEnglishSans300Font(mContext.getApplicationContext()));
            mInviteBtn.setTypeface(FontUtils.
                    getEnglishSans300Font(mContext.getApplicationContext()));

            // Joined sections hide the invite-all row; the invite section turns it into an "Invite
            // All Friends" row with an add-member image and an "Invite All" button.
            if (mContactListType == QAContactInviteActivity.ContactInvListType.JOINED_MEMBER) {
                mInviteAllMemberView.setVisibility(View.GONE);
                mMemberNumberTextView.setVisibility(View.GONE);
            } else {
                mInviteAllMemberView.setVisibility(View.VISIBLE);

                // Adds 20 pixels above and below the title in the invite section, giving it
                // wrap-content size inside a LinearLayout.
                LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                llp.setMargins(0, 20, 0, 20);
                tvTitle.setLayoutParams(llp);

                mInviteMemberBtn.setVisibility(View.VISIBLE);
                mInviteMemberBtn.setImageResource(R.drawable.btn_add_member);

                mAllMemberInviteBtn.setTextColor(mContext.getResources().getColor(R.color.text_color_gray_2));
                mAllMemberInviteBtn.setText("Invite All Friends");

                mMemberNumberTextView.setTextColor(mContext.getResources().getColor(R.color.text_color_gray_2));
                mMemberNumberTextView.setVisibility(View.GONE);

                mInviteBtn.setText("Invite All");
                // The listener captures the header view, which is passed to sendContactInv so a
                // full success can swap this header's button.
                mInviteBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ArrayList<String> phonenumbers = new ArrayList<String>();
                        // Collects numbers from the shown list, so an active search limits the
                        // invite. For example, after filtering by "al", only the contacts whose
                        // names contain "al" are sent.
                        for (int index = 0; index < mUnJoinedMembers.size(); index++) {
                            phonenumbers.add(mUnJoinedMembers.get(index).getNumber());
                        }
                        sendContactInv(view, phonenumbers, true);
                    }
                });

            }
        }
    }

    /**
     * Searches the invite section's full source list by name and publishes the matches as the
     * shown list.
     */
    private class UnJoinedMemberValueFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            // A null or empty search returns the whole source list, which clears any earlier
            // narrowing.
            if (constraint != null && constraint.length() > 0) {
                ArrayList<QAContactInviteActivity.ContactInvBo> filterList = new ArrayList<QAContactInviteActivity.ContactInvBo>();

                for (int i = 0; i < mUnJoinedFilterdMembers.size(); i++) {
                    // Upper-cases both sides for a case-insensitive substring match, so "al"
                    // matches both "Salma" and "ALI".
                    if ((mUnJoinedFilterdMembers.get(i).getName().toUpperCase()).contains(constraint.toString().toUpperCase())) {
                        filterList.add(mUnJoinedFilterdMembers.get(i));
                    }
                }
                results.count = filterList.size();
                results.values = filterList;
            } else {
                // Returns the source list object itself, so the shown and source fields point to
                // the same list again after publishing.
                results.count = mUnJoinedFilterdMembers.size();
                results.values = mUnJoinedFilterdMembers;
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Replaces the shown list only when results exist; the count is not used.
            if ((results.values) != null) {
                mUnJoinedMembers = (ArrayList<QAContactInviteActivity.ContactInvBo>) results.values;
            }

            // Recomputes the invite-all row for the new shown list: hidden when empty, otherwise
            // it shows "ALL INVITED" when every shown number is in successNumbers, and the invite
            // button otherwise.
            if (mUnJoinedMembers.size() > 0) {

                mInviteAllMemberView.setVisibility(View.VISIBLE);
                if(!isAllInvited()) {
                    mInviteAllMemberView.findViewById(R.id.tv_invite_btn).setVisibility(View.VISIBLE);
                    mInviteAllMemberView.findViewById(R.id.tv_invited_btn).setVisibility(View.GONE);
                }
                else {
                    TextView invited_btn_text = (TextView) mInviteAllMemberView.findViewById(R.id.tv_invited_btn);
                    mInviteAllMemberView.findViewById(R.id.tv_invite_btn).setVisibility(View.GONE);
                    invited_btn_text.setText("ALL INVITED");
                    mInviteAllMemberView.findViewById(R.id.tv_invited_btn).setVisibility(View.VISIBLE);
                    ((TextView) mInviteAllMemberView.findViewById(R.id.tv_invited_btn)).setTypeface(FontUtils.
                            getEnglishSans300Font(mContext.getApplicationContext()));
                }
            } else {
                mInviteAllMemberView.setVisibility(View.GONE);
            }

            // Asks the activity to refresh its adapter so the section counts and rows are read
            // again from the replaced list.
            QAContactInviteActivity.getInstance().mNotifyDataSetChanged();
        }
    }

    /**
     * Same name search as the invite filter, applied to the joined members, with no invite-all row
     * to update.
     */
    private class JoinedMemberValueFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            if (constraint != null && constraint.length() > 0) {
                ArrayList<QAContactInviteActivity.ContactInvBo> filterList = new ArrayList<QAContactInviteActivity.ContactInvBo>();

                for (int i = 0; i < mJoinedFilterdMembers.size(); i++) {
                    if ((mJoinedFilterdMembers.get(i).getName().toUpperCase()).contains(constraint.toString().toUpperCase())) {
                        filterList.add(mJoinedFilterdMembers.get(i));
                    }
                }
                results.count = filterList.size();
                results.values = filterList;
            } else {
                results.count = mJoinedFilterdMembers.size();
                results.values = mJoinedFilterdMembers;
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            if ((results.values) != null) {
                // The shown joined list becomes the match list, or the full source list when the
                // search was empty.
                mJoinedMembers = (ArrayList<QAContactInviteActivity.ContactInvBo>) results.values;
            }
            // The refresh goes through the activity instance, so this filter needs that activity
            // to exist when results are published.
            QAContactInviteActivity.getInstance().mNotifyDataSetChanged();
        }
    }

}
