/*
 * Shows a full-screen challenges message whose single button just dismisses the dialog. Pressing
 * Back instead starts QAMainActivity and finishes the activity that opened the dialog. The Context
 * passed in must therefore be an Activity, or the cast in onBackPressed throws.
 */
package qa.zalmetia.com.zalmetia.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zalmetia.qurancompanion.memorizequran.R;

import qa.zalmetia.com.zalmetia.activities.QAMainActivity;
import qa.zalmetia.com.zalmetia.helpers.FontUtils;

/**
 * <b>Dialog Box for messages</b> <br>
 */
public class ChallengesDialog extends Dialog implements
        android.view.View.OnClickListener {

    public Context context;
    public Dialog d;
    public View yes;

    public ChallengesDialog(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.challenges_layout);
        yes = findViewById(R.id.btn_tutorial);
        yes.setOnClickListener(this);
        // Font setup errors are printed and ignored, so the dialog still shows.
        try {
            setFonts();

        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    public void setFonts() {
        TextView lbl_alert = (TextView) findViewById(R.id.tv_title);
        lbl_alert.setTypeface(FontUtils.getEnglishFont500(context.getApplicationContext()));

        TextView lbl_message = (TextView) findViewById(R.id.tv_message);
        lbl_message.setTypeface(FontUtils.getEnglishFont300(context.getApplicationContext()));

        Button lbl_tutorial = (Button) findViewById(R.id.btn_tutorial);
        lbl_tutorial.setTypeface(FontUtils.getEnglishFont500(context.getApplicationContext()));

    }

    // Back goes to the main screen and closes the hosting activity
    @Override
    public void onBackPressed() {
        // super is not called, so Back does not dismiss the dialog by itself; the screen is left
        // by finishing the host activity.
        Intent main_activity_intent = new Intent(context,QAMainActivity.class);
        context.startActivity(main_activity_intent);
        ((Activity) context).finish();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_tutorial:
               // The tutorial button only closes the dialog and opens no other screen.
               dismiss();
                break;

            default:
                break;
        }

    }

}
