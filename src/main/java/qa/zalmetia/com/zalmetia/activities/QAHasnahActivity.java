/*
 * Shows an onboarding screen that records a popup-viewed analytics event, applies fonts to its
 * texts, and opens the push-notification permission dialog when the next button is tapped. Any
 * exception during setup is printed, and the screen stays up without the event or fonts. Back
 * presses are swallowed, so the next button is the way on.
 */
package qa.zalmetia.com.zalmetia.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zalmetia.qurancompanion.memorizequran.R;

import java.util.HashMap;

import qa.zalmetia.com.zalmetia.UserType.QAUserManager;
import qa.zalmetia.com.zalmetia.dialog.QAPushNotificationPermittionDialog;
import qa.zalmetia.com.zalmetia.helpers.FontUtils;
import qa.zalmetia.com.zalmetia.helpers.QAConstants;

public class QAHasnahActivity extends AppCompatActivity implements View.OnClickListener {

    private Context mContext;
    private View mNextBtn;
    private View mBackButton;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcome_11);
        try {
            // Assigned first because setFonts, called at the end of this block, reads mContext.
            mContext = this;
            mNextBtn = findViewById(R.id.btn_next);
            mNextBtn.setOnClickListener(this);
            HashMap<String, Object> prodViewedAction = new HashMap<String, Object>();
            // The profile is refreshed before the popup-viewed event is pushed with its name and
            // location attributes.
            QAUserManager.getInstance().updateCleverTapUserProfile();
            prodViewedAction.put(QAConstants.CleverTap.Events.POPUP_VIEWED_NAME, QAConstants.CleverTap.Events.POPUP_VIEWED_NAME_HASANAH);
            prodViewedAction.put(QAConstants.CleverTap.Events.POPUP_VIEWED_LOCATION, QAConstants.CleverTap.Events.POPUP_VIEWED_ONBOARDING);
            QAUserManager.getInstance().getCleverTapObj(mContext.getApplicationContext()).event.push(QAConstants.CleverTap.Events.POPUP_VIEWED, prodViewedAction);
            setFonts();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same medium-weight English font for the message texts and the next button.
     */
    void setFonts() {
        ((TextView) findViewById(R.id.tv_message)).setTypeface(FontUtils.getEnglishFont500(mContext.getApplicationContext()));
        ((TextView) findViewById(R.id.tv_hasanah_text)).setTypeface(FontUtils.getEnglishFont500(mContext.getApplicationContext()));
        ((TextView) findViewById(R.id.tv_read_text)).setTypeface(FontUtils.getEnglishFont500(mContext.getApplicationContext()));
        ((TextView) findViewById(R.id.tv_threeletters)).setTypeface(FontUtils.getEnglishFont500(mContext.getApplicationContext()));
        ((Button) findViewById(R.id.btn_next)).setTypeface(FontUtils.getEnglishFont500(mContext.getApplicationContext()));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next:
                QAPushNotificationPermittionDialog qp = new QAPushNotificationPermittionDialog(QAHasnahActivity.this);
                qp.show();
                break;
        }
    }

    /**
     * Left empty so the system back key cannot leave this screen.
     */
    @Override
    public void onBackPressed() {

    }
}
