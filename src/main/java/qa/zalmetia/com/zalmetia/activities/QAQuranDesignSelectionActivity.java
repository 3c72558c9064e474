/*
 * Lets the user choose between two Quran layouts, stored as design code 0 (page view) or 2 (ayah
 * view), either during onboarding or when opened from settings with the "isSettingView" extra.
 * onCreate reads that extra, wires the click listeners and highlights the starting choice through
 * enablePageView or disablePageView. Clicking an option updates quranDesign and the highlight. The
 * next/save button persists the code, records an analytics event and updates the current user's
 * settings. It then either syncs settings and closes, or marks this onboarding step done and lets
 * the onboarding manager continue.
 */
package qa.zalmetia.com.zalmetia.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmetia.qurancompanion.memorizequran.R;

import java.util.HashMap;

import qa.zalmetia.com.zalmetia.UserType.QAOnboardingManager;
import qa.zalmetia.com.zalmetia.UserType.QAUserManager;
import qa.zalmetia.com.zalmetia.dialog.QuranDesignSelectionDialog;
import qa.zalmetia.com.zalmetia.helpers.FontUtils;
import qa.zalmetia.com.zalmetia.helpers.QAConstants;
import qa.zalmetia.com.zalmetia.preferences.QAPrefrencesManager;
import qa.zalmetia.com.zalmetia.sync.SyncSetting;

public class QAQuranDesignSelectionActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Design code shared by onCreate, the option clicks and the save step: 0 is page view, 2 is
     * ayah view, and the button writes whatever value it holds at that moment.
     */
    private int quranDesign = 0; // Default value
    private View mPageView, mAyahView;
    private View mNextBtn, mBackButton;
    private ImageView mAyahViewTickIcon, mPageViewTickIcon;
    private Context mContext;
    /**
     * Mirrors which option is highlighted; only enablePageView and disablePageView keep it in step
     * with the views.
     */
    private boolean isPageViewOptionEnabled;
    /**
     * True when launched with the "isSettingView" extra; it labels the button SAVE and makes
     * saving sync and finish instead of advancing onboarding.
     */
    private boolean isSettingOpenView = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcome_08);

        try {
            mContext = this;
            mNextBtn = findViewById(R.id.btn_next);
            mNextBtn.setOnClickListener(this);
            if (getIntent().getExtras() != null) {
                // getBoolean returns false for an absent key, so a bundle without this extra still
                // means onboarding mode.
                isSettingOpenView = getIntent().getExtras().getBoolean("isSettingView");
            }
            mPageView = findViewById(R.id.rr_page_view_container);
            mAyahView = findViewById(R.id.rr_ayah_view_container);
            mPageViewTickIcon = (ImageView) findViewById(R.id.ic_pageview_tick);
            mAyahViewTickIcon = (ImageView) findViewById(R.id.ic_ayahview_tick);

            // Clicks are taken on the outer ll_ containers, while the highlight is drawn on the
            // inner rr_ views.
            findViewById(R.id.ll_page_view_container).setOnClickListener(this);
            findViewById(R.id.ll_ayah_view_container).setOnClickListener(this);

            if (isSettingOpenView) {
                // If the stored value is neither 0 nor 2, neither branch runs, nothing is
                // highlighted here, and quranDesign keeps that value, so SAVE writes it back
                // unchanged.
                quranDesign = QAPrefrencesManager.getInstance(mContext).getUserLoginInfoBO().getQuran_design();
                if(quranDesign == 0)
                {
                    isPageViewOptionEnabled = true;
                    enablePageView();
                }
                else if(quranDesign == 2)
                {
                    isPageViewOptionEnabled = false;
                    disablePageView();
                }
                ((Button) findViewById(R.id.btn_next)).setText("SAVE");
            } else {
                // Onboarding always starts on page view, which matches the default quranDesign of
                // 0.
                isPageViewOptionEnabled = true;
                enablePageView();
                ((Button) findViewById(R.id.btn_next)).setText("NEXT");
            }

            setFonts();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void setFonts() {
        ((TextView) findViewById(R.id.tv_recommend_ayahview_text)).setTypeface(FontUtils.getEnglishFont500(mContext.getApplicationContext()));
        ((TextView) findViewById(R.id.tv_choose_pageview_text)).setTypeface(FontUtils.getEnglishFont500(mContext.getApplicationContext()));
        ((TextView) findViewById(R.id.tv_pageview)).setTypeface(FontUtils.getEnglishFont500(mContext.getApplicationContext()));
        ((TextView) findViewById(R.id.tv_ayahview)).setTypeface(FontUtils.getEnglishFont500(mContext.getApplicationContext()));
        ((Button) findViewById(R.id.btn_next)).setTypeface(FontUtils.getEnglishFont500(mContext.getApplicationContext()));
    }

    @Override
    public void onClick(View v) {
        // The map is created anew on every click, so in the btn_next case it is empty and is
        // filled from quranDesign: 2 maps to the ayah-view value, and any other code, such as 0,
        // maps to full-page view.
        HashMap<String, Object> prodViewedAction = new HashMap<>();

        switch (v.getId()) {
            case R.id.btn_next:
                // The choice is saved in three steps: on the in-memory login info object, as a
                // standalone "quran_design" shared preference, and then by persisting the login
                // preference.
                QAPrefrencesManager.getInstance(mContext).getUserLoginInfoBO().setQuran_design(quranDesign);
                QAPrefrencesManager.getInstance(mContext).setSharedPreference("quran_design", quranDesign);
                QAPrefrencesManager.getInstance(mContext).saveLoginPreference();
                if (prodViewedAction.size() == 0) {
                    prodViewedAction.put(QAConstants.CleverTap.Events.QURAN_SELECTED_DESIGN, quranDesign == 2
                            ? QAConstants.CleverTap.Events.QURAN_SELECTED_DESIGN_AYAHVIEW
                            : QAConstants.CleverTap.Events.QURAN_SELECTED_DESIGN_FULLPAGEVIEW);
                }
                QAUserManager.getInstance().updateCleverTapUserProfile();
                QAUserManager.getInstance().getCleverTapObj(mContext).event.push(QAConstants.CleverTap.Events.QURAN_SELECTED, prodViewedAction);
                // The user settings model holds a string form of the code, obtained through
                // QuranDesignSelectionDialog.getDesignStringByType.
                QAUserManager.getInstance().getCurrentUser().getSettings().setQuranDesign(QuranDesignSelectionDialog.getDesignStringByType(quranDesign));
                if(isSettingOpenView){
                    QAPrefrencesManager.getInstance(mContext).saveLoginPreference();
                    // In settings mode the updated settings are sent through SyncSetting before
                    // the screen closes.
                    SyncSetting.sendUpdateSettingRequest(getApplicationContext(), null, false);
                    finish();
                }
                else {
                    // The step is marked done before the onboarding manager is asked to advance,
                    // so it picks the next step with this one already complete.
                    QAOnboardingManager.getInstance(mContext).markDone(QAOnboardingManager.QAOnboardingState.QURAN_DESIGN_VIEW);
                    QAOnboardingManager.getInstance(mContext).startOnboardingBeforeSurah();
                }
                break;

            case R.id.ll_page_view_container:
                enablePageView();
                quranDesign = 0;
                prodViewedAction.put(QAConstants.CleverTap.Events.QURAN_SELECTED_DESIGN, QAConstants.CleverTap.Events.QURAN_SELECTED_DESIGN_FULLPAGEVIEW);
                break;

            case R.id.ll_ayah_view_container:
                quranDesign = 2;
                disablePageView();
                prodViewedAction.put(QAConstants.CleverTap.Events.QURAN_SELECTED_DESIGN, QAConstants.CleverTap.Events.QURAN_SELECTED_DESIGN_AYAHVIEW);
                break;
        }
    }

    /**
     * Highlights page view and dims ayah view; disablePageView is its exact mirror. Callers set
     * quranDesign themselves.
     */
    private void enablePageView() {
        isPageViewOptionEnabled = true;
        mPageView.setBackgroundResource(R.drawable.button_primary_border);
        mPageViewTickIcon.setImageResource(R.drawable.tick_enabled);
        mAyahView.setBackgroundResource(R.drawable.dotted_line);
        mAyahViewTickIcon.setImageResource(R.drawable.tick_disabled);
    }

    private void disablePageView() {
        isPageViewOptionEnabled = false;

        mAyahView.setBackgroundResource(R.drawable.button_primary_border);
        mAyahViewTickIcon.setImageResource(R.drawable.tick_enabled);
        mPageView.setBackgroundResource(R.drawable.dotted_line);
        mPageViewTickIcon.setImageResource(R.drawable.tick_disabled);
    }

    /**
     * An empty override that does not call super, so the back key does nothing here and the button
     * is the only way off this screen.
     */
    @Override
    public void onBackPressed() {

    }
}
