/*
 * Shows one surah in a page view or a line-by-line view, in memorization or reading mode, chosen
 * from the launch extras, by swapping fragments into a single container. Before any Quran fragment
 * is built, the code checks that the assets for the user's Quran type exist; if they don't, it
 * starts a download and shows a downloading fragment instead. The first tab reloads the Quran
 * content, both on selection and on every resume, and the second tab logs an analytics event and
 * shows help. The font button cycles a stored size factor and refreshes the active fragment. Back
 * navigation lets a memorization fragment with a marked end show its dialog before the activity
 * finishes.
 */
package qa.zalmetia.com.zalmetia.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalmetia.qurancompanion.memorizequran.R;

import java.util.HashMap;

import qa.zalmetia.com.zalmetia.UserType.QAUserManager;
import qa.zalmetia.com.zalmetia.adapter.QuranPageAdapter;
import qa.zalmetia.com.zalmetia.bo.MemorizationBO;
import qa.zalmetia.com.zalmetia.bo.UserLesson;
import qa.zalmetia.com.zalmetia.callbacks.BlockTouchCallBack;
import qa.zalmetia.com.zalmetia.data.QADataSource;
import qa.zalmetia.com.zalmetia.dialog.SubscriptionDialog;
import qa.zalmetia.com.zalmetia.fragments.HelpFragment;
import qa.zalmetia.com.zalmetia.fragments.LinebyLineReadingModeFragment;
import qa.zalmetia.com.zalmetia.fragments.QuranDownloadingFragment;
import qa.zalmetia.com.zalmetia.fragments.QuranPageFragment;
import qa.zalmetia.com.zalmetia.helpers.FontUtils;
import qa.zalmetia.com.zalmetia.helpers.QAConstants;
import qa.zalmetia.com.zalmetia.helpers.QuranTypeHelper;
import qa.zalmetia.com.zalmetia.preferences.QAPrefrencesManager;

public class QuranViewActivity extends AppCompatActivity implements View.OnClickListener, BlockTouchCallBack, QuranPageFragment.FontIconChangeStateInterface {

