/*
 * Shows a full-screen translucent dialog with a title, an HTML message and an OK button that
 * dismisses it. The two string resource ids are kept at construction and resolved in onCreate,
 * where the layout is set before views are looked up and fonts applied. Subclasses choose other
 * texts through the protected constructor, as DailyLeaderboardDialog does.
 */
package qa.zalmetia.com.zalmetia.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zalmetia.qurancompanion.memorizequran.R;

import qa.zalmetia.com.zalmetia.helpers.FontUtils;

/**
 * Explains personal challenges. Opened from the challenges info icon and recommended challenge.
 */
public class ChallengeInfoDialog extends Dialog implements View.OnClickListener {

    private Context context;
    /**
     * These are string resource ids, not text, and are resolved in onCreate.
     */
    private int title;
    private int message;

    public ChallengeInfoDialog(Context context) {
        this(context, R.string.challenge_info_title, R.string.faq_challenges);
    }

    /** The message is the HTML answer of the FAQ on the same subject. */
    protected ChallengeInfoDialog(Context context, int title, int message) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        this.context = context;
        this.title = title;
        this.message = message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_info);
        ((TextView) findViewById(R.id.tv_title)).setText(title);
        ((TextView) findViewById(R.id.tv_message)).setText(Html.fromHtml(context.getString(message)));
        findViewById(R.id.btn_ok).setOnClickListener(this);
        // Runs after setContentView, since the views it looks up exist only once the layout is
        // set.
        setFonts();
    }

    private void setFonts() {
        ((TextView) findViewById(R.id.tv_title)).setTypeface(FontUtils.getEnglishFont(context.getApplicationContext()));
        ((TextView) findViewById(R.id.tv_message)).setTypeface(FontUtils.getEnglishFont300(context.getApplicationContext()));
        ((Button) findViewById(R.id.btn_ok)).setTypeface(FontUtils.getEnglishFont500(context.getApplicationContext()));
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }
}
