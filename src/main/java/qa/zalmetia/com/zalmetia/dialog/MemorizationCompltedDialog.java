/*
 * A full-screen dialog confirming that a lesson is finished, which the user can't close by back
 * press. Its setup is the same as MemorizationCancelDialog: close area and cancel button only
 * dismiss. The done button adds 1 to the completed-lessons profile counter through QAUserManager,
 * calls OnMemorizedClicked on the MemorizeCallBack and dismisses.
 */
package qa.zalmetia.com.zalmetia.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zalmetia.qurancompanion.memorizequran.R;

import qa.zalmetia.com.zalmetia.UserType.QAUserManager;
import qa.zalmetia.com.zalmetia.callbacks.MemorizeCallBack;
import qa.zalmetia.com.zalmetia.helpers.FontUtils;
import qa.zalmetia.com.zalmetia.helpers.QAConstants;

public class MemorizationCompltedDialog extends Dialog implements android.view.View.OnClickListener {

    public Context context;
    MemorizeCallBack memorizeCallBack;

    public MemorizationCompltedDialog(Context context, MemorizeCallBack memorizeCallBack) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        this.context = context;
        this.memorizeCallBack = memorizeCallBack;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_memorization_completed);
        findViewById(R.id.ll_close_dialog).setOnClickListener(this);
        findViewById(R.id.btn_done).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
        setFonts();
        // Cancel is turned off, so back press doesn't close it; the three wired views are the
        // user's exits.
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
                // Tracking runs before the callback with no try around it. If either QAUserManager
                // call throws, neither OnMemorizedClicked nor dismiss runs for that tap.
                QAUserManager.getInstance().updateCleverTapUserProfile();
                QAUserManager.getInstance().updateCleverTapUserProfile(QAConstants.CleverTap.Profile.TOTAL_LESSONS_COMPLETED, 1);
                // The callback fires before dismiss, so the caller acts while the dialog is still
                // on screen.
                memorizeCallBack.OnMemorizedClicked();
                dismiss();
                break;
        }
    }
}
