/*
 * Shows a full-screen confirmation prompt before a plan change and tells the caller only when the
 * user accepts. onCreate inflates the layout, routes the close area and both buttons to the one
 * onClick handler, then applies fonts. The yes button dismisses the dialog and then calls
 * MemorizeCallBack.OnPlanChangeClicked, while the close area and exit button only dismiss it.
 */
package qa.zalmetia.com.zalmetia.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zalmetia.qurancompanion.memorizequran.R;

import qa.zalmetia.com.zalmetia.bo.UserLesson;
import qa.zalmetia.com.zalmetia.callbacks.MemorizeCallBack;
import qa.zalmetia.com.zalmetia.helpers.FontUtils;

public class ChangePlanSelectionConfirmationDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private UserLesson lessons = null;
    /**
     * Receives the acceptance; it is called only from the yes branch of onClick.
     */
    MemorizeCallBack memorizeCallBack;

    public ChangePlanSelectionConfirmationDialog(Context context, MemorizeCallBack memorizeCallBack) {
        // The translucent, title-less full-screen theme lets the layout draw its own backdrop over
        // the whole screen.
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        this.context = context;
        this.memorizeCallBack = memorizeCallBack;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_plan_selection_confirmation);

        findViewById(R.id.ll_close_dialog).setOnClickListener(this);
        findViewById(R.id.btn_yes).setOnClickListener(this);
        findViewById(R.id.btn_exit).setOnClickListener(this);
        setFonts();
    }

    /**
     * Must run after setContentView, because before that findViewById returns null and each
     * cast-and-set call would throw.
     */
    private void setFonts() {
        ((TextView) findViewById(R.id.tv_title)).setTypeface(FontUtils.getEnglishSans700Font(context.getApplicationContext()));
        ((TextView) findViewById(R.id.tv_msg)).setTypeface(FontUtils.getEnglishSans300Font(context.getApplicationContext()));
        ((Button) findViewById(R.id.btn_yes)).setTypeface(FontUtils.getEnglishFont500(context.getApplicationContext()));
        ((Button) findViewById(R.id.btn_exit)).setTypeface(FontUtils.getEnglishFont500(context.getApplicationContext()));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_close_dialog:
            case R.id.btn_exit:
                dismiss();
                break;
            // Dismissal comes first, so the prompt is already closing when the callback runs.
            case R.id.btn_yes:
                dismiss();
                memorizeCallBack.OnPlanChangeClicked();
                break;
        }
    }


}
