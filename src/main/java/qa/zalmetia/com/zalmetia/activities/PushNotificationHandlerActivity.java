/*
 * Shows a full-screen dialog with a transparent background for a push notification. Its message,
 * icon, button labels and button visibility come from the launching Intent's extras. Either button
 * closes the activity, and the yes button also calls the static callback registered through
 * setPushNotificationHandlerCallback, so that callback must be set before the user accepts.
 */
package qa.zalmetia.com.zalmetia.activities;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmetia.qurancompanion.memorizequran.R;

import qa.zalmetia.com.zalmetia.UserType.QAPushNotificationManager;
import qa.zalmetia.com.zalmetia.UserType.QAUserManager;
import qa.zalmetia.com.zalmetia.helpers.FontUtils;

public class PushNotificationHandlerActivity extends Activity implements View.OnClickListener {

    /**
     * Static, so one callback is shared by every instance; the last one registered wins.
     */
    private static PushNotificationHandlerCallback mPushNotificationHandlerCallback;
    public Context context;
    String dialog_body_text, dialog_yes_btn_text,dialog_no_btn_text, img_icon;
    boolean isYesButtonShow, isNoButtonShow;
    RelativeLayout main_view;
    ImageView infoImage;
    TextView tv_yes, tv_no, tv_message;
    LinearLayout yes_btn, no_btn, ll_dialog_main;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.push_notification_dialog);

        // Stretches the window to the full screen, so the centered dialog layout below sits over a
        // transparent background.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        dialog_body_text = getIntent().getStringExtra("Message");
        dialog_yes_btn_text = getIntent().getStringExtra("YES_BTN");
        dialog_no_btn_text = getIntent().getStringExtra("NO_BTN");
        img_icon = getIntent().getStringExtra("IMAGE_ICON");
        // Both buttons are shown unless the sender passes false for their flags.
        isYesButtonShow = getIntent().getBooleanExtra("SHOW_YES_BTN", true);
        isNoButtonShow = getIntent().getBooleanExtra("SHOW_NO_BTN", true);

        main_view = (RelativeLayout) findViewById(R.id.ll_dialog_view);
        ll_dialog_main = (LinearLayout)findViewById(R.id.ll_dialog_main);

        RelativeLayout.LayoutParams linearLayoutParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // setMargins takes pixels, so these 16-pixel side margins do not scale with screen
        // density.
        linearLayoutParams.setMargins(16,0,16,0);
        linearLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        // Transparent backgrounds for the window and the dialog views
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        main_view.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        ll_dialog_main.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ll_dialog_main.setLayoutParams(linearLayoutParams);
        ll_dialog_main.requestLayout();

        // Restores the current user from the application context only when none is held.
        if (QAUserManager.getInstance().currentUser == null) {
            QAUserManager.getInstance().setCurrentUserIfNull(getApplicationContext());
        }

        infoImage = (ImageView) findViewById(R.id.info_img);
        yes_btn = (LinearLayout) findViewById(R.id.ll_yes_btn);
        no_btn = (LinearLayout) findViewById(R.id.ll_no_btn);

        // Uses the group drawable only when the extra equals the manager's GROUP_ICON value, and
        // the info drawable for any other value.
        if (img_icon.equals(QAPushNotificationManager.getInstance(context).GROUP_ICON)) {
            infoImage.setBackgroundResource(R.drawable.btn_group_big);

        } else {
            infoImage.setBackgroundResource(R.drawable.img_info);
        }

        // A label view is looked up only when its button is shown, which is why tv_yes or tv_no
        // can stay null.
        if (isYesButtonShow) {
            yes_btn.setVisibility(View.VISIBLE);
            tv_yes = (TextView) findViewById(R.id.tv_yes);
            tv_yes.setText(dialog_yes_btn_text);
        }
        if (isNoButtonShow) {
            no_btn.setVisibility(View.VISIBLE);
            tv_no = (TextView) findViewById(R.id.tv_no);
            tv_no.setText(dialog_no_btn_text);
        }
        tv_message = (TextView) findViewById(R.id.tv_push_message);
        tv_message.setText(dialog_body_text);
        yes_btn.setOnClickListener(this);
        no_btn.setOnClickListener(this);

        // Font failures are caught, so the dialog still appears with default fonts.
        try {
            setFonts();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setPushNotificationHandlerCallback(PushNotificationHandlerCallback pushNotificationHandlerCallback){

        mPushNotificationHandlerCallback=pushNotificationHandlerCallback;

    }

    public interface PushNotificationHandlerCallback{
        void notificationAccepted();
    }

    private  void setFonts(){
        // Button texts are only looked up when their buttons are shown
        if (tv_yes != null) {
            tv_yes.setTypeface(FontUtils.getEnglishFont500(getApplicationContext()));
        }
        if (tv_no != null) {
            tv_no.setTypeface(FontUtils.getEnglishFont500(getApplicationContext()));
        }
        tv_message.setTypeface(FontUtils.getEnglishFont300(getApplicationContext()));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_yes_btn:
                // Views are cleared and finish is called before the callback runs, so the callback
                // acts while this dialog is closing.
                main_view.removeAllViews();
                finish();
                mPushNotificationHandlerCallback.notificationAccepted();
                break;

            case R.id.ll_no_btn:
                // Declining just closes the dialog; no callback is made.
                finish();
                break;

        }
    }
}
