/*
 * Shows a full-screen translucent dialog with a message supplied by the caller and one OK button
 * that closes it. The constructor stores the message, and onCreate writes it into the layout's
 * message view. Fonts are then applied to the button, the title and the message.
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

/**
 * <b>Dialog Box for messages</b> <br>
 */
public class AlreadyRegisterdDialog extends Dialog implements
        android.view.View.OnClickListener {


    public Context context;
    public Dialog d;
    public View yes;
    String message;

    public AlreadyRegisterdDialog(Context context,String message) {
        // The platform's translucent, titleless full-screen theme leaves the whole visible frame
        // to the layout.
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        this.context = context;
        this.message = message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.already_registerd_dialog_layout);
        yes = findViewById(R.id.btn_ok);
        yes.setOnClickListener(this);

        TextView messageView = (TextView) findViewById(R.id.tv_message);
        messageView.setText(message);

        // Font errors are caught and printed, so a missing view or typeface does not stop the
        // dialog from showing.
        try {
            setFonts();

        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    private void setFonts() {

        Button lbl_ok = (Button) findViewById(R.id.btn_ok);
        // Typefaces are loaded with the application context rather than the dialog's own context.
        lbl_ok.setTypeface(FontUtils.getEnglishFont500(context.getApplicationContext()));

        TextView lbl_alert = (TextView) findViewById(R.id.tv_title);
        lbl_alert.setTypeface(FontUtils.getEnglishFont300(context.getApplicationContext()));

        TextView lbl_status = (TextView) findViewById(R.id.tv_message);
        lbl_status.setTypeface(FontUtils.getEnglishFont300(context.getApplicationContext()));



    }

    @Override
    public void onClick(View v) {
        // Only the OK button is registered here, so every other id falls through to the default
        // branch.
        switch (v.getId()) {
            case R.id.btn_ok:
               dismiss();

                break;

            default:
                break;
        }
    }

}
