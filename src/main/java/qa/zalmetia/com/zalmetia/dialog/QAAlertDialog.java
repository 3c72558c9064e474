/*
 * A full-screen single-button alert that shows a given message. If the message equals the
 * invalid-session string resource, ignoring case, the dialog switches to log-out mode. In that
 * mode the button is relabelled, back press is ignored, and a tap logs the user out through
 * CommonUtils and cancels local push notifications before dismissing. Otherwise the button only
 * dismisses.
 */
package qa.zalmetia.com.zalmetia.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zalmetia.qurancompanion.memorizequran.R;

import qa.zalmetia.com.zalmetia.UserType.QAAlarmManger;
import qa.zalmetia.com.zalmetia.helpers.CommonUtils;
import qa.zalmetia.com.zalmetia.helpers.FontUtils;

public class QAAlertDialog extends Dialog implements View.OnClickListener {

    public Context context;
    public Dialog d;
    public View yes;
    String message;
    /**
     * Only onCreate sets this, from the message comparison; onBackPressed and onClick read it.
     */
    boolean isLogOutCase = false;

    public QAAlertDialog(Context context, String message) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        this.context = context;
        this.message = message;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog_layout);
        yes = findViewById(R.id.btn_ok);
        yes.setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_message)).setText(message);

        // The message is compared with the resource string for the current locale. A null message
        // throws here, before the fonts are set.
        if (message.equalsIgnoreCase(context.getString(R.string.error_invalid_session))) {
            isLogOutCase = true;
            ((Button) findViewById(R.id.btn_ok)).setText("Log In Again");
        }
        try {
            setFonts();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Back press is ignored only in log-out mode; otherwise it closes the dialog as usual.
        if (!isLogOutCase)
            super.onBackPressed();
    }

    private void setFonts() {
        ((Button) findViewById(R.id.btn_ok)).setTypeface(FontUtils.getEnglishFont500(context.getApplicationContext()));
        ((TextView) findViewById(R.id.tv_title)).setTypeface(FontUtils.getEnglishFont300(context.getApplicationContext()));
        ((TextView) findViewById(R.id.tv_message)).setTypeface(FontUtils.getEnglishFont300(context.getApplicationContext()));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:
                if (isLogOutCase) {
                    try {
                        // Both calls need the context to be an Activity and share one try. If
                        // LogOutUser throws, the notification cancel is skipped, but dismiss still
                        // runs.
                        CommonUtils.LogOutUser((Activity) context);
                        QAAlarmManger.getInstance(context).cancelLocalPushNotification(context.getApplicationContext());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                dismiss();
                break;
            default:
                break;
        }
    }
}