    /**
     * Static, so a later launch without extras keeps the previous surah number; it is also
     * mirrored into QAConstants.CURRENT_SURAH_NUMBER for code outside this activity.
     */
    public static int mSurahNumber;
    private QuranPageFragment memorizationPageFragment;
    private QuranPageFragment readingModePageFragment;
    private TabLayout tabLayout;
    /**
     * Required extras: setQuranViewContent calls equals on both once the assets exist. "line-view"
     * selects the line-by-line fragment and any other value selects the page fragment;
     * "quran-view-memo-mode" selects memorization.
     */
    private String quranView;
    private String quranViewOptionMode;
    /**
     * Only the field matching the launch mode is assigned, and increaseQuranFontSize and the back
     * handling look at these fields in a fixed order.
     */
    private LinebyLineReadingModeFragment memorizationlinebylineFragment;
    private LinebyLineReadingModeFragment readingmodeFragment;
    private boolean isGuidedMemoShow = false;
    /**
     * Last selected tab. It starts at 0, so the first onResume reloads the Quran content.
     */
    private int mTabPosition;
    /**
     * Passed unchanged to every content fragment; getInt yields 0 when the extra is absent.
     */
    private int aayah = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.quran_view_layout);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {

            // getInt returns 0 if the extra is missing.
            mSurahNumber = bundle.getInt("SURAH_NUMBER");
            QAConstants.CURRENT_SURAH_NUMBER = mSurahNumber;
            quranView = bundle.getString("quran-view");
            quranViewOptionMode = bundle.getString("quran-view-option-mode");
            isGuidedMemoShow = bundle.getBoolean("guided_memo_show");
            aayah = bundle.getInt("aayah");

        }

        // Because onResume also reloads while tab 0 is active, a fresh start builds and commits
        // the content fragment twice, each time replacing the container.
        setQuranViewContent();
        tabLayout = (TabLayout) this.findViewById(R.id.tabs);

        // Labels the first tab with the current mode setting in upper case, e.g. "memorize"
        // becomes "MEMORIZE".
        tabLayout.getTabAt(0).setText(QAUserManager.getInstance().getSettingQuranMode().toUpperCase());
        findViewById(R.id.img_back).setOnClickListener(this);
        findViewById(R.id.ic_font_increase).setOnClickListener(this);


        // Only selection is handled, so reselecting the active tab does not reload anything.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                switchTab(tab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });


        // The font walk relies on TabLayout's internal child structure; any cast or lookup failure
        // is printed, and the tabs keep their default font.
        try {
            changeTabsFont();

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * The first child of the TabLayout holds one view group per tab. Each TextView inside those
     * groups gets the sans font, and other child views are left alone.
     */
    private void changeTabsFont() {

        ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);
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

    @Override
    protected void onResume() {
        super.onResume();
        // Static flag read by the page adapter; swiping is turned off each time the activity
        // resumes.
        QuranPageAdapter.isSwipeEnabled = false;
        // Passing false re-enables and undims the font button on every resume.
        setFontIconChangeState(false);

        // Content is rebuilt only while the Quran tab is active, so returning to the help tab
        // keeps help on screen.
        if (mTabPosition == 0) {

            setLesson();
            setQuranViewContent();
        }
    }


    /**
     * When no uncompleted memorization record exists for this Quran type and surah, the surah's
     * next incomplete lesson is mapped into a new memorization record. Any exception, including
     * missing login info, is printed, and the content still loads afterwards.
     */
    private void setLesson() {
        try {

            final int quranType = QAPrefrencesManager.getInstance(getApplicationContext()).getUserLoginInfoBO().getQuran_type();

            MemorizationBO memorizationBO = QADataSource.getUnCompletedMemorizationRecord(getApplicationContext(), quranType, mSurahNumber);
            if (memorizationBO == null) {
                //Get current surah next Lesson
                UserLesson lesson = QADataSource.getInCompletedLesson(getApplicationContext(), mSurahNumber);
                if (lesson != null) {
                    mapNextLessonToMemorization(lesson, quranType);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void mapNextLessonToMemorization(UserLesson lesson, int type) {
        QADataSource.mapNextLessonToMemorization(getApplicationContext(), lesson, type);
    }

    //Check the tab and then take action based on the selected tab.
    private void switchTab(TabLayout.Tab tab) {
        // Tab 0 rebuilds the content fragment, which replaces help in the container.
        if (tab.getPosition() == 0) {
            setQuranViewContent();
        } else if (tab.getPosition() == 1) {
            HashMap<String, Object> helpViewedAction = new HashMap<>();
            QAUserManager.getInstance().updateCleverTapUserProfile();
            // Any mode other than "memorize" is logged as the read selection.
            if (QAUserManager.getInstance().getSettingQuranMode().equals("memorize")) {
                helpViewedAction.put(QAConstants.CleverTap.Events.HELP_VIEWED_SELECTION, QAConstants.CleverTap.Events.HELP_VIEWED_SELECTION_MEMORIZE);

            } else {
                helpViewedAction.put(QAConstants.CleverTap.Events.HELP_VIEWED_SELECTION, QAConstants.CleverTap.Events.HELP_VIEWED_SELECTION_READ);

            }
            QAUserManager.getInstance().getCleverTapObj(this).event.push(QAConstants.CleverTap.Events.HELP_VIEWED, helpViewedAction);
            openHelpView();

            // Swiping stays off while help is shown.
            QuranPageAdapter.isSwipeEnabled = false;
        }

        // Recorded after the tab is handled so onResume knows which tab is active.
        mTabPosition = tab.getPosition();
    }

    @Override
    public void blockCall(boolean isBlock) {

    }

    @Override
    public void inAppBuyCallBack() {
        // The purchase result returns through onActivityResult, which forwards it to
        // SubscriptionDialog.
        SubscriptionDialog sd = new SubscriptionDialog(this);
        sd.show();
    }

    /*
    * Swap the Quranic content (remove the older one and add a new one)
    */
    public void setQuranViewContent() {

        // The asset check comes first, so no Quran fragment is created while assets are missing;
        // isQuranDownload may also start the download.
        if (!isQuranDownload()) {
            openQuranDownloadingView();

        } else if (quranView.equals("line-view")) {
            if (quranViewOptionMode.equals("quran-view-memo-mode")) {
                // The first argument is true for memorization and false for reading; the other
                // arguments are the same for both fragments.
                memorizationlinebylineFragment = LinebyLineReadingModeFragment.newInstance(true, mSurahNumber, quranViewOptionMode, quranView, aayah);
                openQuranLineView(memorizationlinebylineFragment);

            } else {
                readingmodeFragment = LinebyLineReadingModeFragment.newInstance(false, mSurahNumber, quranViewOptionMode, quranView, aayah);
                openQuranLineView(readingmodeFragment);
            }
        } else if (quranViewOptionMode.equals("quran-view-memo-mode")) {
            memorizationPageFragment = QuranPageFragment.newInstance(true, mSurahNumber, quranViewOptionMode, quranView, aayah);
            // Only the memorization page fragment gets this activity as its callback, which lets
            // it dim the font button through setFontIconChangeState.
            memorizationPageFragment.setFontIconChangeObject(this);
            openQuranPageView(memorizationPageFragment);
        } else {
            readingModePageFragment = QuranPageFragment.newInstance(false, mSurahNumber, quranViewOptionMode, quranView, aayah);
            openQuranPageView(readingModePageFragment);
        }
    }

    /*
    * Cycle the font factor 1x -> 2x -> 3x -> 1x, report it and refresh the shown fragment
    */
    private void increaseQuranFontSize() {
        // Defaults to "1x" when nothing is stored. For example, "1x" becomes "2x", and "3x" wraps
        // to "1x" with the event type switched to decrease. Any other stored value is left
        // unchanged and is reported as an increase.
        String factor = QAPrefrencesManager.getInstance(this).
                getSharedPreferenceStringByEmail("font_factor", "1x");
        System.out.println("FONT FACTOR0 " + factor);
        String type = QAConstants.CleverTap.Events.FONT_SIZE_CHANGED_TYPE_INCREASE;
        if (factor.equals("1x")) {
            System.out.println("FONT FACTOR1");
            QAPrefrencesManager.getInstance(this).
                    setSharedPreference("font_factor", "2x");
        } else if (factor.equals("2x")) {
            System.out.println("FONT FACTOR2");
            QAPrefrencesManager.getInstance(this).
                    setSharedPreference("font_factor", "3x");
        } else if (factor.equals("3x")) {
            type = QAConstants.CleverTap.Events.FONT_SIZE_CHANGED_TYPE_DECREASE;
            System.out.println("FONT FACTOR3");
            QAPrefrencesManager.getInstance(this).
                    setSharedPreference("font_factor", "1x");
        }

        HashMap<String, Object> prodViewedAction = new HashMap<>();
        QAUserManager.getInstance().updateCleverTapUserProfile();
        // The factor is read back after the update above, so the event carries the stored value
        // rather than the local variable.
        prodViewedAction.put(QAConstants.CleverTap.Events.FONT_SIZE_CHANGED_SELECTION, QAPrefrencesManager.getInstance(this).getSharedPreferenceString("font_factor"));
        prodViewedAction.put(QAConstants.CleverTap.Events.FONT_SIZE_CHANGED_TYPE, type);

        if (QAUserManager.getInstance().getSettingQuranMode().equals("memorize")) {
            prodViewedAction.put(QAConstants.CleverTap.Events.FONT_SIZE_CHANGED_LOCATION, QAConstants.CleverTap.Events.FONT_SIZE_CHANGED_LOCATION_MEMORIZE);
        } else {
            prodViewedAction.put(QAConstants.CleverTap.Events.FONT_SIZE_CHANGED_LOCATION, QAConstants.CleverTap.Events.FONT_SIZE_CHANGED_LOCATION_READ);
        }

        QAUserManager.getInstance().getCleverTapObj(this).event.push(QAConstants.CleverTap.Events.FONT_SIZE_CHANGED, prodViewedAction);
        // Only the first non-null fragment in this order is refreshed: line memorization, line
        // reading, page memorization, page reading.
        if (memorizationlinebylineFragment != null) {
            memorizationlinebylineFragment.newFontvalue();
        } else if (readingmodeFragment != null) {
            readingmodeFragment.newFontvalue();
        } else if (memorizationPageFragment != null) {
            memorizationPageFragment.setQuranPageTextFontSize();
        } else if (readingModePageFragment != null) {
            readingModePageFragment.setQuranPageTextFontSize();
        }
    }

    /*
    * Load HelpFragment
     */
    private void openHelpView() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Help replaces whatever is in the container and is added to the back stack like the other
        // views.
        transaction.replace(R.id.container, new HelpFragment());
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /*
    * Check whether the Quran has been downloaded or not. If not, start the download unless it is already in progress.
     */
    private boolean isQuranDownload() {
        // Quran type 1 is treated as always available. For any other type with missing assets, the
        // method returns false: it either leaves an in-progress download running or starts a new
        // one. For example, type 2 with no assets and no running download calls downloadQuran(2)
        // and returns false, so the downloading fragment is shown.
        boolean downloaded = true;

        if (QAPrefrencesManager.getInstance(QuranViewActivity.this).getUserLoginInfoBO().getQuran_type() != 1) {
            if (!QuranTypeHelper.getInstance(QuranViewActivity.this).quranAssetsExist(QAPrefrencesManager.getInstance(this).getUserLoginInfoBO().getQuran_type())) {
                if (QuranTypeHelper.getInstance(QuranViewActivity.this).getProgressStatus()) {
                    downloaded = false;
                } else {
                    if (!QuranTypeHelper.getInstance(QuranViewActivity.this).quranAssetsExist(QAPrefrencesManager.getInstance(this).getUserLoginInfoBO().getQuran_type())) {
                        QuranTypeHelper.getInstance(QuranViewActivity.this).downloadQuran(QAPrefrencesManager.getInstance(this).getUserLoginInfoBO().getQuran_type());
                        downloaded = false;
                    }
                }
            }
        }
        return downloaded;
    }

    //Load Quran Downloading fragment
    private void openQuranDownloadingView() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.container, new QuranDownloadingFragment());
        // onBackPressed never calls super, so the back key finishes the activity rather than
        // popping these back-stack entries.
        transaction.addToBackStack(null);
        transaction.commit();
    }

    //Load either Memo or Read Page View fragment
    private void openQuranPageView(QuranPageFragment quranFragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.container, quranFragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    //Load either Memo or Read Line by Line fragment
    private void openQuranLineView(LinebyLineReadingModeFragment quranFragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.container, quranFragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                // A memorization fragment with its end marked shows its dialog instead of closing
                // the screen; the reading fragments have no such check.
                if (memorizationlinebylineFragment != null && memorizationlinebylineFragment.isEndMarked()) {
                    memorizationlinebylineFragment.showMemorizationDialog();
                } else if (memorizationPageFragment != null && memorizationPageFragment.isEndMarked()) {
                    memorizationPageFragment.showMemorizationDialog();
                } else {
                    // The fragment references are cleared after finish is requested.
                    finish();
                    memorizationPageFragment = null;
                    readingModePageFragment = null;
                    memorizationlinebylineFragment = null;
                    readingmodeFragment = null;
                }
                break;
            case R.id.ic_font_increase:
                increaseQuranFontSize();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Mirrors the back button in the header, so both exits follow the same rules.
        if (memorizationlinebylineFragment != null && memorizationlinebylineFragment.isEndMarked()) {
            memorizationlinebylineFragment.showMemorizationDialog();
        } else if (memorizationPageFragment != null && memorizationPageFragment.isEndMarked()) {
            memorizationPageFragment.showMemorizationDialog();
        } else {
            finish();
            memorizationPageFragment = null;
            readingModePageFragment = null;
            memorizationlinebylineFragment = null;
            readingmodeFragment = null;
        }
    }

    //Disable (dimmed, not clickable) or enable the font increase button.
    @Override
    public void setFontIconChangeState(boolean isSwipeEnabled) {
        // true removes the click listener and dims the button to 40% opacity; false restores both.
        if (isSwipeEnabled) {
            findViewById(R.id.ic_font_increase).setOnClickListener(null);
            findViewById(R.id.ic_font_increase).setAlpha(0.4f);
        } else {
            findViewById(R.id.ic_font_increase).setOnClickListener(this);
            findViewById(R.id.ic_font_increase).setAlpha(1.0f);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The subscription flow sees the result before the default handling runs.
        SubscriptionDialog.onActivityResult(this, requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }
}
