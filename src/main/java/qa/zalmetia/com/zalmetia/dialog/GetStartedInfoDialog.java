/*
 * Shows a full-screen explanation dialog about hasanah that either of two buttons dismisses. On
 * creation it records a popup-viewed analytics event with fixed name and location values. The
 * isFromStart flag, fixed in the constructor, decides whether the congratulation line stays
 * visible and whether the title is replaced. setFonts() then applies typefaces and colors the tail
 * of the congratulation text.
 */
package qa.zalmetia.com.zalmetia.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zalmetia.qurancompanion.memorizequran.R;

import java.util.HashMap;

import qa.zalmetia.com.zalmetia.UserType.QAUserManager;
import qa.zalmetia.com.zalmetia.helpers.FontUtils;
import qa.zalmetia.com.zalmetia.helpers.QAConstants;

public class GetStartedInfoDialog extends Dialog implements android.view.View.OnClickListener

{
    private Context context;

    /**
     * When false, onCreate hides the congratulation line and replaces the title text.
     */
    boolean isFromStart = false;

    public GetStartedInfoDialog(Context context, boolean isFromStart)
    {
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        this.isFromStart = isFromStart;
        this.context=context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.get_started_info);

        findViewById(R.id.img_close).setOnClickListener(this);
        findViewById(R.id.btn_understand).setOnClickListener(this);

        // The user profile is updated before the event is pushed, so the event is attached to
        // current profile data.
        HashMap<String, Object> prodViewedAction = new HashMap<String, Object>();
        QAUserManager.getInstance().updateCleverTapUserProfile();
        prodViewedAction.put(QAConstants.CleverTap.Events.POPUP_VIEWED_NAME, QAConstants.CleverTap.Events.POPUP_VIEWED_NAME_HASANAH);
        prodViewedAction.put(QAConstants.CleverTap.Events.POPUP_VIEWED_LOCATION, QAConstants.CleverTap.Events.POPUP_VIEWED_CHALLENGES);
        QAUserManager.getInstance().getCleverTapObj(context.getApplicationContext()).event.push(QAConstants.CleverTap.Events.POPUP_VIEWED, prodViewedAction);

        //if not coming from get Started information
        if(!isFromStart)
        {
            TextView txtHasanatCongrats = (TextView)findViewById(R.id.tv_total_hasnat_congrats);
            txtHasanatCongrats.setVisibility(View.GONE);

            TextView txtTitle = (TextView)findViewById(R.id.tv_title);
            txtTitle.setText("WHAT IS HASANAH");
        }
        setFonts();
    }

    /**
     * Runs after the visibility change in onCreate and still styles the congratulation view even
     * when it is hidden.
     */
    public void setFonts()
    {
        TextView txtDesc = (TextView)findViewById(R.id.tv_description);
        txtDesc.setTypeface(FontUtils.getEnglishFont500(context.getApplicationContext()));

        TextView txtTitle = (TextView)findViewById(R.id.tv_title);
        txtTitle.setTypeface(FontUtils.getEnglishFont(context.getApplicationContext()));

        TextView txtHasanatCongrats = (TextView)findViewById(R.id.tv_total_hasnat_congrats);
        txtHasanatCongrats.setTypeface(FontUtils.getEnglishFont(context.getApplicationContext()));

        TextView txtHasanatCalc = (TextView)findViewById(R.id.tv_hasnat_calculation);
        txtHasanatCalc.setTypeface(FontUtils.getEnglishFont500(context.getApplicationContext()));

        String stringHasanahCongrats = txtHasanatCongrats.getText().toString();
        Spannable spanHasanatCongrats = new SpannableString(stringHasanahCongrats);
        // Colors the span from 12 characters before the end up to, but not including, the last
        // character: for a 30-character text that is indices 18 to 28. The text needs at least 12
        // characters, or the negative start makes setSpan throw.
        spanHasanatCongrats.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.ayaNumberColor)), spanHasanatCongrats.length() - 12, spanHasanatCongrats.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        txtHasanatCongrats.setText(spanHasanatCongrats);

        Button btnUnderstand = (Button)findViewById(R.id.btn_understand);
        btnUnderstand.setTypeface(FontUtils.getEnglishFont500(context.getApplicationContext()));
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            // The close image and the understand button both just dismiss the dialog.
            case R.id.img_close:
            case R.id.btn_understand:
                dismiss();
                break;
            default:
                break;
        }
    }
}
