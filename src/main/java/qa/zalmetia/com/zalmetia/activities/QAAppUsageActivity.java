/*
 * Asks whether the user wants to read or to memorize, showing the two options as a pair where only
 * one can be chosen, with the choice held in isReadOptionEnabled. The initial choice comes from
 * the current user's saved Quran mode, with memorize as the fallback. Tapping Next records the
 * answer with the CleverTap analytics service, saves the mode to the user's settings and to shared
 * preferences under ob_quran_mode, and then opens either the reading-goal screen or the
 * memorization-goal screen.
 */
package qa.zalmetia.com.zalmetia.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmetia.qurancompanion.memorizequran.R;

import java.util.HashMap;

import qa.zalmetia.com.zalmetia.UserType.QAUserManager;
import qa.zalmetia.com.zalmetia.helpers.FontUtils;
import qa.zalmetia.com.zalmetia.helpers.QAConstants;
import qa.zalmetia.com.zalmetia.preferences.QAPrefrencesManager;

public class QAAppUsageActivity extends AppCompatActivity implements View.OnClickListener {


    private Context mContext;
    ImageView mReadQuranTickIcon, mMemoQuranTickIcon;
    TextView mReadQuranText, mMemoQuranText;
    View mReadQuranView, mMemoQuranView;
    Button mNextBtn;
    /**
     * True for read and false for memorize. enableReadMemorization and disableReadMemorization
     * change it together with the option styling.
     */
    private Boolean isReadOptionEnabled = false;;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcome_02);
        mContext = QAAppUsageActivity.this;

        mReadQuranTickIcon = (ImageView) findViewById(R.id.opt_read_quran_tick_icon);
        mMemoQuranTickIcon = (ImageView) findViewById(R.id.opt_memo_quran_tick_icon);
        
        mReadQuranText = (TextView) findViewById(R.id.tv_opt_read_quran);
        mMemoQuranText = (TextView) findViewById(R.id.tv_opt_memo_quran);

        mReadQuranView = findViewById(R.id.opt_read_quran);
        mReadQuranView.setOnClickListener(this);

        mMemoQuranView = findViewById(R.id.opt_memo_quran);
        mMemoQuranView.setOnClickListener(this);
        
        mNextBtn = (Button) findViewById(R.id.btn_app_usage_next);
        mNextBtn.setOnClickListener(this);
        mReadQuranTickIcon.setOnClickListener(this);
        mMemoQuranTickIcon.setOnClickListener(this);
        
        // Read is chosen only when the settings and mode exist and the mode equals read ignoring
        // case, so "READ" also counts. A null settings object, a null mode or any other value
        // falls through to memorize.
        if (QAUserManager.getInstance().getCurrentUser().getSettings() != null && QAUserManager.getInstance().getCurrentUser().getSettings().getQuranMode() != null
              && QAUserManager.getInstance().getCurrentUser().getSettings().getQuranMode().equalsIgnoreCase("read")) {
            isReadOptionEnabled = true;
            enableReadMemorization();
        }else{
            isReadOptionEnabled = false;
            disableReadMemorization();
        }
        
        // Font errors are caught, so the screen still works without custom fonts.
        try {
            setFonts();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Sets the fonts for buttons and textview
     */
    void setFonts(){
        //Set message font
        TextView messageText = (TextView) findViewById(R.id.tv_message);
        messageText.setTypeface(FontUtils.getEnglishFont500(mContext.getApplicationContext()));

        //Set text font
        TextView textView3 = (TextView) findViewById(R.id.tv_opt_read_quran);
        textView3.setTypeface(FontUtils.getEnglishSans700Font(mContext.getApplicationContext()));

        //Set text font
        TextView textView4 = (TextView) findViewById(R.id.tv_opt_memo_quran);
        textView4.setTypeface(FontUtils.getEnglishSans700Font(mContext.getApplicationContext()));

        //Set text font
        Button textView5 = (Button) findViewById(R.id.btn_app_usage_next);
        textView5.setTypeface(FontUtils.getEnglishFont500(mContext.getApplicationContext()));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Each option can be chosen by tapping either its row or its tick icon; both ids lead
            // to the same branch.
            case R.id.opt_read_quran:
            case R.id.opt_read_quran_tick_icon:
                enableReadMemorization();
                break;
            case R.id.opt_memo_quran:
            case R.id.opt_memo_quran_tick_icon:
                disableReadMemorization();
                break;

            case R.id.btn_app_usage_next:
               // The analytics calls sit in their own try block, so a failure there is printed and
               // does not stop the mode from being saved or the next screen from opening.
               try {
                   HashMap<String, Object> prodViewedAction = new HashMap<String, Object>();
                    // Pushes the user's profile to CleverTap before the event below is sent.
                    QAUserManager.getInstance().updateCleverTapUserProfile();
                   // The event carries two properties: the answer, read or memorize depending on
                   // the current selection, and the location, which is always onboarding.
                   if(isReadOptionEnabled) {
                       prodViewedAction.put(QAConstants.CleverTap.Events.QURAN_USAGE_INTEREST_ANSWERED, QAConstants.CleverTap.Events.QURAN_USAGE_INTEREST_ANSWERED_READ);
                   } else {
                       prodViewedAction.put(QAConstants.CleverTap.Events.QURAN_USAGE_INTEREST_ANSWERED, QAConstants.CleverTap.Events.QURAN_USAGE_INTEREST_ANSWERED_MEMORIZE);
                   }
                   prodViewedAction.put(QAConstants.CleverTap.Events.QURAN_USAGE_INTEREST_LOCATION, QAConstants.CleverTap.Events.QURAN_USAGE_INTEREST_LOCATION_ONBOARDING);
                   QAUserManager.getInstance().getCleverTapObj(this).event.push(QAConstants.CleverTap.Events.QURAN_USAGE_INTEREST, prodViewedAction);
               }
               catch (Exception e){
                   e.printStackTrace();
               }

               // The mode is stored in two places, the in-memory user settings and shared
               // preferences, using the same lowercase values that onCreate checks.
               if(isReadOptionEnabled){
                   QAUserManager.getInstance().getCurrentUser().getSettings().setQuranMode("read");
                  QAPrefrencesManager.getInstance(mContext).setSharedPreference("ob_quran_mode", "read");
                   Intent readingGoalIntent = new Intent(this, QAReadingGoalActivity.class);
                   startActivity(readingGoalIntent);
               }else{
                   QAUserManager.getInstance().getCurrentUser().getSettings().setQuranMode("memorize");
                   QAPrefrencesManager.getInstance(mContext).setSharedPreference("ob_quran_mode", "memorize");
                   Intent memorizationGoalIntent = new Intent(this, QAMemorizationGoalActivity.class);
                   startActivity(memorizationGoalIntent);
               }

                break;
        }
    }


    /**
     * Marks read as chosen. The read row gets the primary border, the app colour text and the
     * enabled tick, while the memorize row gets the dotted outline, black text and the disabled
     * tick.
     */
    private void enableReadMemorization() {
        isReadOptionEnabled = true;
        mReadQuranView.setBackgroundResource(R.drawable.button_primary_border);
        mReadQuranText.setTextColor(getResources().getColor(R.color.app_common_color));
        mReadQuranTickIcon.setBackgroundResource(R.drawable.tick_enabled);

        mMemoQuranView.setBackgroundResource(R.drawable.dotted_line);
        mMemoQuranText.setTextColor(getResources().getColor(R.color.black));
        mMemoQuranTickIcon.setBackgroundResource(R.drawable.tick_disabled);
    }


    /**
     * Mirror of enableReadMemorization: selects memorize and styles the read row as unselected.
     */
    private void disableReadMemorization() {
        isReadOptionEnabled = false;
        mMemoQuranView.setBackgroundResource(R.drawable.button_primary_border);
        mMemoQuranText.setTextColor(getResources().getColor(R.color.app_common_color));
        mMemoQuranTickIcon.setBackgroundResource(R.drawable.tick_enabled);

        mReadQuranView.setBackgroundResource(R.drawable.dotted_line);
        mReadQuranText.setTextColor(getResources().getColor(R.color.black));
        mReadQuranTickIcon.setBackgroundResource(R.drawable.tick_disabled);
    }
}
