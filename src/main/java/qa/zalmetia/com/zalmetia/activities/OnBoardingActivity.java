/*
 * Shows a seven-page welcome carousel with page indicators and sign-up and login buttons. onCreate
 * builds the page list and buttons, hands the list to the pager adapter, sets fonts, starts a
 * timer that advances the pager every three seconds, and swaps in a scroller with a fixed
 * duration. The timer task and onPageSelected share currentPage, so automatic and manual paging
 * continue from the same spot. The activity also acts as a price-plan callback that moves on into
 * onboarding, and passes activity results to the sign-up screen's static callbackManager.
 */
package qa.zalmetia.com.zalmetia.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Scroller;

import com.zalmetia.qurancompanion.memorizequran.R;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import qa.zalmetia.com.zalmetia.UserType.QAOnboardingManager;
import qa.zalmetia.com.zalmetia.UserType.QAUserManager;
import qa.zalmetia.com.zalmetia.adapter.OnBoardingPageAdapter;
import qa.zalmetia.com.zalmetia.bo.OnBoardingBo;
import qa.zalmetia.com.zalmetia.callbacks.GetPricePlanCallBack;
import qa.zalmetia.com.zalmetia.helpers.CommonUtils;
import qa.zalmetia.com.zalmetia.helpers.FontUtils;
import qa.zalmetia.com.zalmetia.helpers.QAConstants;

/**
 * Main Page OF Application
 */
