/*
 * Lets the user pick a Quran script, stored as code 0 (Madina) or 1 to 3 (three Urdu options),
 * during onboarding or from settings via the "isSettingView" extra. onCreate wires the click
 * listeners and highlights the starting choice, and the option clicks update quranscript and the
 * ticks. On the next/save button, if the assets for the chosen code are present, quranTypeSelect
 * saves right away. Otherwise a QuranTypeDownloaderDialog is shown, which calls
 * OnWriteExternalPermission. The storage-permission result then either downloads and saves the
 * choice, or replaces it with code 1 and saves. quranTypeSelect ends by syncing and finishing in
 * settings mode, or by advancing onboarding.
 */
package qa.zalmetia.com.zalmetia.activities;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmetia.qurancompanion.memorizequran.R;

import java.util.HashMap;

import qa.zalmetia.com.zalmetia.UserType.QAOnboardingManager;
import qa.zalmetia.com.zalmetia.UserType.QAUserManager;
import qa.zalmetia.com.zalmetia.dialog.QuranTypeDownloaderDialog;
import qa.zalmetia.com.zalmetia.dialog.QuranTypeSelectionDialog;
import qa.zalmetia.com.zalmetia.helpers.FontUtils;
import qa.zalmetia.com.zalmetia.helpers.QAConstants;
import qa.zalmetia.com.zalmetia.helpers.QuranTypeHelper;
import qa.zalmetia.com.zalmetia.preferences.QAPrefrencesManager;
import qa.zalmetia.com.zalmetia.sync.SyncSetting;

public class QAQuranScriptSelectionActivity extends AppCompatActivity implements View.OnClickListener, QuranTypeDownloaderDialog.OnWriteExternalPermissionListener {

