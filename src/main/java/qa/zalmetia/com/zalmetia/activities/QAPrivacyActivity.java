package qa.zalmetia.com.zalmetia.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.zalmetia.qurancompanion.memorizequran.R;

import qa.zalmetia.com.zalmetia.UserType.QAUserManager;
import qa.zalmetia.com.zalmetia.bo.Settings;
import qa.zalmetia.com.zalmetia.helpers.FontUtils;
import qa.zalmetia.com.zalmetia.preferences.QAPrefrencesManager;
import qa.zalmetia.com.zalmetia.sync.SyncSetting;

/**
 * Privacy setting, opened from the Quran settings. Each change of the switch is stored in the user
 * settings and the IS_PRIVACY_ENABLED preference, then sent with SyncSetting.
 */
public class QAPrivacyActivity extends AppCompatActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private Switch mPrivacySwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qaprivacy);
        findViewById(R.id.img_back).setOnClickListener(this);
        mPrivacySwitch = (Switch) findViewById(R.id.sw_privacy);

        // The server's setting wins; the preference covers a user whose settings lack the flag.
        Boolean privacyEnabled = QAUserManager.getInstance().getCurrentUser().getSettings().getPrivacyEnabled();
        if (privacyEnabled == null) {
            privacyEnabled = QAPrefrencesManager.getInstance(getApplicationContext()).getSharedPreferenceBoolean(QAPrefrencesManager.SharedPreferencesNames.IS_PRIVACY_ENABLED);
        }
        QAPrefrencesManager.is_privacy_enabled = privacyEnabled;
        mPrivacySwitch.setChecked(privacyEnabled);
        // Set after the initial state, so showing the stored value does not send it again.
        mPrivacySwitch.setOnCheckedChangeListener(this);

        try {
            FontUtils.replaceFonts((ViewGroup) this.findViewById(R.id.rl_main), FontUtils.getEnglishFont300(getApplicationContext()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        ((TextView) findViewById(R.id.tv_title)).setTypeface(FontUtils.getEnglishFont(getApplicationContext()));
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Settings settings = QAUserManager.getInstance().getCurrentUser().getSettings();
        settings.setPrivacyEnabled(isChecked);
        QAPrefrencesManager.is_privacy_enabled = isChecked;
        QAPrefrencesManager.getInstance(getApplicationContext()).setSharedPreference(QAPrefrencesManager.SharedPreferencesNames.IS_PRIVACY_ENABLED, isChecked);
        SyncSetting.sendUpdateSettingRequest(this, null, true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
        }
    }
}
