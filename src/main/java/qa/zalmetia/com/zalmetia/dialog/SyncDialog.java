/*
 * Shows a caller-given message in a full-screen translucent dialog whose OK button closes it.
 */
package qa.zalmetia.com.zalmetia.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zalmetia.qurancompanion.memorizequran.R;

import qa.zalmetia.com.zalmetia.helpers.FontUtils;

public class SyncDialog extends Dialog implements View.OnClickListener {
    public Dialog d;
    public View yes;
    public Context context;
    /**
     * Copied into tv_message once in onCreate, so changing it after the dialog is created has no
     * effect on the screen.
     */
    String message;

    public SyncDialog(Context context, String message) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        this.context = context;
        this.message = message;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sync_success_dialog_layout);
        yes = findViewById(R.id.btn_ok);
        yes.setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_message)).setText(message);
        // A font failure is only logged; the message is already set, so the dialog still shows it.
        try {

            setFonts();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setFonts() {
        ((Button) findViewById(R.id.btn_ok)).setTypeface(FontUtils.getEnglishFont500(context.getApplicationContext()));
        ((TextView)findViewById(R.id.tv_message)).setTypeface(FontUtils.getEnglishFont300(context.getApplicationContext()));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:
                dismiss();
                break;
        }
    }
}
