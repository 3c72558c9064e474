/*
 * A full-screen dialog with a single button, which the user can't close by back press. Tapping the
 * button calls Refresh on the RefreshCallBack and then dismisses. Fonts for the whole layout are
 * replaced in one pass.
 */
package qa.zalmetia.com.zalmetia.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.zalmetia.qurancompanion.memorizequran.R;

import qa.zalmetia.com.zalmetia.callbacks.RefreshCallBack;
import qa.zalmetia.com.zalmetia.helpers.FontUtils;

public class MemorizationInfoDialog extends Dialog implements View.OnClickListener {

    private Context context;

    private View no;
    RefreshCallBack refreshCallBack;

    public MemorizationInfoDialog(Context context, RefreshCallBack refreshCallBack) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        this.context = context;
        this.refreshCallBack = refreshCallBack;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.memorize_back_button_info);
        // The listener is attached before the font step, so the button works even if that step
        // fails.
        no = findViewById(R.id.btn_no_memorize_quit);
        no.setOnClickListener(this);

        setCancelable(false);


        try {
            // replaceFonts gets the rl_main group and the English font. Any exception, including a
            // ClassCastException if rl_main isn't a ViewGroup, is only printed and onCreate
            // finishes.
            FontUtils.replaceFonts((ViewGroup) this.findViewById(R.id.rl_main), FontUtils.getEnglishFont(context.getApplicationContext()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_no_memorize_quit:
                // Refresh is called before the dialog closes.
                refreshCallBack.Refresh();
                dismiss();
                break;
            default:
                break;
        }
    }
}