    /**
     * Script code: 0 is Madina and 1 to 3 are the three Urdu options; the default of 1 matches the
     * selection shown when onboarding starts.
     */
    private int quranscript = 1; // Default value
    private ImageView mMadinaViewTickIcon, mUrdu13ViewTickIcon, mUrdu15ViewTickIcon, mUrdu16ViewTickIcon;
    private View mMadinaView, mUrduView;
    private Context mContext;
    private View mNextBtn, mBackButton;
    private boolean isSettingOpenView = false;
    /**
     * Request code that links the request made in OnWriteExternalPermission to its handling in
     * onRequestPermissionsResult.
     */
    private final int PERMISSIONS_REQUEST_WRITE_EXTERNAL = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcome_09);

        try {
            mContext = this;
            mNextBtn = findViewById(R.id.btn_next);
            mNextBtn.setOnClickListener(this);
            if (getIntent().getExtras() != null) {
                isSettingOpenView = getIntent().getExtras().getBoolean("isSettingView");
            }
            mMadinaView = findViewById(R.id.rr_madinaquran_container);
            mUrduView = findViewById(R.id.rr_urduquran_container);
            mMadinaView.setOnClickListener(this);
            // The Urdu container and each Urdu tick icon and label take clicks; a container click
            // selects code 1.
            findViewById(R.id.rr_urduquran_container).setOnClickListener(this);
            mMadinaViewTickIcon = (ImageView) findViewById(R.id.ic_madinaview_tick);
            mUrdu13ViewTickIcon = (ImageView) findViewById(R.id.ic_urdu13view_tick);
            mUrdu15ViewTickIcon = (ImageView) findViewById(R.id.ic_urdu15view_tick);
            mUrdu16ViewTickIcon = (ImageView) findViewById(R.id.ic_urdu16view_tick);
            mMadinaViewTickIcon.setOnClickListener(this);
            mUrdu13ViewTickIcon.setOnClickListener(this);
            mUrdu15ViewTickIcon.setOnClickListener(this);
            mUrdu16ViewTickIcon.setOnClickListener(this);
            findViewById(R.id.ic_urdu13view_text).setOnClickListener(this);
            findViewById(R.id.ic_urdu15view_text).setOnClickListener(this);
            findViewById(R.id.ic_urdu16view_text).setOnClickListener(this);
            if (isSettingOpenView) {
                quranscript = QAPrefrencesManager.getInstance(mContext.getApplicationContext()).getUserLoginInfoBO().getQuran_type();
                // Each case assigns back the value it matched. A stored code outside 0 to 3 leaves
                // nothing highlighted and is kept as quranscript.
                switch (quranscript){
                    case 0:
                        quranscript = 0;
                        enableMadinaScript();
                        break;
                    case 1:
                        quranscript = 1;
                        enableUrduScript();
                        // enableUrduScript clears all three Urdu ticks, so the chosen option's
                        // tick must be set after it; reversing the order would leave none ticked.
                        mUrdu13ViewTickIcon.setImageResource(R.drawable.tick_enabled);
                        break;
                    case 2:
                        quranscript = 2;
                        enableUrduScript();
                        mUrdu15ViewTickIcon.setImageResource(R.drawable.tick_enabled);
                        break;
                    case 3:
                        quranscript = 3;
                        enableUrduScript();
                        mUrdu16ViewTickIcon.setImageResource(R.drawable.tick_enabled);
                        break;
                }
                ((Button) findViewById(R.id.btn_next)).setText("SAVE");
            } else {
                enableUrduScript();
                mUrdu13ViewTickIcon.setImageResource(R.drawable.tick_enabled);
                ((Button) findViewById(R.id.btn_next)).setText("NEXT");
            }

            setFonts();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void setFonts() {
        ((TextView) findViewById(R.id.tv_choose_quranscript_text)).setTypeface(FontUtils.getEnglishFont500(mContext.getApplicationContext()));
        ((TextView) findViewById(R.id.tv_madina_text)).setTypeface(FontUtils.getEnglishFont500(mContext.getApplicationContext()));
        ((TextView) findViewById(R.id.tv_urdu_text)).setTypeface(FontUtils.getEnglishFont500(mContext.getApplicationContext()));
        ((TextView) findViewById(R.id.ic_urdu13view_text)).setTypeface(FontUtils.getEnglishFont500(mContext.getApplicationContext()));
        ((TextView) findViewById(R.id.ic_urdu15view_text)).setTypeface(FontUtils.getEnglishFont500(mContext.getApplicationContext()));
        ((TextView) findViewById(R.id.ic_urdu16view_text)).setTypeface(FontUtils.getEnglishFont500(mContext.getApplicationContext()));
        ((Button) findViewById(R.id.btn_next)).setTypeface(FontUtils.getEnglishFont500(mContext.getApplicationContext()));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next:
                // Saving needs the assets for the chosen code to exist. If they don't, the dialog
                // takes over, with this activity passed as its permission listener, and saving
                // resumes in onRequestPermissionsResult.
                if(!QuranTypeHelper.getInstance(mContext).quranAssetsExist(quranscript)) {
                    QuranTypeDownloaderDialog qd = new QuranTypeDownloaderDialog(this, quranscript, this);
                    qd.show();
                    if (isSettingOpenView) {
                        qd.isSettingViewOpen = true;
                    }
                }
                else {
                    quranTypeSelect();
                }
                break;

            case R.id.rr_madinaquran_container:
            case R.id.ic_madinaview_tick:
                quranscript = 0;
                enableMadinaScript();
                break;

            // A container click falls into the same case as the first Urdu option and selects code
            // 1, just as clicking its tick or label does.
            case R.id.rr_urduquran_container:
            case R.id.ic_urdu13view_tick:
            case R.id.ic_urdu13view_text:
                quranscript = 1;
                enableUrduScript();
                mUrdu13ViewTickIcon.setImageResource(R.drawable.tick_enabled);
                break;

            case R.id.ic_urdu15view_tick:
            case R.id.ic_urdu15view_text:
                quranscript = 2;
                enableUrduScript();
                mUrdu15ViewTickIcon.setImageResource(R.drawable.tick_enabled);
                break;

            case R.id.ic_urdu16view_tick:
            case R.id.ic_urdu16view_text:
                quranscript = 3;
                enableUrduScript();
                mUrdu16ViewTickIcon.setImageResource(R.drawable.tick_enabled);
                break;
        }
    }

    /**
     * Common save path for both the assets-present click and the permission result. It stores the
     * code on the login info and persists it, writes the "quran_type" preference, and sets the
     * settings model's string script type via QuranTypeSelectionDialog.getQuranScriptType. It then
     * pushes an analytics event and either syncs and finishes (settings) or marks the step done
     * and advances onboarding.
     */
    private void quranTypeSelect() {
        QAPrefrencesManager.getInstance(mContext).getUserLoginInfoBO().setQuran_type(quranscript);
        QAPrefrencesManager.getInstance(mContext).saveLoginPreference();
        QAPrefrencesManager.getInstance(mContext).setSharedPreference("quran_type", quranscript);
        QAUserManager.getInstance().getCurrentUser().getSettings().setQuranScript(QuranTypeSelectionDialog.getQuranScriptType(quranscript));
        HashMap<String, Object> prodViewedAction = new HashMap<>();
        // This event carries the raw integer code, whereas the design screen sends a named
        // constant.
        prodViewedAction.put(QAConstants.CleverTap.Events.QURAN_SELECTED_SCRIPT, quranscript);
        QAUserManager.getInstance().updateCleverTapUserProfile();
        QAUserManager.getInstance().getCleverTapObj(mContext).event.push(QAConstants.CleverTap.Events.QURAN_SELECTED, prodViewedAction);
        if (isSettingOpenView) {
            SyncSetting.sendUpdateSettingRequest(mContext, null, false);
            finish();
        } else {
            QAOnboardingManager.getInstance(mContext).markDone(QAOnboardingManager.QAOnboardingState.QURAN_SCRIPT_VIEW);
            QAOnboardingManager.getInstance(mContext).startOnboardingBeforeSurah();
        }
    }

    /**
     * The three Urdu options share one container, so selecting Madina un-ticks all of them along
     * with dimming that container.
     */
    private void enableMadinaScript() {
        mMadinaView.setBackgroundResource(R.drawable.button_primary_border);
        mMadinaViewTickIcon.setImageResource(R.drawable.tick_enabled);
        mUrduView.setBackgroundResource(R.drawable.dotted_line);
        mUrdu13ViewTickIcon.setImageResource(R.drawable.tick_disabled);
        mUrdu15ViewTickIcon.setImageResource(R.drawable.tick_disabled);
        mUrdu16ViewTickIcon.setImageResource(R.drawable.tick_disabled);
    }

    /**
     * Only highlights the Urdu container and clears every tick; callers set the chosen Urdu tick
     * afterwards.
     */
    private void enableUrduScript() {
        mUrduView.setBackgroundResource(R.drawable.button_primary_border);
        mMadinaView.setBackgroundResource(R.drawable.dotted_line);
        mMadinaViewTickIcon.setImageResource(R.drawable.tick_disabled);
        mUrdu13ViewTickIcon.setImageResource(R.drawable.tick_disabled);
        mUrdu15ViewTickIcon.setImageResource(R.drawable.tick_disabled);
        mUrdu16ViewTickIcon.setImageResource(R.drawable.tick_disabled);
    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Results for any other request code are ignored.
        switch (requestCode) {
            case PERMISSIONS_REQUEST_WRITE_EXTERNAL: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // When permission is granted, quranTypeSelect runs as soon as downloadQuran
                    // returns, so the choice is saved and the screen moves on without waiting here
                    // for the download.
                    QuranTypeHelper.getInstance(mContext).downloadQuran(quranscript);
                    quranTypeSelect();

                } else {
                    // A denied or cancelled request (empty grantResults) replaces the choice with
                    // 1 and saves it. For example, picking Madina (0) with no assets and then
                    // denying permission stores 1.
                    quranscript = 1; // Force default TO Urdu
                    quranTypeSelect();
                }
                return;
            }
        }
    }

    /**
     * Called by QuranTypeDownloaderDialog through OnWriteExternalPermissionListener. Both branches
     * of the rationale check make the same request, so the outcome is handled in
     * onRequestPermissionsResult under PERMISSIONS_REQUEST_WRITE_EXTERNAL either way.
     */
    @Override
    public void OnWriteExternalPermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    PERMISSIONS_REQUEST_WRITE_EXTERNAL);
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    PERMISSIONS_REQUEST_WRITE_EXTERNAL);
        }
    }
}
