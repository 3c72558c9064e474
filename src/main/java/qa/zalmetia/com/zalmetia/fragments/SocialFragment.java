/*
 * Shows the social menu of four tiles (invite, leaderboard, challenges and groups), all handled by
 * one onClick that switches on the tile id. The leaderboard, challenges and groups tiles first
 * call checkSubscriptionAndMode. With an expired subscription it shows a SubscriptionLockerDialog,
 * with this fragment as its callback, and the screen is not opened. The locker can then call
 * showSubsDialog, which opens the SubscriptionDialog. Leaderboard and groups also push an
 * analytics event with a location value before starting their activity.
 */
package qa.zalmetia.com.zalmetia.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalmetia.qurancompanion.memorizequran.R;

import java.util.HashMap;

import qa.zalmetia.com.zalmetia.UserType.QAUserManager;
import qa.zalmetia.com.zalmetia.activities.QAChallengesActivity;
import qa.zalmetia.com.zalmetia.activities.QAGroupChallengesActivity;
import qa.zalmetia.com.zalmetia.activities.QALeaderBoardActivity;
import qa.zalmetia.com.zalmetia.callbacks.OnContactPermissionListener;
import qa.zalmetia.com.zalmetia.dialog.InviteFriendsDialog;
import qa.zalmetia.com.zalmetia.dialog.SubscriptionDialog;
import qa.zalmetia.com.zalmetia.dialog.SubscriptionLockerDialog;
import qa.zalmetia.com.zalmetia.helpers.FontUtils;
import qa.zalmetia.com.zalmetia.helpers.QAConstants;

public class SocialFragment extends Fragment implements View.OnClickListener,
        SubscriptionLockerDialog.ShowSubsDialogInterface {

    private View mLeaderboardView, mChallengeView, mInviteView, mGroupView;

    View mView;
    Context mContext;
    /**
     * Passed to InviteFriendsDialog; it stays null unless setContactCallback is called before the
     * invite tile is tapped.
     */
    private OnContactPermissionListener mContactPermission;

    public void setContactCallback(OnContactPermissionListener contactPermission) {

        mContactPermission = contactPermission;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        mView = inflater.inflate(R.layout.fragment_social, container, false);
        mContext = mView.getContext();
        mChallengeView = mView.findViewById(R.id.ll_challenges);
        mChallengeView.setOnClickListener(this);


        mInviteView = mView.findViewById(R.id.ll_invite);
        mInviteView.setOnClickListener(this);

        mLeaderboardView = mView.findViewById(R.id.ll_leaderboard);
        mLeaderboardView.setOnClickListener(this);

        mGroupView = mView.findViewById(R.id.ll_groups);
        mGroupView.setOnClickListener(this);

        setFonts();
        return mView;
    }

    /**
     * Needs mView and mContext, so it runs at the end of onCreateView.
     */
    void setFonts() {
        TextView mGroupTxt = (TextView) mView.findViewById(R.id.tv_groups);
        mGroupTxt.setTypeface(FontUtils.getEnglishFont500(mContext));

        TextView mLearaderboardTxt = (TextView) mView.findViewById(R.id.tv_leaderboard);
        mLearaderboardTxt.setTypeface(FontUtils.getEnglishFont500(mContext));

        TextView mChallengesTxt = (TextView) mView.findViewById(R.id.tv_challenges);
        mChallengesTxt.setTypeface(FontUtils.getEnglishFont500(mContext));

        TextView mInviteTxt = (TextView) mView.findViewById(R.id.tv_invite);
        mInviteTxt.setTypeface(FontUtils.getEnglishFont500(mContext));

        TextView mSocial = (TextView) mView.findViewById(R.id.tv_social_text);
        mSocial.setTypeface(FontUtils.getEnglishFont500(mContext));
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_invite:
                new InviteFriendsDialog(mContext, mContactPermission).show();
                break;

            case R.id.ll_leaderboard:

                // Past this check, the user profile is updated, the view-progress event is pushed
                // with the leaderboard location, and the activity starts with request code 100.
                if (!checkSubscriptionAndMode()) {
                    HashMap<String, Object> prodViewedAction = new HashMap<String, Object>();
                    QAUserManager.getInstance().updateCleverTapUserProfile();
                    prodViewedAction.put(QAConstants.CleverTap.Events.VIEW_PROGRESS_APP_LOCATION,
                            QAConstants.CleverTap.Events.VIEW_PROGRESS_APP_LOCATION_LEADERBOARD);
                    QAUserManager.getInstance().getCleverTapObj(mContext).event
                            .push(QAConstants.CleverTap.Events.VIEW_PROGRESS,
                                    prodViewedAction);
                    startActivityForResult(new Intent(mContext, QALeaderBoardActivity.class),100);
                }
                break;

            case R.id.ll_challenges:

                // Challenges sends no analytics event and, like leaderboard, is started for a
                // result with code 100.
                if (!checkSubscriptionAndMode()) {
                    startActivityForResult(new Intent(mContext, QAChallengesActivity.class),100);
                }

                break;

            case R.id.ll_groups:
                if (!checkSubscriptionAndMode()) {
                    HashMap<String, Object> groupViewedAction = new HashMap<String, Object>();
                    QAUserManager.getInstance().updateCleverTapUserProfile();
                    groupViewedAction.put(QAConstants.CleverTap.Events.VIEW_PROGRESS_APP_LOCATION,
                            QAConstants.CleverTap.Events.VIEW_PROGRESS_APP_LOCATION_GROUP);
                    QAUserManager.getInstance().getCleverTapObj(mContext).event
                            .push(QAConstants.CleverTap.Events.VIEW_PROGRESS,
                                    groupViewedAction);
                    // Groups is started with startActivity, so no result comes back to this
                    // fragment.
                    startActivity(new Intent(mContext, QAGroupChallengesActivity.class));
                }
                break;
        }

    }

    /**
     * Returns true, after showing the locker dialog, only when the subscription is expired;
     * otherwise it returns false and the caller opens its screen.
     */
    private boolean checkSubscriptionAndMode() {
        boolean isExpired = false;
        if (QAUserManager.getInstance().isSubscriptionExpired()) {
            SubscriptionLockerDialog sd = new SubscriptionLockerDialog(mContext,
                    (SubscriptionLockerDialog.ShowSubsDialogInterface) this, false);
            sd.show();
            return true;
        }
        return isExpired;
    }

    @Override
    public void showSubsDialog() {

        SubscriptionDialog sd = new SubscriptionDialog(getActivity());
        sd.show();

    }

    @Override
    public void changeQuranMode() {

    }
}
