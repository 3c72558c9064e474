/*
 * Home screen. onCreate registers the instance in a static field so refreshContent can reach it,
 * builds the two-tab pager and wires the menu buttons. It then applies the subscription state and
 * may start the settings upload and a DataAsyncTask, whose outcome comes back through onSuccess or
 * onFail. A surah tap runs through onListFragmentInteraction, which ends in the subscription
 * locker, guided memorization or QuranViewActivity. A locked surah is parked in mLockedSurah and
 * mLockedAyat until changeQuranMode reopens it. Results from the profile and the Quran view return
 * through onActivityResult.
 */
package qa.zalmetia.com.zalmetia.activities;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.zalmetia.qurancompanion.memorizequran.R;

import java.io.File;


import qa.zalmetia.com.zalmetia.UserType.QAOnboardingManager;
import qa.zalmetia.com.zalmetia.UserType.QAUserManager;
import qa.zalmetia.com.zalmetia.bo.SurahBO;
import qa.zalmetia.com.zalmetia.bo.UserLesson;
import qa.zalmetia.com.zalmetia.callbacks.OnContactPermissionListener;
import qa.zalmetia.com.zalmetia.callbacks.SuccesFailCallBack;
import qa.zalmetia.com.zalmetia.data.QADataSource;
import qa.zalmetia.com.zalmetia.dialog.RateUsDialog;
import qa.zalmetia.com.zalmetia.dialog.SubscriptionDialog;
import qa.zalmetia.com.zalmetia.dialog.SubscriptionLockerDialog;
import qa.zalmetia.com.zalmetia.fragments.SocialFragment;
import qa.zalmetia.com.zalmetia.fragments.SurahItemFragment;
import qa.zalmetia.com.zalmetia.helpers.CommonUtils;
import qa.zalmetia.com.zalmetia.helpers.FontUtils;
import qa.zalmetia.com.zalmetia.helpers.QAConstants;
import qa.zalmetia.com.zalmetia.helpers.QuranTypeHelper;
import qa.zalmetia.com.zalmetia.preferences.QAPrefrencesManager;
import qa.zalmetia.com.zalmetia.sync.DataAsyncTask;
import qa.zalmetia.com.zalmetia.sync.SyncSetting;

/**
 * Home screen: the surah list and the social hub as tabs, and the way to profile, dashboard,
 * settings, help and subscription. On arrival it sends the settings and syncs the progress when
 * QAUserManager says so.
 */
