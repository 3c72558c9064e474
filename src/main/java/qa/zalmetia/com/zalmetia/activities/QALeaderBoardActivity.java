/*
 * Hosts three leaderboard tabs in a ViewPager and picks the starting tab from the launching
 * intent's "type" extra. It also offers a share button and an info dialog. A static visit counter
 * decides when a rate dialog may appear. A subscription check shows a trial-expired dialog on
 * create, on resume and after a successful purchase, and closing that dialog finishes the activity
 * if the subscription is still expired. Billing results arriving in onActivityResult go to
 * SubscriptionDialog before the superclass sees them.
 */
package qa.zalmetia.com.zalmetia.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalmetia.qurancompanion.memorizequran.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import qa.zalmetia.com.zalmetia.UserType.QAUserManager;
import qa.zalmetia.com.zalmetia.callbacks.RefreshPurchaseViewCallback;
import qa.zalmetia.com.zalmetia.dialog.DailyLeaderboardDialog;
import qa.zalmetia.com.zalmetia.dialog.RateUsDialog;
import qa.zalmetia.com.zalmetia.dialog.SubscriptionDialog;
import qa.zalmetia.com.zalmetia.dialog.TrialExpiredDialog;
import qa.zalmetia.com.zalmetia.fragments.LeaderboardFragment;
import qa.zalmetia.com.zalmetia.helpers.CommonUtils;
import qa.zalmetia.com.zalmetia.helpers.FontUtils;
import qa.zalmetia.com.zalmetia.helpers.QAConstants;
import qa.zalmetia.com.zalmetia.preferences.QAPrefrencesManager;