public class OnBoardingActivity extends Activity implements View.OnClickListener,ViewPager.OnPageChangeListener
   ,GetPricePlanCallBack {
    private ViewPager mViewPager;
    private ArrayList<OnBoardingBo> onBoardingBoArrayList;
    /**
     * Holds one indicator per page. The array has seven slots to match the seven pages added in
     * setBasicContent, and onPageSelected skips any position past its end.
     */
    private ImageView[] indicatorsList;
    private Button  signUpButton,loginButton;
    private Context mContext;

    /**
     * Index of the next page the auto-scroll will show, kept between 0 and the page count. Both
     * the timer's runnable and onPageSelected write it.
     */
    private int currentPage = 0;

    /**
     * Kept so onDestroy can cancel the repeating task.
     */
    private Timer autoScrollTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qa_main_page);
        mViewPager = (ViewPager) findViewById(R.id.vp_onboard);
        // mContext must be set before CustomScroller is built below, because its constructor
        // passes mContext to Scroller.
        mContext = OnBoardingActivity.this;
        // Order matters here: setBasicContent creates the buttons and the page list that
        // setPageContent, setFonts and the auto-scroll task all read.
        setBasicContent();
        setPageContent();
        setFonts();
        setAutoScroll();
        try {
            Field mScroller;
            // ViewPager keeps its scroller in a private field named mScroller, which is read and
            // replaced here by reflection. If the field is missing, the exception is printed and
            // the default scroller stays.
            mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            // Replace the pager's scroller with one that uses a fixed scroll duration
            CustomScroller scroller = new CustomScroller(1000);
            mScroller.set(mViewPager, scroller);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    private void setAutoScroll() {
        // The Handler is created on the thread running onCreate, which is the main thread. Posting
        // to it moves each page change off the Timer's background thread onto the UI thread.
        final Handler handler = new Handler();
        final Runnable update = new Runnable() {
            public void run() {
                // Wraps after the last page: with seven pages, a value of 7 resets to 0, so this
                // tick shows the first page again.
                if (currentPage == onBoardingBoArrayList.size()) {
                    currentPage = 0;
                }
                // Shows currentPage, then advances it by one. For example, 3 shows page 3 and
                // leaves 4 for the next tick; onPageSelected then also sets it to position + 1.
                mViewPager.setCurrentItem(currentPage++, true);
            }
        };

        autoScrollTimer = new Timer();
        autoScrollTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(update);
            }
        }, 100, 3000); // time in milliseconds between successive task executions.
    }

    @Override
    protected void onDestroy() {
        if (autoScrollTimer != null) {
            // Stops further ticks, so the task no longer posts page changes after the activity is
            // destroyed.
            autoScrollTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * This function set the pages in the View Pager
     */
    void setPageContent(){
        // The adapter receives the list built in setBasicContent, so that list must be filled
        // before this runs.
        OnBoardingPageAdapter onBoardingPageAdapter = new OnBoardingPageAdapter(this,onBoardingBoArrayList);
        mViewPager.setAdapter(onBoardingPageAdapter);
        mViewPager.addOnPageChangeListener(OnBoardingActivity.this);

    }

    /**
     * Sets the fonts for buttons and deletes the temporary photo directory
     */
    void setFonts(){
        try {
            signUpButton.setTypeface(FontUtils.getEnglishFont500(getApplicationContext()));
            loginButton.setTypeface(FontUtils.getEnglishFont500(getApplicationContext()));

            // Any failure here, including in deleting the directory, is caught and printed, so it
            // does not stop onCreate.
            String filePath = QAConstants.EXTERNAL_FILE_TEMP_PHOTO_DIRECTORY;
            File f = new File(filePath);
            CommonUtils.deleteDirectory(f);
        } catch (Exception e) { e.printStackTrace(); }
    }

    /**
     * set basic content in the page like
     * button and indicator
     */
    void  setBasicContent(){
        //Sign up button
        signUpButton = (Button) findViewById(R.id.btn_signup);
        signUpButton.setOnClickListener(OnBoardingActivity.this);
        signUpButton.setTypeface(FontUtils.getEnglishFont500(getApplicationContext()));
        //Login button
        loginButton = (Button) findViewById(R.id.btn_login);
        loginButton.setTypeface(FontUtils.getEnglishFont500(getApplicationContext()));
        loginButton.setOnClickListener(OnBoardingActivity.this);


       //Setting indicators
        indicatorsList = new ImageView[7];
        indicatorsList[0] = (ImageView) findViewById(R.id.img_indicator_1);
        indicatorsList[1] = (ImageView) findViewById(R.id.img_indicator_2);
        indicatorsList[2] = (ImageView) findViewById(R.id.img_indicator_3);
        indicatorsList[3] = (ImageView) findViewById(R.id.img_indicator_4);
        indicatorsList[4] = (ImageView) findViewById(R.id.img_indicator_5);
        indicatorsList[5] = (ImageView) findViewById(R.id.img_indicator_6);
        indicatorsList[6] = (ImageView) findViewById(R.id.img_indicator_7);

        // Page 0 is marked selected up front, before any page-change event fires.
        indicatorsList[0].setImageResource(R.drawable.indicator_selected);


        // Each entry pairs an image with its page text. The seven entries match the seven
        // indicators by position.
        onBoardingBoArrayList = new ArrayList<>();

        OnBoardingBo onBoardingBo = new OnBoardingBo();
        onBoardingBo.setResouceId(R.drawable.logo_splashscreen);
        onBoardingBo.setPagetText(getString(R.string.first_page));
        onBoardingBoArrayList.add(onBoardingBo);

        onBoardingBo = new OnBoardingBo();
        onBoardingBo.setResouceId(R.drawable.img_welcome_2);
        onBoardingBo.setPagetText(getString(R.string.second_page));
        onBoardingBoArrayList.add(onBoardingBo);

        onBoardingBo = new OnBoardingBo();
        onBoardingBo.setResouceId(R.drawable.img_welcome_3);
        onBoardingBo.setPagetText(getString(R.string.third_page));
        onBoardingBoArrayList.add(onBoardingBo);

        onBoardingBo = new OnBoardingBo();
        onBoardingBo.setResouceId(R.drawable.img_welcome_4);
        onBoardingBo.setPagetText(getString(R.string.fourth_page));
        onBoardingBoArrayList.add(onBoardingBo);

        onBoardingBo = new OnBoardingBo();
        onBoardingBo.setResouceId(R.drawable.img_welcome_5);
        onBoardingBo.setPagetText(getString(R.string.fifth_page));
        onBoardingBoArrayList.add(onBoardingBo);

        onBoardingBo = new OnBoardingBo();
        onBoardingBo.setResouceId(R.drawable.img_welcome_6);
        onBoardingBo.setPagetText(getString(R.string.sixth_page));
        onBoardingBoArrayList.add(onBoardingBo);

        onBoardingBo = new OnBoardingBo();
        onBoardingBo.setResouceId(R.drawable.img_welcome_7);
        onBoardingBo.setPagetText(getString(R.string.seventh_page));
        onBoardingBoArrayList.add(onBoardingBo);
    }


    @Override
    public void onClick(View v) {


        // Sign-up opens QASignUpActivity and login opens RegistrationActivity. This activity is
        // not finished, so it stays beneath them.
        switch (v.getId()){
            case R.id.btn_signup:
                Intent signUpIntent = new Intent(this,QASignUpActivity.class);
                startActivity(signUpIntent);
                break;

            case R.id.btn_login:
                Intent intent = new Intent(this,RegistrationActivity.class);
                startActivity(intent);
                break;
        }
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Every indicator is reset to normal before the selected one is marked, so only one shows
        // as selected. The button backgrounds and text colours are also reset on each pass.
        for(int i=0; i< indicatorsList.length;i++){
            indicatorsList[i].setImageResource(R.drawable.indicator_normal);

            // View.setBackground exists from API 16 (Jelly Bean); older versions use
            // setBackgroundDrawable instead.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
                signUpButton.setBackground(ContextCompat.getDrawable(OnBoardingActivity.this, R.drawable.button_bg));
                loginButton.setBackground(ContextCompat.getDrawable(OnBoardingActivity.this, R.drawable.button_bg_white));
            }else{
                signUpButton.setBackgroundDrawable(ContextCompat.getDrawable(OnBoardingActivity.this, R.drawable.button_bg));
                loginButton.setBackgroundDrawable(ContextCompat.getDrawable(OnBoardingActivity.this, R.drawable.button_bg_white));
            }
            signUpButton.setTextColor(ContextCompat.getColor(OnBoardingActivity.this,R.color.white));
            loginButton.setTextColor(ContextCompat.getColor(OnBoardingActivity.this,R.color.ayaNumberColor));
        }
        if(position < indicatorsList.length){
            indicatorsList[position].setImageResource(R.drawable.indicator_selected);
        }
        // Points the auto-scroll index at the page after the one that is actually shown.
        currentPage = position + 1;

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void OnSuccess () {
        JSONObject obj = new JSONObject();
        // User type is checked in this order: lifetime-free, then pro, and otherwise trial. A user
        // who is both lifetime-free and pro is therefore tagged lifetime-free.
        if(QAUserManager.getInstance().isLifetimefreeUser()) {
            try {
                obj.put("UserType", "Life Time Free");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if(QAUserManager.getInstance().isProUser()) {
            try {
                obj.put("UserType", "PRO");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        else {
            try {
                obj.put("UserType", "Trial");

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        // Runs after the tagging for every user type, whichever branch was taken.
        QAOnboardingManager.getInstance(OnBoardingActivity.this).startOnboardingBeforeSurah();
    }

    @Override
    public void OnFailure(String e) {
        // The error text passed in is not shown; the user sees a fixed message instead.
        CommonUtils.showAlertWithStatus("Some thing went wrong", OnBoardingActivity.this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every result is passed to the static callbackManager held by QASignUpActivity, whatever
        // the request code.
        QASignUpActivity.callbackManager.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * A Scroller that ignores the duration ViewPager asks for and always uses the one given at
     * construction, 1000 ms here. Swipes and timer moves therefore animate at the same speed.
     */
    public class CustomScroller extends Scroller {
        private int mDuration;
        public CustomScroller(int i) {
            super(mContext);
            mDuration=i;
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // The duration argument is replaced by mDuration.
            super.startScroll(startX, startY, dx, dy, mDuration);
        }
    }
}
