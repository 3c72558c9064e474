/*
 * Shows a full-screen prompt for locked content with a close area, a subscribe button and an
 * optional button to switch Quran mode. Each button dismisses the dialog first; subscribe and
 * switch then call the matching method of the caller's ShowSubsDialogInterface. The constructor
 * flag decides whether the switch button is shown at all.
 */
package qa.zalmetia.com.zalmetia.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmetia.qurancompanion.memorizequran.R;

import qa.zalmetia.com.zalmetia.helpers.FontUtils;

public class SubscriptionLockerDialog extends Dialog implements View.OnClickListener {
    public Context context;
    ShowSubsDialogInterface mShowSubsDialogInterface;
    private boolean isSwitchModeShow;

    public SubscriptionLockerDialog(Context context, ShowSubsDialogInterface showSubsDialog, boolean isSwitchModeShow) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        this.context = context;
        this.mShowSubsDialogInterface = showSubsDialog;
        this.isSwitchModeShow = isSwitchModeShow;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_subscription_locker);
        findViewById(R.id.btn_subs).setOnClickListener(this);
        findViewById(R.id.ll_close_dialog).setOnClickListener(this);
        // With the switch option on, the button is made visible, wired to this listener and given
        // the 500 weight font.
        if (isSwitchModeShow) {
            findViewById(R.id.btn_switch_qc_mode).setVisibility(View.VISIBLE);
            findViewById(R.id.btn_switch_qc_mode).setOnClickListener(this);
            ((Button) findViewById(R.id.btn_switch_qc_mode)).setTypeface(FontUtils.getEnglishFont500(context.getApplicationContext()));
        } else {
            // Without it, the subscribe button is stretched to full width with 25 pixel margins on
            // the left and right and 40 on the top and bottom. The switch button is removed from
            // the layout and unwired so it cannot fire.
            android.widget.LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(25, 40, 25, 40);
            findViewById(R.id.btn_subs).setLayoutParams(layoutParams);
            findViewById(R.id.btn_switch_qc_mode).setVisibility(View.GONE);
            findViewById(R.id.btn_switch_qc_mode).setOnClickListener(null);
        }
        setFonts();
    }

    private void setFonts() {
        ((TextView) findViewById(R.id.tv_msg)).setTypeface(FontUtils.getEnglishSans300Font(context.getApplicationContext()));
        ((Button) findViewById(R.id.btn_subs)).setTypeface(FontUtils.getEnglishFont500(context.getApplicationContext()));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_close_dialog:
                dismiss();
                break;
            case R.id.btn_subs:
                dismiss();
                mShowSubsDialogInterface.showSubsDialog();
                break;
            case R.id.btn_switch_qc_mode:
                dismiss();
                mShowSubsDialogInterface.changeQuranMode();
                break;
        }
    }

    /**
     * Implemented by the host to react to the two actions: showSubsDialog follows a subscribe tap
     * and changeQuranMode follows a switch tap.
     */
    public interface ShowSubsDialogInterface {
        void showSubsDialog();

        void changeQuranMode();
    }
}