public class QALeaderBoardActivity extends AppCompatActivity implements View.OnClickListener, RefreshPurchaseViewCallback, TrialExpiredDialog.TrialExpireDialogCallback {
    private TabLayout mTabLayout;
    private ViewPager mLeaderboardViewPager;
    private LinearLayout mInfoButton;
    private Button mShareButton;
    /**
     * These values are passed to each LeaderboardFragment. They match the adapter order in
     * setupViewPager and the positions used by setCurrentItem in setBasicContent.
     */
    public int EVERYONE_FRAGMENT = 0;
    public int COUNTRY_FRAGMENT = 1;
    public int FRIEND_FRAGMENT = 2;
    /**
     * Static, so the count carries over between instances of this activity in the same process.
     * Starting at -1 makes the first visit 0.
     */
    public static int LeaderboardCount = -1;
    private View mMainView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leaderboard);
        setBasicContent();
        refreshContent();
        // Cycles 0..3; the rate dialog may appear on every fourth visit
        LeaderboardCount = LeaderboardCount + 1;
        LeaderboardCount = LeaderboardCount % 4;
        // Visits 1 to 4 give 0, 1, 2 and 3, so the fourth visit qualifies. It also needs the
        // APP_RATE preference to be false and the "nothanks_global_leaderboard" count to be under
        // 3.
        if (LeaderboardCount == 3 && !QAPrefrencesManager.getInstance(this).getSharedPreferenceWithoutEmail("APP_RATE") && QAPrefrencesManager.getInstance(getApplicationContext()).getSharedPreferenceInt("nothanks_global_leaderboard") < 3) {
            RateUsDialog rateUsDialog = new RateUsDialog(this, 2, 6);
            rateUsDialog.show();
        }

        if (QAUserManager.getInstance().isSubscriptionExpired()) {
            TrialExpiredDialog mTrialExpiredDialog = new TrialExpiredDialog(QALeaderBoardActivity.this, this);
            mTrialExpiredDialog.show();
        }
    }

    public void setBasicContent() {
        mLeaderboardViewPager = (ViewPager) findViewById(R.id.viewpager);
        // The adapter must be set before setupWithViewPager below so the tabs are built from its
        // page titles.
        setupViewPager(mLeaderboardViewPager);
        mMainView = findViewById(R.id.rl_main);
        mTabLayout = (TabLayout) findViewById(R.id.graph_tabs);
        mInfoButton = (LinearLayout) findViewById(R.id.ll_leaderboard_info_icon);
        mShareButton = (Button) findViewById(R.id.btn_share);
        mTabLayout.setupWithViewPager(mLeaderboardViewPager);
        // If the extra is missing or its value is unrecognised, this stays empty and the first tab
        // is selected.
        String tab = "";
        if (getIntent().getExtras() != null) {
            tab = getIntent().getExtras().getString("type", "");
        }
        // For example, "country" selects position 1 and "friends" selects position 2, which match
        // COUNTRY_FRAGMENT and FRIEND_FRAGMENT.
        if (!tab.isEmpty() && tab.equals("country")) {
            mLeaderboardViewPager.setCurrentItem(1, true);
        } else if (!tab.isEmpty() && tab.equals("friends")) {
            mLeaderboardViewPager.setCurrentItem(2, true);
        } else {
            mLeaderboardViewPager.setCurrentItem(0, true);
        }
        mInfoButton.setOnClickListener(this);
        mShareButton.setOnClickListener(this);

        findViewById(R.id.img_back).setOnClickListener(this);

        ((TextView) findViewById(R.id.tv_title)).setTypeface(FontUtils.getEnglishFont(QALeaderBoardActivity.this));
        mShareButton.setTypeface(FontUtils.getEnglishFont500(QALeaderBoardActivity.this));
        // changeTabsFont casts TabLayout's internal children, so a failed cast is caught here and
        // leaves the default tab fonts.
        try {
            changeTabsFont();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Walks the first child of the TabLayout, treats each of its children as a tab view group, and
     * sets the font on every TextView found inside.
     */
    private void changeTabsFont() {
        ViewGroup vg = (ViewGroup) mTabLayout.getChildAt(0);
        int tabsCount = vg.getChildCount();
        for (int j = 0; j < tabsCount; j++) {
            ViewGroup vgTab = (ViewGroup) vg.getChildAt(j);
            int tabChildsCount = vgTab.getChildCount();
            for (int i = 0; i < tabChildsCount; i++) {
                View tabViewChild = vgTab.getChildAt(i);
                if (tabViewChild instanceof TextView) {
                    ((TextView) tabViewChild).setTypeface(FontUtils.getEnglishSans500Font(getApplicationContext()));
                }
            }
        }
    }

    /**
     * Shared by onCreate and OnPurcahseSuccess. It only shows the dialog and never hides an open
     * one.
     */
    void refreshContent() {
        if (QAUserManager.getInstance().isSubscriptionExpired()) {
            TrialExpiredDialog mTrialExpiredDialog = new TrialExpiredDialog(this, this);
            mTrialExpiredDialog.show();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.btn_share:
                try {
                    // Builds share text with a store link for this package and attaches a snapshot
                    // of mMainView from CommonUtils.savebitmap. The analytics event is pushed only
                    // after the chooser starts. Any exception along the way shows a toast instead.
                    String SHARE_LINK = "Alhamdulillah, I made it into the Top 100 on #" + getString(R.string.app_name) + ", I know you can do it too! https://play.google.com/store/apps/details?id=" + getPackageName();
                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                    sharingIntent.setType("image/jpeg");
                    String shareBody = "Alhamdulillah, I made it :-)";
                    sharingIntent.putExtra(Intent.EXTRA_SUBJECT, shareBody);
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, SHARE_LINK);
                    sharingIntent.putExtra(Intent.EXTRA_STREAM, CommonUtils.savebitmap(mMainView));
                    startActivity(Intent.createChooser(sharingIntent, "Share via"));
                    HashMap<String, Object> prodViewedAction = new HashMap<String, Object>();
                    QAUserManager.getInstance().updateCleverTapUserProfile();
                    prodViewedAction.put(QAConstants.CleverTap.Events.SHARED_MODE, QAConstants.CleverTap.Events.SHARED_MODE_GLOBAL_LEADERBOARD);
                    QAUserManager.getInstance().getCleverTapObj(getApplicationContext()).event.push(QAConstants.CleverTap.Events.SHARED, prodViewedAction);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(this, "Unable to share", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.ll_leaderboard_info_icon:
                DailyLeaderboardDialog dl = new DailyLeaderboardDialog(QALeaderBoardActivity.this);
                dl.show();
                break;
        }
    }

    /**
     * The order of addFragment calls fixes each tab's position and title.
     */
    private void setupViewPager(ViewPager viewPager) {
        QALeaderBoardActivity.ViewPagerAdapter adapter = new QALeaderBoardActivity.ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new LeaderboardFragment(EVERYONE_FRAGMENT), "EVERYONE");
        adapter.addFragment(new LeaderboardFragment(COUNTRY_FRAGMENT), "COUNTRY");
        adapter.addFragment(new LeaderboardFragment(FRIEND_FRAGMENT), "FRIENDS");
        viewPager.setAdapter(adapter);
    }

    /**
     * Finishes only while the subscription is still expired, so a purchase made from the dialog
     * keeps the user on the leaderboard.
     */
    @Override
    public void onTrialDialogClose() {
        if (QAUserManager.getInstance().isSubscriptionExpired()) {
            finish();
        }
    }

    /**
     * Keeps fragments and titles in two parallel lists. addFragment appends to both, so index i of
     * each list belongs to page i.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }

    @Override
    public void OnPurcahseSuccess() {
        refreshContent();
    }

    @Override
    public void OnPurcahsePostToServerFail(String msg) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, so the trial dialog is shown again while the
        // subscription stays expired.
        if (QAUserManager.getInstance().isSubscriptionExpired()) {
            TrialExpiredDialog mTrialExpiredDialog = new TrialExpiredDialog(this, this);
            mTrialExpiredDialog.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // SubscriptionDialog handles the result before the superclass passes it on to any
        // fragments.
        SubscriptionDialog.onActivityResult(this, requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }
}
