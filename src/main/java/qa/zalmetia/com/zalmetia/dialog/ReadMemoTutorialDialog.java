/*
 * Shows a full-screen translucent tutorial about switching between reading and memorizing, using a
 * layout the caller supplies. onCreate fills the texts from the user's current Quran mode and then
 * applies fonts. The single button records the switch-mode tutorial as done and closes the dialog;
 * back presses are ignored, so that button is the only way out.
 */
package qa.zalmetia.com.zalmetia.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zalmetia.qurancompanion.memorizequran.R;

import qa.zalmetia.com.zalmetia.UserType.QATutorialManager;
import qa.zalmetia.com.zalmetia.UserType.QAUserManager;
import qa.zalmetia.com.zalmetia.helpers.FontUtils;

public class ReadMemoTutorialDialog extends Dialog implements View.OnClickListener {
    public Dialog d;
    public View yes;
    public Context context;
    /**
     * Caller-supplied layout. onCreate looks up btn_tutorial, tv_read_memo_text,
     * tutorial_selected_mode, tutorial_selected_mode_options and rl_main in it and uses them
     * without null checks, so each id must be present.
     */
    int layout_id;

    public ReadMemoTutorialDialog(Context context, int layout_id) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        this.layout_id = layout_id;
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layout_id);
        yes = findViewById(R.id.btn_tutorial);
        yes.setOnClickListener(this);

        // Only the exact value "read" picks the read text, with READ as the current mode and
        // MEMORIZE as the alternative. Every other value falls to the memorize branch with the
        // labels swapped.
        if (QAUserManager.getInstance().getSettingQuranMode().equals("read")) {
            ((TextView) findViewById(R.id.tv_read_memo_text)).setText(getContext().getResources().getString(R.string.tv_read_text));
            ((TextView) findViewById(R.id.tutorial_selected_mode)).setText("read".toUpperCase());
            ((TextView) findViewById(R.id.tutorial_selected_mode_options)).setText("memorize".toUpperCase());
        } else {
            ((TextView) findViewById(R.id.tv_read_memo_text)).setText(getContext().getResources().getString(R.string.tv_memo_text));
            ((TextView) findViewById(R.id.tutorial_selected_mode)).setText("memorize".toUpperCase());
            ((TextView) findViewById(R.id.tutorial_selected_mode_options)).setText("read".toUpperCase());
        }

        // replaceFonts gives the whole rl_main tree the light weight, then setFonts reapplies it
        // to the texts and gives the button the 500 weight. A failure here is only logged and the
        // dialog still shows.
        try {
            FontUtils.replaceFonts((ViewGroup) this.findViewById(R.id.rl_main), FontUtils.getEnglishFont300(context.getApplicationContext()));
            setFonts();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setFonts() {
        ((TextView) findViewById(R.id.tv_read_memo_text)).setTypeface(FontUtils.getEnglishFont300(context.getApplicationContext()));
        ((TextView) findViewById(R.id.tutorial_selected_mode)).setTypeface(FontUtils.getEnglishFont300(context.getApplicationContext()));
        ((TextView) findViewById(R.id.tutorial_selected_mode_options)).setTypeface(FontUtils.getEnglishFont300(context.getApplicationContext()));
        ((Button) findViewById(R.id.btn_tutorial)).setTypeface(FontUtils.getEnglishFont500(context.getApplicationContext()));
    }

    /**
     * Left empty so back cannot close the dialog before the tutorial is marked done.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_tutorial:
                QATutorialManager.getInstance(getContext()).markDone(QATutorialManager.QATutorialState.SWITCH_QURAN_MODE);
                dismiss();
                break;
        }
    }
}
