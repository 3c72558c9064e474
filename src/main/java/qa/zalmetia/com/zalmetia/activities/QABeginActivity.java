/*
 * Final welcome screen with a single begin button. The button records this step as done in the
 * onboarding manager and then asks the manager to continue the flow. Back presses are ignored, so
 * the only way forward is the button.
 */
package qa.zalmetia.com.zalmetia.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zalmetia.qurancompanion.memorizequran.R;

import qa.zalmetia.com.zalmetia.UserType.QAOnboardingManager;
import qa.zalmetia.com.zalmetia.helpers.FontUtils;

public class QABeginActivity extends AppCompatActivity implements View.OnClickListener {


    private Context mContext;
    private View mBackButton, mBeginBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcome_10);
        // View lookup and font setup share one try block, so a failure is printed and the screen
        // still shows. The listener is attached before setFonts runs, so it stays in place even if
        // fonts fail.
        try {
            mContext = QABeginActivity.this;

            mBeginBtn = findViewById(R.id.btn_begin);
            mBeginBtn.setOnClickListener(this);
            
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
        TextView arabicTextView1 = (TextView) findViewById(R.id.tv_begin_arabic_text_1);
        arabicTextView1.setTypeface(FontUtils.getEnglishSans500Font(mContext.getApplicationContext()));

        //Set text font
        TextView arabicTextView2 = (TextView) findViewById(R.id.tv_begin_arabic_text_2);
        arabicTextView2.setTypeface(FontUtils.getEnglishSans500Font(mContext.getApplicationContext()));

        //Set text font
        TextView textView2 = (TextView) findViewById(R.id.tv_begin_text);
        textView2.setTypeface(FontUtils.getEnglishFont500(mContext.getApplicationContext()));

        //Set text font
        Button textView = (Button) findViewById(R.id.btn_begin);
        textView.setTypeface(FontUtils.getEnglishFont500(mContext.getApplicationContext()));

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

            case R.id.btn_begin:
                // QC_BEGIN_VIEW is marked done first, then the manager is told to continue; this
                // activity is not finished here.
                QAOnboardingManager.getInstance(mContext).markDone(QAOnboardingManager.QAOnboardingState.QC_BEGIN_VIEW);
                QAOnboardingManager.getInstance(mContext).startOnboardingBeforeSurah();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back navigation is disabled on this screen
    }
}
