/*
 * Hosts GroupFragment in the group-challenges container. When the user's subscription has expired
 * it shows a trial-expired dialog on top, and closing that dialog opens QAMainActivity. Both the
 * back button and system back finish the activity. Activity results are forwarded first to the
 * callback manager from QAGroupManager.getFBCallbackManager() and then to SubscriptionDialog.
 */
package qa.zalmetia.com.zalmetia.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.zalmetia.qurancompanion.memorizequran.R;

import qa.zalmetia.com.zalmetia.UserType.QAUserManager;
import qa.zalmetia.com.zalmetia.data.QAGroupManager;
import qa.zalmetia.com.zalmetia.dialog.SubscriptionDialog;
import qa.zalmetia.com.zalmetia.dialog.TrialExpiredDialog;
import qa.zalmetia.com.zalmetia.fragments.GroupFragment;
import qa.zalmetia.com.zalmetia.helpers.FontUtils;

public class QAGroupChallengesActivity extends AppCompatActivity implements View.OnClickListener, TrialExpiredDialog.TrialExpireDialogCallback {
    private View mBackButton;
    private Context mContext;
    private TrialExpiredDialog mTrialExpiredDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_challenges);

        mContext = this;

        mBackButton = findViewById(R.id.ll_back_menu);
        mBackButton.setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_title)).setTypeface(FontUtils.getEnglishFont(mContext));

        mTrialExpiredDialog = new TrialExpiredDialog(this, this);
        // The dialog only overlays the screen; the fragment below is still loaded.
        if (QAUserManager.getInstance().isSubscriptionExpired()) {
            mTrialExpiredDialog.show();
        }

        GroupFragment groupFragment = new GroupFragment();
        // The transaction is added to the back stack, but onBackPressed finishes the activity
        // rather than popping it.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.public_group_challenges_container, groupFragment)
                .addToBackStack(null)
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).commit();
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
    protected void onPause() {
        // Resets GroupFragment's static flag every time this activity pauses.
        GroupFragment.isFirstTimeFragmnetLoaded = false;
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onTrialDialogClose() {
        // Starts QAMainActivity without finishing this one.
        startActivity(new Intent(this, QAMainActivity.class));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwarded to both handlers before the superclass, which passes the result on to
        // fragments.
        QAGroupManager.getFBCallbackManager().onActivityResult(requestCode, resultCode, data);
        SubscriptionDialog.onActivityResult(this, requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }
}
