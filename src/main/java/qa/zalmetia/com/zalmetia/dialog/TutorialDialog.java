/*
 * Full-screen translucent dialog that shows a caller-supplied tutorial layout and closes when its
 * btn_tutorial button is tapped. That layout must contain btn_tutorial, or onCreate fails when
 * wiring the click; font setup is wrapped so that missing text views are only logged.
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

import qa.zalmetia.com.zalmetia.helpers.FontUtils;

public class TutorialDialog extends Dialog implements
        View.OnClickListener {

    public Context context;
    public Dialog d;
    public View yes;
    int layout_id;

    public TutorialDialog(Context context, int layout_id) {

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
        // replaceFonts first gives every view under rl_main the light font, then setFonts raises
        // the title and button to the 500 weight; if replaceFonts throws, setFonts is skipped.
        try {
            FontUtils.replaceFonts((ViewGroup) findViewById(R.id.rl_main), FontUtils.getEnglishFont300(context.getApplicationContext()));
            setFonts();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void setFonts() {
        ((TextView) findViewById(R.id.tv_title)).setTypeface(FontUtils.getEnglishFont500(context.getApplicationContext()));
        ((TextView) findViewById(R.id.tv_message)).setTypeface(FontUtils.getEnglishFont300(context.getApplicationContext()));
        ((Button) findViewById(R.id.btn_tutorial)).setTypeface(FontUtils.getEnglishFont500(context.getApplicationContext()));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_tutorial:
                dismiss();
                break;
            default:
                break;
        }
    }
}
