/*
 * A non-cancelable confirmation dialog for downloading the Quran script identified by quranscript.
 * Cancel only dismisses. Continue checks the WRITE_EXTERNAL_STORAGE permission. If it is granted,
 * it starts the download through QuranTypeHelper and then either finishes the hosting activity,
 * when isSettingViewOpen is set, or marks the script onboarding step done and advances onboarding.
 * If it is not granted, it only notifies the listener. In both cases Continue stores the script in
 * the login preferences and in the "quran_type" preference before dismissing.
 */
package qa.zalmetia.com.zalmetia.dialog;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zalmetia.qurancompanion.memorizequran.R;

import qa.zalmetia.com.zalmetia.UserType.QAOnboardingManager;
import qa.zalmetia.com.zalmetia.helpers.FontUtils;
import qa.zalmetia.com.zalmetia.helpers.QuranTypeHelper;
import qa.zalmetia.com.zalmetia.preferences.QAPrefrencesManager;

public class QuranTypeDownloaderDialog extends Dialog implements View.OnClickListener {
    public View yes, no;
    /**
     * Set by the caller after construction; when true, Continue finishes the hosting activity
     * instead of advancing onboarding.
     */
    public boolean isSettingViewOpen = false;
    public Context mContext;
    private int quranscript;
    /**
     * Called on Continue when storage permission is missing; it is used without a null check, so
     * callers must pass a listener.
     */
    private OnWriteExternalPermissionListener mWriteExternalListener;

    public QuranTypeDownloaderDialog(Context context, int quranscript, OnWriteExternalPermissionListener writeExternalListener) {

        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        this.mContext = context;
        this.quranscript = quranscript;
        setCancelable(false);
        mWriteExternalListener = writeExternalListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.quran_type_downloader_dialog);

        findViewById(R.id.btn_continue).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);

        setFonts();
    }

    private void setFonts() {
        ((TextView) findViewById(R.id.tv_text)).setTypeface(FontUtils.getEnglishFont500(mContext.getApplicationContext()));

        ((Button) findViewById(R.id.btn_continue)).setTypeface(FontUtils.getEnglishFont500(mContext.getApplicationContext()));
        ((Button) findViewById(R.id.btn_cancel)).setTypeface(FontUtils.getEnglishFont500(mContext.getApplicationContext()));
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_cancel:
                dismiss();
                break;

            case R.id.btn_continue:

                // checkSelfPermission returns either PERMISSION_GRANTED or PERMISSION_DENIED.
                int hasPermission = ContextCompat.checkSelfPermission(mContext, WRITE_EXTERNAL_STORAGE);
                if (hasPermission == PackageManager.PERMISSION_GRANTED) {
                    QuranTypeHelper.getInstance(mContext).downloadQuran(quranscript);
                    // The cast requires mContext to be an Activity whenever isSettingViewOpen is
                    // true; any other context would throw a ClassCastException.
                    if (isSettingViewOpen) {
                        ((Activity) mContext).finish();
                    }
                    else {

                        QAOnboardingManager.getInstance(mContext).markDone(QAOnboardingManager.QAOnboardingState.QURAN_SCRIPT_VIEW);
                        QAOnboardingManager.getInstance(mContext).startOnboardingBeforeSurah();
                    }
                } else {
                    // No download starts on this path; the listener is only told that permission
                    // is missing.
                    mWriteExternalListener.OnWriteExternalPermission();
                }

                // Runs after both branches, so the chosen script is saved even when permission was
                // missing and no download began.
                QAPrefrencesManager.getInstance(mContext).getUserLoginInfoBO().setQuran_type(quranscript);
                QAPrefrencesManager.getInstance(mContext).saveLoginPreference();

                QAPrefrencesManager.getInstance(mContext).setSharedPreference("quran_type", quranscript);
                dismiss();

                break;
        }
    }

    /**
     * Implemented by the host to handle the case where Continue finds no write-storage permission.
     */
    public interface OnWriteExternalPermissionListener {
        public void OnWriteExternalPermission();
    }

}