public class QAMainActivity extends AppCompatActivity implements View.OnClickListener,
        SurahItemFragment.OnSurahItemListFragmentInteractionListener, OnContactPermissionListener,
        SubscriptionLockerDialog.ShowSubsDialogInterface, SuccesFailCallBack {

    /**
     * Pager positions used by getItem, getPageTitle and setCurrentItem. Any position other than
     * SURAH_TAB maps to the social fragment.
     */
    public static final int SURAH_TAB = 0;
    public static final int SOCIAL_TAB = 1;
    /**
     * Request codes that onActivityResult uses to tell the profile and Quran view results apart.
     */
    private static final int PROFILE_REQUEST = 10;
    private static final int QURAN_VIEW_REQUEST = 5;
    /**
     * Matched again in onRequestPermissionsResult.
     */
    private static final int PERMISSIONS_REQUEST_READ_CONTACTS = 1;

    /**
     * The live home screen, for refreshContent. Null while none exists.
     */
    private static QAMainActivity mInstance;

    /**
     * The activity itself, kept for the context-taking calls below.
     */
    private Context mContext;
    private ViewPager mViewPager;
    private View mSubscribeButton;
    /**
     * Called directly by several methods. Its getView() is null until the fragment's view exists,
     * so callers check for that first.
     */
    private SurahItemFragment mSurahItemFragment;
    private SocialFragment mSocialFragment;
    private SubscriptionDialog mSubscriptionDialog;
    /**
     * The surah tapped while the subscription locker showed, opened in read mode after a mode
     * switch.
     */
    private SurahBO mLockedSurah;
    /**
     * The aayah to reopen mLockedSurah at, passed unchanged to onListFragmentInteraction.
     */
    private int mLockedAyat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qamain);
        mContext = this;
        // Set early, so refreshContent works for the whole life of this screen. onDestroy clears
        // it only if it still points here.
        mInstance = this;
        // Runs before any of the QAUserManager reads below that go through the current user.
        QAUserManager.getInstance().setCurrentUserIfNull(getApplicationContext());

        // Both fragments are kept in fields because getItem hands out these instances and other
        // methods call the surah fragment directly.
        mSurahItemFragment = SurahItemFragment.newInstance(1);
        mSocialFragment = new SocialFragment();
        // The social fragment asks for the contacts permission through OnContactPermission on this
        // activity.
        mSocialFragment.setContactCallback(this);

        mViewPager = (ViewPager) findViewById(R.id.main_viewpager);
        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return position == SURAH_TAB ? mSurahItemFragment : mSocialFragment;
            }

            @Override
            public int getCount() {
                // Fixed at two pages, matching SURAH_TAB and SOCIAL_TAB.
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(position == SURAH_TAB ? R.string.main_tab_surahs : R.string.main_tab_social);
            }
        });
        ((TabLayout) findViewById(R.id.main_tabs)).setupWithViewPager(mViewPager);

        findViewById(R.id.btn_main_profile).setOnClickListener(this);
        findViewById(R.id.btn_main_dashboard).setOnClickListener(this);
        findViewById(R.id.btn_main_settings).setOnClickListener(this);
        findViewById(R.id.btn_main_faq).setOnClickListener(this);
        mSubscribeButton = findViewById(R.id.btn_main_subscribe);
        mSubscribeButton.setOnClickListener(this);
        // Created once and reused by the subscribe button and by showSubsDialog.
        mSubscriptionDialog = new SubscriptionDialog(this);
        // If the surah fragment has no view yet, only the subscribe button is updated here.
        updateSubscriptionContent();

        // A font failure is only logged, and the screen still opens.
        try {
            FontUtils.replaceFonts((ViewGroup) findViewById(R.id.ll_main_menu), FontUtils.getEnglishFont500(getApplicationContext()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        ((TextView) findViewById(R.id.tv_title)).setTypeface(FontUtils.getEnglishFont(getApplicationContext()));

        // Opened from a group link without a group: the groups list, behind the same subscription
        // lock as the social hub.
        Bundle extras = getIntent().getExtras();
        // Bundle.getBoolean gives false when the key is absent, so a plain launch stays on the
        // surah tab.
        if (extras != null && extras.getBoolean("isShowGroupList")) {
            mViewPager.setCurrentItem(SOCIAL_TAB);
            // With an expired subscription the user stays on the social tab and the groups list is
            // not opened.
            if (!QAUserManager.getInstance().isSubscriptionExpired()) {
                startActivity(new Intent(this, QAGroupChallengesActivity.class));
            }
        }

        // Onboarding choices not yet on the server are sent; local progress, tutorial and
        // onboarding state are synced.
        if (QAUserManager.getInstance().settingCallRequired()) {
            SyncSetting.sendUpdateSettingRequest(this, null, false);
        }
        if (QAUserManager.getInstance().isMemorizationSyncRequired() || QAUserManager.getInstance().isTutorialAndOnboardingRequired()) {
            // The activity is passed both as context and as the SuccesFailCallBack that receives
            // onSuccess or onFail.
            new DataAsyncTask(this, this).execute();
        }
    }

    @Override
    protected void onDestroy() {
        // A newer home screen may have replaced mInstance before this one is destroyed. Clearing
        // the field only when it still points here keeps the newer one registered.
        if (mInstance == this) {
            mInstance = null;
        }
        super.onDestroy();
    }

    /**
     * Refreshes what depends on the subscription on the live home screen, e.g. after a purchase.
     */
    public static void refreshContent() {
        // Does nothing when no home screen is live.
        if (mInstance != null) {
            mInstance.updateSubscriptionContent();
        }
    }

    /**
     * Shows the subscribe button when the subscription has expired or the user is on a trial. For
     * example, a trial that has not expired shows the button and hides the banner. The banner and
     * the list refresh happen only while the surah fragment has a view.
     */
    private void updateSubscriptionContent() {
        boolean isSubscriptionExpired = QAUserManager.getInstance().isSubscriptionExpired();
        mSubscribeButton.setVisibility(isSubscriptionExpired || QAUserManager.getInstance().isTrialUser() ? View.VISIBLE : View.GONE);
        // The surah list's expired banner sits in its list header, which findViewById reaches.
        View surahListView = mSurahItemFragment.getView();
        // Null before the fragment's view is created or after it is destroyed.
        if (surahListView != null) {
            surahListView.findViewById(R.id.ll_subscription_view).setVisibility(isSubscriptionExpired ? View.VISIBLE : View.GONE);
            mSurahItemFragment.refreshList();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_main_profile:
                // Started for a result so that a logout can be handled in onActivityResult.
                startActivityForResult(new Intent(this, UserProfileActivity.class), PROFILE_REQUEST);
                break;
            case R.id.btn_main_dashboard:
                startActivity(new Intent(this, QADashboard.class));
                break;
            case R.id.btn_main_settings:
                startActivity(new Intent(this, QASettingActivity.class));
                break;
            case R.id.btn_main_faq:
                startActivity(new Intent(this, FAQActivity.class));
                break;
            case R.id.btn_main_subscribe:
                mSubscriptionDialog.show();
                break;
        }
    }

    /**
     * Opens a tapped surah the way QAChallengesActivity does; ayat is the aayah to open at, 0 for
     * the start. The first tap also completes the choose-surah hint.
     */
    @Override
    public void onListFragmentInteraction(SurahBO item, int ayat) {
        // The first tap marks CHOOSE_SURAH_LIST done; later taps skip this block.
        if (!QAOnboardingManager.getInstance(mContext).isDone(QAOnboardingManager.QAOnboardingState.CHOOSE_SURAH_LIST)) {
            QAOnboardingManager.getInstance(mContext).markDone(QAOnboardingManager.QAOnboardingState.CHOOSE_SURAH_LIST);
            mSurahItemFragment.checkOnbordingScreenComplete();
        }
        // An expired subscription blocks opening only in memorize mode; the locker offers a switch
        // to read mode.
        if (QAUserManager.getInstance().isSubscriptionExpired() && QAUserManager.getInstance().getSettingQuranMode().equals("memorize")) {
            // Kept so that changeQuranMode can reopen this surah at this aayah.
            mLockedSurah = item;
            mLockedAyat = ayat;
            SubscriptionLockerDialog sd = new SubscriptionLockerDialog(this, this, true);
            sd.show();
            // The surah stays closed unless the locker leads to changeQuranMode.
            return;
        }
        // If the selected translation's database is not in files/QuranTranslation, the selection
        // falls back to "Yusuf Ali". The fallback goes both to the static field and to the
        // TRANSLATOR preference.
        String translatedFileName = QADataSource.getReciterDBName(QAPrefrencesManager.selectedTranslator);
        File translaterdownloadedFile = new File(getApplicationContext().getFilesDir().getPath() + "/QuranTranslation/" + translatedFileName + ".db");
        if (!translaterdownloadedFile.exists()) {
            QAPrefrencesManager.selectedTranslator = "Yusuf Ali";
            QAPrefrencesManager.getInstance(getApplication()).setSharedPreference("TRANSLATOR", QAPrefrencesManager.selectedTranslator);
        }
        try {
            // The Quran type selects the memorization records and, below, which script assets must
            // exist.
            int quranType = QAPrefrencesManager.getInstance(mContext.getApplicationContext()).getUserLoginInfoBO().getQuran_type();
            // Null means this surah has no uncompleted memorization record for this Quran type.
            // Any incomplete lesson is then mapped into one before the surah opens.
            if (QADataSource.getUnCompletedMemorizationRecord(mContext, quranType, item.getSurah()) == null) {
                UserLesson lesson = QADataSource.getInCompletedLesson(getApplicationContext(), item.getSurah());
                if (lesson != null) {
                    // The toast appears only for a subscribed user who is not in read mode.
                    if (!QAUserManager.getInstance().isSubscriptionExpired() && !QAUserManager.getInstance().getSettingQuranMode().equals("read")) {
                        Toast.makeText(mContext, "Your daily lesson is set for you.\n Start memorizing", Toast.LENGTH_LONG).show();
                    }
                    QADataSource.mapNextLessonToMemorization(getApplicationContext(), lesson, quranType);
                }
                // The first open of a surah goes to guided memorization when subscribed, in
                // memorize mode and with the script's assets present.
                QAPrefrencesManager prefrencesManager = new QAPrefrencesManager(getApplicationContext());
                // Guided memorization needs all four conditions. The first is that the boolean
                // preference named "surah_number_" plus the surah number, e.g. "surah_number_2",
                // is false. Failing any one opens the Quran view.
                if (!prefrencesManager.getSharedPreferenceBoolean("surah_number_" + item.getSurah())
                        && !QAUserManager.getInstance().isSubscriptionExpired()
                        && QuranTypeHelper.getInstance(this).quranAssetsExist(quranType)
                        && QAUserManager.getInstance().getSettingQuranMode().equals("memorize")) {
                    Intent guidedMemoIntent = new Intent(this, QAGuidedMemorizationActivity.class);
                    // Only the surah number is passed; the tapped aayah is not used on this path.
                    guidedMemoIntent.putExtra("surahNum", item.getSurah());
                    startActivity(guidedMemoIntent);
                } else {
                    startQuranPageActivity(item, ayat);
                }
            } else {
                // With an existing record the surah always opens in the Quran view; the toast
                // appears only when subscribed.
                if (!QAUserManager.getInstance().isSubscriptionExpired()) {
                    Toast.makeText(mContext, "Your daily lesson is set for you.\n Start memorizing", Toast.LENGTH_LONG).show();
                }
                startQuranPageActivity(item, ayat);
            }
        } catch (Exception e) {
            // Any exception in these lookups is only logged, and then no screen opens.
            e.printStackTrace();
        }
    }

    private void startQuranPageActivity(SurahBO item, int ayat) {
        Intent intent = new Intent(this, QuranViewActivity.class);
        // A quran_design of 2 gives the line view; any other value gives the page view.
        if (2 == QAPrefrencesManager.getInstance(this).getUserLoginInfoBO().getQuran_design())
            intent.putExtra("quran-view", "line-view");
        else
            intent.putExtra("quran-view", "page-view");

        // Only the exact mode "read" gives read mode; every other value, including "memorize",
        // gives memo mode.
        if (QAUserManager.getInstance().getSettingQuranMode().equals("read")) {
            intent.putExtra("quran-view-option-mode", "quran-view-read-mode");
        } else {
            intent.putExtra("quran-view-option-mode", "quran-view-memo-mode");
        }
        intent.putExtra("SURAH_NUMBER", item.getSurah());
        intent.putExtra("aayah", ayat);
        // Started for a result so that the rate dialog flag comes back to onActivityResult.
        startActivityForResult(intent, QURAN_VIEW_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Requires all of: the profile request, RESULT_OK, data present and the logout extra set.
        if (requestCode == PROFILE_REQUEST && resultCode == RESULT_OK && data != null && data.getBooleanExtra("logout", false)) {
            // The profile has logged out and cleared the stored user: back to the start.
            QAUserManager.getInstance().releaseAll();
            Intent onBoardingIntent = new Intent(this, OnBoardingActivity.class);
            // NEW_TASK together with CLEAR_TASK empties the task, so Back cannot return to the
            // logged-out home screen.
            onBoardingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(onBoardingIntent);
            finish();
        } else if (requestCode == QURAN_VIEW_REQUEST && data != null && data.getBooleanExtra("show_rate_dialog", false)) {
            new RateUsDialog(mContext, 0, 6).show();
        }
        // Every result is passed on, including those handled above, so the subscription dialog can
        // act on its own request codes.
        SubscriptionDialog.onActivityResult(this, requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void showSubsDialog() {
        mSubscriptionDialog.show();
    }

    /**
     * From the subscription locker: the Quran mode becomes read, is sent to the server, and the
     * locked surah opens in read mode.
     */
    @Override
    public void changeQuranMode() {
        // The mode is changed in the user settings first. The reopen below therefore passes the
        // memorize-mode lock check instead of showing the locker again.
        QAUserManager.getInstance().getCurrentUser().getSettings().setQuranMode("read");
        QAPrefrencesManager.getInstance(mContext).setSharedPreference("ob_quran_mode", "read");
        SyncSetting.sendUpdateSettingRequest(this, null, false);
        // Null when no surah was locked, and then only the mode changes.
        if (mLockedSurah != null) {
            onListFragmentInteraction(mLockedSurah, mLockedAyat);
            // Cleared after the reopen, so a later mode change does not reopen the same surah.
            mLockedSurah = null;
        }
    }

    /**
     * From the invite dialog when contacts may not be read yet.
     */
    @Override
    public void OnContactPermission() {
        // The answer arrives in onRequestPermissionsResult under this request code.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS},
                PERMISSIONS_REQUEST_READ_CONTACTS);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // grantResults can be empty when the request is interrupted. A denial or an empty result
        // starts nothing.
        if (requestCode == PERMISSIONS_REQUEST_READ_CONTACTS && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startActivity(new Intent(this, QAContactInviteActivity.class));
        }
    }

    /**
     * The progress sync is done: the surah list shows the synced records.
     */
    @Override
    public void onSuccess() {
        // The sync can end while the surah fragment has no view; the list is then left as it is.
        if (mSurahItemFragment.getView() != null) {
            mSurahItemFragment.notiFyAll();
        }
    }

    @Override
    public void onFail() {
        CommonUtils.showAlertWithStatus(getString(R.string.sync_fail), this);
    }
}
