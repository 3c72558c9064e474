/*
 * Binds the members of one group, looked up by id in the shared group manager, into leaderboard
 * rows, where row order follows the member list and the shown rank is the list index plus one.
 * Each row shows the member's name, or the "You" string for the signed-in user, plus a rank badge,
 * a role tag, points, time-taken and last-date text, and aayah progress. Members without a
 * progress object are shown as private, with zeros and the aayah count of the group's surah.
 * Tapping a row posts a profile request on the app-wide Volley queue and shows a blocking dialog
 * until the reply. On success it opens the friend progress screen with the parsed member passed as
 * an extra, and it also records an analytics event. Both the count and each bind read the group
 * manager at call time, so the adapter keeps no copy of the member list.
 */
package qa.zalmetia.com.zalmetia.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.zalmetia.qurancompanion.memorizequran.R;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import qa.zalmetia.com.zalmetia.UserType.QAUserManager;
import qa.zalmetia.com.zalmetia.activities.FriendProgressActivity;
import qa.zalmetia.com.zalmetia.app.AppController;
import qa.zalmetia.com.zalmetia.bo.ApprovedGroupMember;
import qa.zalmetia.com.zalmetia.bo.Friend;
import qa.zalmetia.com.zalmetia.data.QAGroupManager;
import qa.zalmetia.com.zalmetia.data.QuranMetadata;
import qa.zalmetia.com.zalmetia.helpers.CommonUtils;
import qa.zalmetia.com.zalmetia.helpers.FontUtils;
import qa.zalmetia.com.zalmetia.helpers.NetworkUtils;
import qa.zalmetia.com.zalmetia.helpers.QAConstants;
import qa.zalmetia.com.zalmetia.preferences.QAPrefrencesManager;

public class GroupLeaderboardAdapter extends RecyclerView.Adapter<GroupLeaderboardAdapter.GroupLeaderboardItemViewHolder> {

    /**
     * Key used on every count, bind and private-member fallback; the adapter never caches the
     * group itself.
     */
    private String mGroupId;
    private Context mContext;

    public GroupLeaderboardAdapter(Context context, String groupId){
        this.mGroupId = groupId;
        this.mContext = context;
    }

