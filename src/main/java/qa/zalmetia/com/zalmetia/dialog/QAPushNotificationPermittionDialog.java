/*
 * A full-screen onboarding dialog that asks whether to enable push notifications, and the user
 * cannot cancel it. Both buttons follow the same path. Each refreshes the CleverTap user profile
 * and pushes the onboarding-complete event. It then records the choice on the current user's
 * settings and in the "ob_notification" shared preference, marks the hasanah onboarding step done,
 * starts the next onboarding step and dismisses. The two buttons differ only in the true or false
 * value they store. Fonts are applied in onCreate after the layout is inflated, because the
 * lookups by view id need the content view to exist.
 */
package qa.zalmetia.com.zalmetia.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zalmetia.qurancompanion.memorizequran.R;

import qa.zalmetia.com.zalmetia.UserType.QAOnboardingManager;
import qa.zalmetia.com.zalmetia.UserType.QAUserManager;
import qa.zalmetia.com.zalmetia.helpers.FontUtils;
import qa.zalmetia.com.zalmetia.helpers.QAConstants;
import qa.zalmetia.com.zalmetia.preferences.QAPrefrencesManager;

public class QAPushNotificationPermittionDialog extends Dialog implements View.OnClickListener {

    public Context mContext;

    public QAPushNotificationPermittionDialog(Context context) {

        // The translucent fullscreen theme lets the inflated layout cover the whole screen with no
        // title bar.
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        this.mContext = context;
        // Back presses and outside taps cannot close the dialog, so onboarding only moves on
        // through one of the two buttons.
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.quran_pushnotification_permittion_dialog);

        findViewById(R.id.btn_sure).setOnClickListener(this);
        findViewById(R.id.tv_later).setOnClickListener(this);
        setFonts();
    }

    private void setFonts() {
        ((TextView) findViewById(R.id.tv_title)).setTypeface(FontUtils.getEnglishSans700Font(mContext.getApplicationContext()));
        ((TextView) findViewById(R.id.tv_message)).setTypeface(FontUtils.getEnglishFont500(mContext.getApplicationContext()));
        ((TextView) findViewById(R.id.tv_later)).setTypeface(FontUtils.getEnglishFont500(mContext.getApplicationContext()));
        ((Button) findViewById(R.id.btn_sure)).setTypeface(FontUtils.getEnglishFont500(mContext.getApplicationContext()));
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_sure:
                QAUserManager.getInstance().updateCleverTapUserProfile();
                // The onboarding-complete event is pushed whether notifications are accepted or
                // declined.
                QAUserManager.getInstance().getCleverTapObj(mContext).event.push(QAConstants.CleverTap.Events.ONBOARDING_COMPLETE);
                QAUserManager.getInstance().getCurrentUser().getSettings().setNotificationEnabled(true);
                QAPrefrencesManager.getInstance(mContext).setSharedPreference("ob_notification", true);
                // The step is marked done before the onboarding manager is asked to continue, so
                // the next step starts with this one already recorded.
                QAOnboardingManager.getInstance(mContext).markDone(QAOnboardingManager.QAOnboardingState.QA_HASANAH_VIEW);
                QAOnboardingManager.getInstance(mContext).startOnboardingBeforeSurah();
                // Dismissed last, after every preference and state write above has run.
                dismiss();
                break;
            case R.id.tv_later:
                QAUserManager.getInstance().updateCleverTapUserProfile();
                QAUserManager.getInstance().getCleverTapObj(mContext).event.push(QAConstants.CleverTap.Events.ONBOARDING_COMPLETE);
                // Mirrors the accept branch step for step, storing false in both the user settings
                // and the shared preference.
                QAUserManager.getInstance().getCurrentUser().getSettings().setNotificationEnabled(false);
                QAPrefrencesManager.getInstance(mContext).setSharedPreference("ob_notification", false);
                QAOnboardingManager.getInstance(mContext).markDone(QAOnboardingManager.QAOnboardingState.QA_HASANAH_VIEW);
                QAOnboardingManager.getInstance(mContext).startOnboardingBeforeSurah();

                dismiss();
                break;
        }
    }
}
