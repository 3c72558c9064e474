/*
 * Full-screen tutorial overlay for the Quran view whose hints depend on the mode and view passed
 * in, and which records the tutorial as done when it closes. onCreate hides or rewrites the drag
 * hint rows and then sets fonts. The tutorial button and the back key both go through
 * dimissDialog, which dismisses and calls markDone with the stored tutorial value.
 */
package qa.zalmetia.com.zalmetia.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmetia.qurancompanion.memorizequran.R;

import qa.zalmetia.com.zalmetia.UserType.QATutorialManager;
import qa.zalmetia.com.zalmetia.helpers.FontUtils;

public class QuranViewTutorialDialog extends Dialog implements android.view.View.OnClickListener {

    private Context context;
    private Dialog d;
    private View yes;
    private int mQuranMode;
    private int mQuranView;
    private int mTutorialVal;

    /**
     * mode, view and tutorial_val are only stored here and are read later in onCreate and
     * dimissDialog.
     */
    public QuranViewTutorialDialog(Context a_context,int mode, int view,int tutorial_val) {
        super(a_context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        this.context = a_context;
        mQuranMode = mode;
        mQuranView = view;
        mTutorialVal = tutorial_val;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tutorial_quran_view);
        yes = findViewById(R.id.btn_tutorial);
        yes.setOnClickListener(this);

        // Mode 1 hides the drag marker, its text and the clear and plan rows; mode 2 keeps them
        // and picks the icon and text by view, 0 for drag and 2 for single tap; any other mode or
        // view leaves the layout as inflated.
        if(mQuranMode == 1 )
        {
            findViewById(R.id .ic_drag_marker).setVisibility(View.GONE);
            findViewById(R.id .ic_drag_marker_text).setVisibility(View.GONE);
            findViewById(R.id .ll_clear).setVisibility(View.GONE);
            findViewById(R.id .ll_plan).setVisibility(View.GONE);
        }
        else if(mQuranMode == 2 )
        {
            if(mQuranView == 0 )
            {
                ((ImageView) findViewById(R.id .ic_drag_marker)).setImageResource(R.drawable.ic_drag_marker);
                ((TextView) findViewById(R.id .ic_drag_marker_text)).setText( getContext().getResources().getString(R.string.tutorial_page_view_drag_text));
            }
            else if( mQuranView == 2 )
            {
                ((ImageView) findViewById(R.id .ic_drag_marker)).setImageResource(R.drawable.ic_single_tap);
                ((TextView) findViewById(R.id .ic_drag_marker_text)).setText( getContext().getResources().getString(R.string.tutorial_aayah_view_drag_text));
            }
        }

        // Runs after the visibility changes; hidden views still exist in the hierarchy, so the
        // lookups in setFonts find them.
        setFonts();
    }


    public void setFonts()
    {
        ((TextView)findViewById(R.id.ic_drag_marker_text)).setTypeface(FontUtils.getEnglishFont500(this.context.getApplicationContext()));
        ((TextView)findViewById(R.id.ic_double_tap_text)).setTypeface(FontUtils.getEnglishFont500(this.context.getApplicationContext()));
        ((TextView)findViewById(R.id.tv_audio)).setTypeface(FontUtils.getEnglishFont500(this.context.getApplicationContext()));
        ((TextView)findViewById(R.id.tv_translations)).setTypeface(FontUtils.getEnglishFont500(this.context.getApplicationContext()));
        ((TextView)findViewById(R.id.tv_clear)).setTypeface(FontUtils.getEnglishFont500(this.context.getApplicationContext()));
        ((TextView)findViewById(R.id.tv_done)).setTypeface(FontUtils.getEnglishFont500(this.context.getApplicationContext()));
        ((TextView)findViewById(R.id.tv_plan)).setTypeface(FontUtils.getEnglishFont500(this.context.getApplicationContext()));
        ((Button)findViewById(R.id.btn_tutorial)).setTypeface(FontUtils.getEnglishFont500(this.context.getApplicationContext()));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_tutorial:
                dimissDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Routes back through dimissDialog, so leaving by back also marks the tutorial done instead of
     * only closing it.
     */
    @Override
    public void onBackPressed() {
        dimissDialog();
    }

    /**
     * Dismisses first, then marks the tutorial value done through QATutorialManager.
     */
    private void dimissDialog()
    {
        this.dismiss();
        QATutorialManager.getInstance(context).markDone(mTutorialVal);
    }
}
