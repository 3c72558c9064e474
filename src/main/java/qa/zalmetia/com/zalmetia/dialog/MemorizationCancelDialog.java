/*
 * A full-screen confirmation dialog for abandoning a lesson, which the user can't close by back
 * press. onCreate inflates the layout, sends the close area and both buttons to one onClick,
 * applies fonts and turns off cancel. The close area and the cancel button only dismiss. The done
 * button first tells the MemorizeCallBack through OnQuitClicked. It then records lesson-canceled
 * and memorization-quit counters and events through QAUserManager, and finally dismisses.
 */
package qa.zalmetia.com.zalmetia.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zalmetia.qurancompanion.memorizequran.R;

import java.util.HashMap;

import qa.zalmetia.com.zalmetia.UserType.QAUserManager;
import qa.zalmetia.com.zalmetia.callbacks.MemorizeCallBack;
import qa.zalmetia.com.zalmetia.helpers.FontUtils;
import qa.zalmetia.com.zalmetia.helpers.QAConstants;

public class MemorizationCancelDialog extends Dialog implements android.view.View.OnClickListener {

    public Context context;
    MemorizeCallBack memorizeCallBack;

    /**
     * The translucent, title-less full-screen theme leaves everything visible to the layout. The
     * context is kept because the font lookups and the analytics object both take its application
     * context.
     */
    public MemorizationCancelDialog(Context context, MemorizeCallBack memorizeCallBack) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        this.context = context;
        this.memorizeCallBack = memorizeCallBack;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_memorization_cancel);
        findViewById(R.id.ll_close_dialog).setOnClickListener(this);
        findViewById(R.id.btn_done).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
        setFonts();
        // With cancel turned off, back press doesn't close the dialog, so the user's exits are the
        // three views wired above.
        setCancelable(false);
    }

    private void setFonts() {
        ((TextView) findViewById(R.id.tv_title)).setTypeface(FontUtils.getEnglishSans700Font(context.getApplicationContext()));
        ((TextView) findViewById(R.id.tv_msg)).setTypeface(FontUtils.getEnglishSans300Font(context.getApplicationContext()));
        ((Button) findViewById(R.id.btn_done)).setTypeface(FontUtils.getEnglishFont500(context.getApplicationContext()));
        ((Button) findViewById(R.id.btn_cancel)).setTypeface(FontUtils.getEnglishFont500(context.getApplicationContext()));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_close_dialog:
            case R.id.btn_cancel:
                dismiss();
                break;
            case R.id.btn_done:
                // The callback runs before the tracking block. The caller therefore learns of the
                // quit even if a tracking call throws; the catch only prints the trace.
                memorizeCallBack.OnQuitClicked();
                try {
                    QAUserManager.getInstance().updateCleverTapUserProfile();
                    // Each done tap adds 1 to the canceled-lessons profile counter, and again to
                    // the quit counter below.
                    QAUserManager.getInstance().updateCleverTapUserProfile(QAConstants.CleverTap.Profile.TOTAL_LESSONS_CANCELED, 1);
                    QAUserManager.getInstance().getCleverTapObj(context.getApplicationContext()).event.push(QAConstants.CleverTap.Events.LESSON_CANCELED);

                    HashMap<String, Object> prodViewedAction = new HashMap<String, Object>();
                    QAUserManager.getInstance().updateCleverTapUserProfile();
                    QAUserManager.getInstance().updateCleverTapUserProfile(QAConstants.CleverTap.Profile.TOTAL_MEMORIZATION_QUIT, 1);
                    // This quit-location value marks the double-tap path. MemorizePopupWindow's
                    // exit button pushes the same MEMORIZATION_QUIT event with an exit location
                    // instead.
                    prodViewedAction.put(QAConstants.CleverTap.Events.MEMORIZATION_QUIT_LOCATION, QAConstants.CleverTap.Events.MEMORIZATION_QUIT_LOCATION_DOUBLETAP);
                    QAUserManager.getInstance().getCleverTapObj(context.getApplicationContext()).event.push(QAConstants.CleverTap.Events.MEMORIZATION_QUIT, prodViewedAction);


                    HashMap<String, Object> prodViewedAction2 = new HashMap<String, Object>();
                    // The canceled-memorization event here carries the clear location value.
                    prodViewedAction2.put(QAConstants.CleverTap.Events.CANCELED_MEMORIZATION_LOCATION, QAConstants.CleverTap.Events.CANCELED_MEMORIZATION_LOCATION_CLEAR);
                    QAUserManager.getInstance().getCleverTapObj(context.getApplicationContext()).event.push(QAConstants.CleverTap.Events.CANCELED_MEMORIZATION, prodViewedAction2);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Dismiss is reached whether the tracking calls succeed or throw.
                dismiss();
                break;
        }
    }
}