    @Override
    public GroupLeaderboardItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.group_leaderboard_item, parent, false);
        return new GroupLeaderboardItemViewHolder(view, parent.getContext());
    }

    @Override
    public void onBindViewHolder(final GroupLeaderboardItemViewHolder holder, int position) {
        // Relies on the group existing when a row is bound; getItemCount reports zero rows
        // otherwise, so no bind is requested.
        holder.setGroupInfo(QAGroupManager.getInstance().getGroup(mGroupId).getMembers().get(position), position);
    }

    @Override
    public int getItemCount() {
        // Returns 0 while the group is not loaded, which keeps onBindViewHolder from looking up a
        // missing group.
        return QAGroupManager.getInstance().hasGroup(mGroupId) ? QAGroupManager.getInstance().getGroup(mGroupId).getMembers().size() : 0;
    }

    /**
     * Non-static so each row can read the outer mGroupId when it needs the group's surah for a
     * private member.
     */
    public class GroupLeaderboardItemViewHolder extends RecyclerView.ViewHolder {

        private ApprovedGroupMember mMember;
        private View mLeaderboardItem;
        private Context mContext;
        private TextView mMemberNameTextView, mMemberRankTextView, mHasnahPointsTextView,
            mLastMemorizedTextView, mAayahProgressTextView, mMemberBadgeTextView;
        private ProgressBar mAayahProgressBar;
        /**
         * Captured once in the constructor so a recycled row that showed the purple "You" name can
         * be reset to the layout's own colors.
         */
        private ColorStateList mDefaultNameColors;
        private int mPosition;

        public GroupLeaderboardItemViewHolder(View view, Context context) {
            super(view);

            this.mContext = context;
            this.mLeaderboardItem = view;

            mMemberRankTextView = (TextView) view.findViewById(R.id.tv_member_rank);
            mMemberNameTextView = (TextView) view.findViewById(R.id.tv_member_name);
            mMemberBadgeTextView = (TextView) view.findViewById(R.id.tv_member_badge);
            mHasnahPointsTextView = (TextView) view.findViewById(R.id.tv_hasnat);
            mLastMemorizedTextView = (TextView) view.findViewById(R.id.tv_last_memorized);
            mAayahProgressTextView = (TextView) view.findViewById(R.id.tv_aayah_progress);
            mAayahProgressBar = (ProgressBar) view.findViewById(R.id.prg_aayah_progress);
            mDefaultNameColors = mMemberNameTextView.getTextColors();
            
            //Set default fonts
            mMemberNameTextView.setTypeface(FontUtils.getEnglishFont500(context.getApplicationContext()));
            mMemberBadgeTextView.setTypeface(FontUtils.getEnglishFont500(context.getApplicationContext()));

            // Applies the remaining typefaces, including those of views found only through the
            // root item view.
            setFonts();
        }

        private void setFonts() {
            mMemberRankTextView.setTypeface(FontUtils.getEnglishFont500(mContext));
            mMemberNameTextView.setTypeface(FontUtils.getEnglishFont500(mContext));
            mHasnahPointsTextView.setTypeface(FontUtils.getEnglishFont300(mContext));
            mMemberBadgeTextView.setTypeface(FontUtils.getEnglishFont500(mContext));
            mHasnahPointsTextView.setTypeface(FontUtils.getEnglishFont300(mContext));
            ((TextView)mLeaderboardItem.findViewById(R.id.tv_hasnat_title)).setTypeface(FontUtils.getEnglishFont300(mContext));
            mLastMemorizedTextView.setTypeface(FontUtils.getEnglishFont300(mContext));
            ((TextView)mLeaderboardItem.findViewById(R.id.tv_aayah_progress)).setTypeface(FontUtils.getEnglishFont300(mContext));
        }

        /**
         * position is zero-based from the adapter; mPosition is the one-based rank shown to the
         * user, so position 0 is rank 1.
         */
        public void setGroupInfo(ApprovedGroupMember member, int position){
            mMember = member;
            mPosition = position + 1;

            // Loads the current user first, because the id comparisons below dereference it.
            if(QAUserManager.getInstance().currentUser == null) {
                QAUserManager.getInstance().setCurrentUserIfNull(mContext);
            }

            mMemberNameTextView.setText(mMember.getName());
            // Rows are recycled, so the color is reset before the current-user check may override
            // it.
            mMemberNameTextView.setTextColor(mDefaultNameColors);
            if(mMember.getId().equals(QAUserManager.getInstance().getCurrentUser().getId())) {
                mMemberNameTextView.setTextColor(Color.parseColor("#803589"));
                mMemberNameTextView.setText(R.string.You);
            }

            mMemberRankTextView.setText(String.valueOf(mPosition));

            // Ranks 1 to 3 use image badges indexed by the zero-based position, so position 0
            // gives the 1st badge and position 2 the 3rd. The rank text is cleared so only the
            // image shows.
            if(mPosition <= 3) {
                int[] badge_resource_list = {R.drawable.leaderboard_position_1st, R.drawable.leaderboard_position_2nd,
                    R.drawable.leaderboard_position_3rd};
                mMemberRankTextView.setBackgroundResource(badge_resource_list[position]);
                mMemberRankTextView.setText("");
            } else if(mMember.getId().equals(QAUserManager.getInstance().getCurrentUser().getId())) {
                mMemberRankTextView.setBackgroundResource(R.drawable.img_group_position_own);
                mMemberRankTextView.setTextColor(Color.WHITE);
            } else {
                mMemberRankTextView.setBackgroundResource(R.drawable.img_group_position);
                mMemberRankTextView.setTextColor(Color.BLACK);
            }

            // Visibility is restored before the checks because a recycled row may have hidden the
            // badge. Owner is tested first, so a member who is both owner and admin shows "owner".
            mMemberBadgeTextView.setVisibility(View.VISIBLE);
            if(mMember.isGroupOwner()) {
                mMemberBadgeTextView.setText("owner");
            } else if(mMember.isGroupAdmin()) {
                mMemberBadgeTextView.setText("admin");
            } else {
                mMemberBadgeTextView.setVisibility(View.GONE);
            }

            if(mMember.getProgress() != null ) {
                // Formats with the default locale's grouping, so 12345 points show as "12,345" in
                // a US locale.
                NumberFormat myFormat = NumberFormat.getIntegerInstance();
                mHasnahPointsTextView.setText(myFormat.format(mMember.getProgress().getHasnatPoints()));

                // Time and date text appear only once at least one aayah is memorized; otherwise
                // the row reads "Not started yet".
                if(mMember.getProgress().getMemorizedAayah() >= 1) {

                    // All four totals come from the same seconds value, and the chain below picks
                    // the largest unit that is at least 1. For example, 7200 seconds gives 0 days
                    // and 2 hours, so "2 hours"; 45 seconds falls through to "45 seconds".
                    long days = TimeUnit.SECONDS.toDays(mMember.getProgress().getTimeTaken());
                    long hours = TimeUnit.SECONDS.toHours(mMember.getProgress().getTimeTaken());
                    long minutes = TimeUnit.SECONDS.toMinutes(mMember.getProgress().getTimeTaken());
                    long seconds = TimeUnit.SECONDS.toSeconds(mMember.getProgress().getTimeTaken());
                    String craeTakenTime = "";
                    if (days >= 1) {
                        craeTakenTime = days + (days > 1 ? " days" : " day");
                    } else if (hours >= 1) {
                        craeTakenTime = hours + (hours > 1 ? " hours": " hour");
                    } else if (minutes >= 1) {
                        craeTakenTime = minutes + (minutes > 1 ? " minutes" : " minute");
                    } else {
                        // A negative time is shown as 0, and the singular is used for 0 or 1, so 1
                        // gives "1 second".
                        craeTakenTime = (seconds < 0 ? 0 : seconds) + (seconds > 1 ? " seconds" : " second");
                    }

                    Calendar cal = Calendar.getInstance();
                    // The stored timestamp is in seconds. It is cast to long before the
                    // multiplication by 1000 so the milliseconds value does not overflow an int.
                    cal.setTimeInMillis((long)mMember.getProgress().getLastMemorizedAt() * 1000);
                    // Locale.US keeps the month name in English regardless of device language,
                    // e.g. "05 March 2021".
                    SimpleDateFormat sdf2 = new SimpleDateFormat("dd MMMM yyyy", Locale.US);
                    mLastMemorizedTextView.setText(craeTakenTime + " taken. Last memorized on " + sdf2.format(cal.getTime()));
                } else {
                    mLastMemorizedTextView.setText("Not started yet");
                }

                mAayahProgressTextView.setText(String.format(mContext.getString(R.string.ayah_progress_text),
                        mMember.getProgress().getMemorizedAayah(),
                        mMember.getProgress().getTotalAayah()));

                // Integer percent, truncated: 3 of 7 aayah gives 0.428 × 100 = 42.
                mAayahProgressBar.setProgress((int)(((float)mMember.getProgress().getMemorizedAayah() / mMember.getProgress().getTotalAayah()) * 100));

            } else {
                // With no progress object, the total is taken from the group's surah metadata and
                // everything else shows zero.
                mAayahProgressTextView.setText(String.format(mContext.getString(R.string.ayah_progress_text),
                        0,
                        QuranMetadata.getSurah(QAGroupManager.getInstance().getGroup(mGroupId).getSurah()).getAayah()));
                mAayahProgressBar.setProgress(0);
                mLastMemorizedTextView.setText("Private profile! Can not show progress.");
                mHasnahPointsTextView.setText("0");
            }

            // A new listener is set on every bind. It reads the holder's mMember when clicked, so
            // it always acts on the member most recently bound to this row.
            mLeaderboardItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d("LEADERBOARD_CLICK", mMember.getName());
                    showFriendProgress();

                    //record the friend progress view in CleverTap
                    try {
                        HashMap<String, Object> prodViewedAction = new HashMap<String, Object>();
                        QAUserManager.getInstance().updateCleverTapUserProfile();
                        prodViewedAction.put(QAConstants.CleverTap.Events.VIEWED_FRIEND_PROGRESS_LOCATION, QAConstants.CleverTap.Events.VIEWED_FRIEND_PROGRESS_LOCATION_GROUP_LEADERBOARD);
                        QAUserManager.getInstance().getCleverTapObj(mContext).event.push(QAConstants.CleverTap.Events.VIEWED_FRIEND_PROGRESS, prodViewedAction);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        }

        //Show friend progress
        private void showFriendProgress() {
            // When offline, only a red snackbar is shown, with no dialog and no request.
            if(!NetworkUtils.isNetworkAvailable(mContext)) {
                CommonUtils.showSnackBar(mLeaderboardItem, mContext.getString(R.string.no_internet_connectivity), R.color.snackbar_red);
            } else {
                final ProgressDialog loadingDialog = new ProgressDialog(mContext);
                loadingDialog.setMessage("Loading...");
                // The dialog cannot be dismissed by the user; each of the response and error
                // listeners dismisses it.
                loadingDialog.setCancelable(false);
                loadingDialog.show();

                String url = "https://api.example:1337/users/get";
                JSONObject params = new JSONObject();
                // A JSONException here is only logged, and the request is still sent with whatever
                // fields were added before it.
                try {
                    params.put("api_key", "YOUR_API_KEY");
                    params.put("app_version", "1.5.2");
                    params.put("platform", "android");
                    params.put("uuid", CommonUtils.getDeviceId(mContext));

                    String session_token = QAPrefrencesManager.getInstance(mContext).getUserLoginInfoBO().getSessionToken();
                    // The session token is included only when a login record holds one.
                    if (session_token != null) {
                        params.put("session_token", session_token);
                    }
                    params.put("user_id", mMember.getId());

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                JsonObjectRequest groupInfoRequest = new JsonObjectRequest(Request.Method.POST, url, params, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("GroupActivity", response.toString());
                        try {
                            // A true status means the "data" object is parsed by Gson into a
                            // Friend; otherwise the server's message is shown as an alert.
                            if (response.getBoolean("status")) {
                                JSONObject friendObject = response.getJSONObject("data");
                                Friend friend = new Gson().fromJson(friendObject.toString(), Friend.class);
                                Intent intent = new Intent(mContext, FriendProgressActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("friend", friend);
                                intent.putExtras(bundle);

                                mContext.startActivity(intent);

                            } else {
                                CommonUtils.showAlertWithStatus(response.getString("message"), mContext);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            CommonUtils.showAlertWithStatus("Something went wrong", mContext);
                        }
                        loadingDialog.dismiss();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network and HTTP failures dismiss the dialog and show the same generic
                        // alert.
                        loadingDialog.dismiss();
                        error.printStackTrace();
                        CommonUtils.showAlertWithStatus("Something went wrong", mContext);
                    }
                });

                // The request is tagged with the member's id, so each member's profile fetch
                // carries its own tag in the queue.
                AppController.getInstance().addToRequestQueue(groupInfoRequest, "get_friend_info_" + mMember.getId());
            }
        }

        @Override
        public String toString() {
            // Adds the displayed name to the default holder text for logging.
            return super.toString() + " '" + mMemberNameTextView.getText() + "'";
        }
    }
}
