/*
 * A full-screen yes/no dialog that reports the choice through ClickYesNoCallBack and can't be
 * closed by back press. onCreate binds both buttons to onClick and turns off cancel. It applies
 * fonts inside a try, so a font failure leaves the buttons working. A yes tap calls
 * OnClickYes(false) and a no tap calls OnClickNo, each followed by dismiss.
 */
package qa.zalmetia.com.zalmetia.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zalmetia.qurancompanion.memorizequran.R;

import qa.zalmetia.com.zalmetia.callbacks.ClickYesNoCallBack;
import qa.zalmetia.com.zalmetia.helpers.FontUtils;

public class MemorizationQuitDialog extends Dialog implements
        android.view.View.OnClickListener {

    public Context context;
    public Dialog d;
    public View yes, no;
    String s;

    ClickYesNoCallBack mClickYesNoCallBack;

    public MemorizationQuitDialog(Context context, ClickYesNoCallBack clickYesNoCallBack) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        this.context = context;

        mClickYesNoCallBack = clickYesNoCallBack;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.memorize_quit_layout);
        yes = findViewById(R.id.btn_yes_memorize_quit);
        no = findViewById(R.id.btn_no_memorize_quit);

        yes.setOnClickListener(this);
        no.setOnClickListener(this);

        // Back press can't close the dialog, so the user leaves it through yes or no.
        setCancelable(false);


        try {
            // Listeners are already set, so a thrown font lookup or cast here only loses styling.
            setFonts();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setFonts() {
        ((Button) findViewById(R.id.btn_yes_memorize_quit)).setTypeface(FontUtils.getEnglishFont500(context.getApplicationContext()));
        ((Button) findViewById(R.id.btn_no_memorize_quit)).setTypeface(FontUtils.getEnglishFont500(context.getApplicationContext()));
        ((TextView) findViewById(R.id.tv_quit)).setTypeface(FontUtils.getEnglishFont300(context.getApplicationContext()));
        ((TextView) findViewById(R.id.tv_quit_message)).setTypeface(FontUtils.getEnglishFont300(context.getApplicationContext()));
    }

    /**
     * This and the next method fire the same callbacks as the buttons but don't dismiss. A caller
     * using them must close the dialog itself.
     */
    public void btn_yes_memorize_quit() {
        mClickYesNoCallBack.OnClickYes(false);
    }

    public void btn_no_memorize_quit() {
        mClickYesNoCallBack.OnClickNo();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_no_memorize_quit:
                mClickYesNoCallBack.OnClickNo();
                dismiss();
                break;
            case R.id.btn_yes_memorize_quit:
                // Every yes tap from this dialog passes false to OnClickYes.
                mClickYesNoCallBack.OnClickYes(false);
                dismiss();
                break;
            default:
                break;
        }
    }
}
