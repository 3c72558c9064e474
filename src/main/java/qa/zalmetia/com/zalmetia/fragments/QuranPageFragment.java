/*
 * Shows one surah's Quran pages in a swipeable pager and lets the user mark a memorization range,
 * play recited audio aayah by aayah with repeat looping, and open menus for audio, translation,
 * finishing, quitting or changing plan. FetchDataAsynTask loads the page data and builds the
 * QuranPageAdapter; the adapter reports taps back through OnClick and OnAayahSelection, and the
 * custom pager reports double taps, single taps and swipes. The first tap marks the range start
 * and the second marks its end, after which FetchNoCharacter saves the record and the pager limits
 * are set to the start and end pages. Audio runs through one MediaPlayer that playeAudio resets
 * for each aayah and onCompletion advances; it is replaced with a fresh instance before each quit,
 * finish or plan flow. Surah number, target aayah and the view modes live in static fields that
 * newInstance writes, so every instance reads the values of the latest newInstance call.
 */
package qa.zalmetia.com.zalmetia.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalmetia.qurancompanion.memorizequran.R;

import java.io.IOException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import qa.zalmetia.com.zalmetia.UserType.QATutorialManager;
import qa.zalmetia.com.zalmetia.UserType.QAUserManager;
import qa.zalmetia.com.zalmetia.activities.QAGuidedMemorizationActivity;
import qa.zalmetia.com.zalmetia.activities.QAMemorizationDoneActiviy;
import qa.zalmetia.com.zalmetia.activities.QuranViewActivity;
import qa.zalmetia.com.zalmetia.adapter.QuranPageAdapter;
import qa.zalmetia.com.zalmetia.bo.AudioBO;
import qa.zalmetia.com.zalmetia.bo.MemorizationBO;
import qa.zalmetia.com.zalmetia.bo.MemorizeClickBO;
import qa.zalmetia.com.zalmetia.bo.SurahPageBO;
import qa.zalmetia.com.zalmetia.bo.UserLesson;
import qa.zalmetia.com.zalmetia.callbacks.BlockTouchCallBack;
import qa.zalmetia.com.zalmetia.callbacks.ClickCallBack;
import qa.zalmetia.com.zalmetia.callbacks.ClickYesNoCallBack;
import qa.zalmetia.com.zalmetia.callbacks.DoubleTapCallBack;
import qa.zalmetia.com.zalmetia.callbacks.MemorizeCallBack;
import qa.zalmetia.com.zalmetia.callbacks.MenusOptionsCallBack;
import qa.zalmetia.com.zalmetia.callbacks.RefreshCallBack;
import qa.zalmetia.com.zalmetia.custom.CustomViewPager;
import qa.zalmetia.com.zalmetia.data.QADataSource;
import qa.zalmetia.com.zalmetia.dialog.ChangePlanSelectionConfirmationDialog;
import qa.zalmetia.com.zalmetia.dialog.MemorizationCancelDialog;
import qa.zalmetia.com.zalmetia.dialog.MemorizationCompltedDialog;
import qa.zalmetia.com.zalmetia.dialog.MemorizationQuitDialog;
import qa.zalmetia.com.zalmetia.dialog.MemorizePopupWindow;
import qa.zalmetia.com.zalmetia.dialog.MenusOptionsPopupWindow;
import qa.zalmetia.com.zalmetia.dialog.QuranTypeSelectionDialog;
import qa.zalmetia.com.zalmetia.dialog.RateUsDialog;
import qa.zalmetia.com.zalmetia.dialog.StopReadingDialog;
import qa.zalmetia.com.zalmetia.dialog.TranslationPopupWindow;
import qa.zalmetia.com.zalmetia.helpers.CommonUtils;
import qa.zalmetia.com.zalmetia.helpers.FileDownloader;
import qa.zalmetia.com.zalmetia.helpers.FontUtils;
import qa.zalmetia.com.zalmetia.helpers.NetworkUtils;
import qa.zalmetia.com.zalmetia.helpers.QAConstants;
import qa.zalmetia.com.zalmetia.preferences.QAPrefrencesManager;

/*
    Class to display Quran Text
*/
public class QuranPageFragment extends Fragment implements ClickCallBack, ViewPager.OnPageChangeListener, MemorizeCallBack, RefreshCallBack, View.OnClickListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, ClickYesNoCallBack, View.OnKeyListener , DoubleTapCallBack,MenusOptionsCallBack {

    /**
     * Bundle key under which newInstance stores the memorization flag and onCreate reads it back;
     * only the flag travels in the arguments Bundle, while the other newInstance parameters go
     * into static fields.
     */
    private static final String IS_MEMORIZATION_MODE = "column-count";
    public Fragment mFragment;
    public boolean mIsMemorizationMode = false;
    public Context mContext;
    /**
     * Static reference to the container passed to onCreateView. onDestroy clears it only when it
     * belongs to this fragment's activity and that activity is finishing.
     */
    public static View mainScreen;
    /**
     * Static, so the host object given through setFontIconChangeObject is shared by every
     * instance. It is told when the swipe option is toggled and is reset to false in onResume.
     */
    private static FontIconChangeStateInterface mFontIconChangeStateInterface;
    public MemorizationBO mMemorizationBO;
    CustomViewPager mViewPager;
    /**
     * Panels of the page's tool bars: mTechniquesToolsPanel and mAudioToolsContainer are shown one
     * at a time, and trialView is the overlay shown when a memorization page opens with an expired
     * subscription.
     */
    View mLoading, mTechniquesToolsPanel, mAudioToolsContainer, mTechniquesinnerPanel, trialView;
    /**
     * isStartMarked and isEndMarked track how far the two-tap range marking has gone: false/false
     * waits for the start tap, true/false for the end tap, and true/true means the range is fixed
     * and further taps are ignored.
     */
    boolean isStartMarked = false, isEndMarked = false, isReset = false, isEndOccured = false;
    /**
     * Aayah the player is on or resumes from; previous and next buttons move it by one and
     * playeAudio only updates it when the aayah is accepted.
     */
    int currentAyahPlaying = 0;
    /**
     * totalRepeatCount is how many times each aayah plays before onCompletion moves on, cycled by
     * the loop button through 1 to 10 and then 0 because of the modulo by maxRepeatCount;
     * currentRepeatCount counts completed plays of the current aayah.
     */
    int maxRepeatCount = 11, totalRepeatCount = 1, currentRepeatCount = 0;
    /**
     * isPaused tells the pause button whether to resume the existing playback;
     * isMemorizeDoneDialog tells OnClickYes whether the confirmed dialog was "done" (keep and mark
     * the record) or "quit" (delete it).
     */
    boolean isPaused, isMemorizeDoneDialog;
    /**
     * Quran script type read from the saved login info in onCreateView; FetchDataAsynTask uses it
     * to look up the unfinished record and OnClick stores its script name on the range.
     */
    int type;
    TextView loopCountTextView;
    ImageView pausePlayImage, dropDown;
    /*
    Dialog : MemorizePopupWindow
    */
    private MemorizePopupWindow memorizePopupWindow;
    private static String quranViewOptionMode;
    private static String quranView;
    ProgressBar mProgressBar;
    private MediaPlayer mediaPlayer;
    /**
     * Static values written by newInstance and read by FetchDataAsynTask; mSurahNumber is also
     * overwritten by OnAayahSelection, and mAayah above zero makes the pager open at that aayah's
     * page instead of the surah's first page.
     */
    static int mSurahNumber;
    private static int mAayah = 0;
    /**
     * isInfodialogVisible stops the back key from opening a second memorization dialog until
     * Refresh clears it; isTrialExpired blocks range marking and restoring a saved range in
     * memorization mode.
     */
    boolean isInfodialogVisible, isTrialExpired = false;
    /**
     * When true, the pager's own swiping is turned off and left or right swipes are passed to the
     * adapter's hand mode instead.
     */
    public boolean isSwipeEnabled = false;
    ImageView SwipeImage;
    QuranPageAdapter adapter;
    /*
    MenuOptionPopupWindow
     */
    MenusOptionsPopupWindow menusOptionsPopupWindow;
    /**
     * Guard so only one quit, done or plan-change flow starts at a time; it is cleared only in
     * OnClickYes and OnClickNo.
     */
    private  boolean isPopupOnTheScreen;
    /*
     * booolean for disabling toast option
     * */
    public boolean isToastShowEnabled = true ;

    /*
    * pageNumber : currently selected page of the view pager
    * */
    int pageNumber ;
    /*
     * currentAyahPageNumber : page of the requested aayah, used to open the view at that aayah
     * */
    private int currentAyahPageNumber = 0 ;
    /*
        Quran Page fragment constructor
        @params
        columnCount is boolean for memorizing state of that fragment, int surahNumber is the surah number which we are going to display,
        quran_view_option_mode is page view mode (read or memorize),quran_view is the quran view type,aayah is aayah number
     */
    public static QuranPageFragment newInstance(boolean columnCount, int surahNumber, String quran_view_option_mode, String quran_view ,int aayah ) {
        // Static fields are assigned here rather than put into the Bundle, so creating a second
        // fragment changes the surah, modes and aayah seen by an existing one.
        QuranPageFragment fragment = new QuranPageFragment();
        Bundle args = new Bundle();
        args.putBoolean(IS_MEMORIZATION_MODE, columnCount);
        mSurahNumber = surahNumber;
        quranView = quran_view;
        quranViewOptionMode = quran_view_option_mode;
        fragment.setArguments(args);
        /*
        update aayah field to move quran view to this aayah
         */
        mAayah = aayah ;
        return fragment;
    }

    /**
     * Stores the listener in a static field, so the last call replaces the listener for all
     * instances.
     */
    public void setFontIconChangeObject(FontIconChangeStateInterface fontIconChangeObject) {
        mFontIconChangeStateInterface = fontIconChangeObject;
    }

    /*
        empty constructor
     */
    public QuranPageFragment() {
        // Required empty public constructor
    }

    /*
        @override fragment life cycle method onCreate override

     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the fragment stays in read mode, because mIsMemorizationMode defaults
        // to false.
        if (getArguments() != null) {
            mIsMemorizationMode = getArguments().getBoolean(IS_MEMORIZATION_MODE);
        }
    }

    /*
       @override fragment life cycle method onCreateView override

    */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views must be looked up before setBasicContents and the data task run, since both use
        // mViewPager, the panels and mLoading.
        View view = inflater.inflate(R.layout.fragment_quran_page, container, false);
        mContext = view.getContext();
        /*
            Starts Tutorial of memorizeMode and/or quran page
         */
        if (mIsMemorizationMode)
            QATutorialManager.getInstance(mContext).runTutorial(mContext, QATutorialManager.QATutorialState.MEMORIZE_MODE_IN_PAGE);
        else {
            QATutorialManager.getInstance(mContext).runTutorial(mContext, QATutorialManager.QATutorialState.READ_MODE);
        }
        mViewPager = (CustomViewPager) view.findViewById(R.id.view_pager_quran_text);
        mTechniquesToolsPanel = view.findViewById(R.id.ll_memorize_tools_technique);
        mAudioToolsContainer = view.findViewById(R.id.ll_audio_container);
        mTechniquesinnerPanel = view.findViewById(R.id.ll_techniques_panels);
        mFragment = this;
        mTechniquesToolsPanel.setVisibility(View.GONE);
        mAudioToolsContainer.setVisibility(View.GONE);
        // Read before FetchDataAsynTask starts because the task's memorization lookup uses it.
        type = QAPrefrencesManager.getInstance(mContext.getApplicationContext()).getUserLoginInfoBO().getQuran_type();
        mViewPager.addOnPageChangeListener(this);
        /*
            setBasicContents : sets basic fonts and click listeners for custom tool bars
         */
        setBasicContents(view);
        // A MediaPlayer left from an earlier view creation is released before a new one is made,
        // so only one player with this fragment's listeners exists per view.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        /*
        getting quran page content data through using async task
        share quran_page_adapter.java object with page fragment
         */
        new FetchDataAsynTask().execute();
        view.setOnKeyListener(this);
        // The root view must be focusable and hold focus for onKey to receive the back key.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        /*
           setmDoubleTapCallBack : listen to double tap and swipe events of the view pager
        */
        mViewPager.setmDoubleTapCallBack(this);
        mainScreen = container;
        return view;
    }

    /*
       @setBasicContents : sets basic fonts and click listeners for custom tool bars
    */
    void setBasicContents(View view) {
        mLoading = view.findViewById(R.id.ll_loading);
        // Loading view is shown until FetchDataAsynTask finishes, or hidden at once below when the
        // trial overlay replaces the content.
        mLoading.setVisibility(View.VISIBLE);
        view.findViewById(R.id.ll_previous).setOnClickListener(this);
        view.findViewById(R.id.ll_next).setOnClickListener(this);
        view.findViewById(R.id.ll_pause).setOnClickListener(this);
        view.findViewById(R.id.ll_stop).setOnClickListener(this);
        view.findViewById(R.id.rl_loop).setOnClickListener(this);
        view.findViewById(R.id.btn_close_audio_tools).setOnClickListener(this);
        view.findViewById(R.id.btn_techique).setOnClickListener(this);
        view.findViewById(R.id.ll_swipe).setOnClickListener(this);
        dropDown = (ImageView) view.findViewById(R.id.img_drop_down_menu);
        SwipeImage = (ImageView) view.findViewById(R.id.img_swipe);
        dropDown.setOnClickListener(this);
        view.findViewById(R.id.ll_audio_tools).setOnClickListener(this);
        pausePlayImage = (ImageView) view.findViewById(R.id.img_pause_play);
        loopCountTextView = (TextView) view.findViewById(R.id.tv_audio_loop_count);
        menusOptionsPopupWindow = new MenusOptionsPopupWindow(mContext, this);
        // Shows the starting repeat count of 1 on the loop button.
        loopCountTextView.setText("" + totalRepeatCount);
        /*
            user subscription status
         */
        try{
            isTrialExpired = QAUserManager.getInstance().isSubscriptionExpired();
            boolean isTrialUser = QAUserManager.getInstance().isTrialUser() ;
            // With an expired subscription in memorization mode, the trial overlay covers the
            // page, the loading view is dropped and pager swiping is off; its close icon finishes
            // the activity and its button starts the purchase callback.
            if (mIsMemorizationMode && isTrialExpired) {
                trialView = view.findViewById(R.id.ll_trial_view);
                trialView.setVisibility(View.VISIBLE);
                if(isTrialUser) {
                    ((TextView)trialView.findViewById(R.id.textView5)).setText("Trial has expired");
                }else {
                    ((TextView)trialView.findViewById(R.id.textView5)).setText("Subscription has expired");
                }
                Button btn_close =(Button) view.findViewById(R.id.ll_trial_view).findViewById(R.id.btn_trial_ok) ;
                btn_close.setText(String.format("START MY MEMORIZATION"));
                ImageView imgclose = (ImageView) view.findViewById(R.id.ll_trial_view).findViewById(R.id.img_close);
                imgclose.setOnClickListener(this);
                view.findViewById(R.id.btn_trial_ok).setOnClickListener(this);
                mLoading.setVisibility(View.GONE);
                mViewPager.setSwipeable(false);
            }
            // Any exception from the user manager or the font lookups is caught below, so a
            // failure here leaves the fonts unset without stopping view creation.
            setFonts(view);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /*
        @setFonts methods : sets english fonts in view pager toolsbar
     */
    void setFonts(View view) {
        ((TextView) view.findViewById(R.id.tv_start_end_message)).setTypeface(FontUtils.getEnglishFont300(mContext.getApplicationContext()));
        ((TextView) view.findViewById(R.id.tv_stop_reading)).setTypeface(FontUtils.getEnglishFont500(mContext.getApplicationContext()));
        ((TextView) view.findViewById(R.id.btn_techique)).setTypeface(FontUtils.getEnglishFont(mContext.getApplicationContext()));
        ((TextView) view.findViewById(R.id.tv_swipe)).setTypeface(FontUtils.getEnglishFont300(mContext.getApplicationContext()));
        ((TextView) view.findViewById(R.id.tv_audio)).setTypeface(FontUtils.getEnglishFont300(mContext.getApplicationContext()));
        ((TextView) mAudioToolsContainer.findViewById(R.id.btn_close_audio_tools)).setTypeface(FontUtils.getEnglishSans300Font(mContext.getApplicationContext()));
        ((TextView) mAudioToolsContainer.findViewById(R.id.tv_audio_loop_count)).setTypeface(FontUtils.getEnglishFont300(mContext.getApplicationContext()));

    }

    /*
        @playeAudio methods to play audio on the given ayah number
        @param @ayah is ayah for which we want to play audio

     */

    private void playeAudio(int ayah) {
        // Plays one aayah within the current range. Audio is accepted only when a record exists
        // for it, the aayah is not past the range end, and, in memorization mode, not before the
        // range start. Downloaded audio is prepared synchronously and started here; remote audio
        // is prepared asynchronously and started in onPrepared. The first-play toast shows once
        // each time isToastShowEnabled is set again.
        try {
            /*
            getting audio file status and uri from data source
             */
            AudioBO audioBO = QADataSource.getAudioFileStatus(mMemorizationBO.getSurah(), ayah, QAPrefrencesManager.selectedReciter);
            // Example: a range of 3 to 7 in memorization mode accepts 3 through 7; asking for 8 or
            // 2 takes the else branch, which leaves the player paused.
            if (audioBO != null && ayah <= mMemorizationBO.getEndAayah() && (!mIsMemorizationMode || ayah >= mMemorizationBO.getStartAayah())) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    pausePlayImage.setBackground(ContextCompat.getDrawable(mContext, R.drawable.audio_pause));
                } else
                    pausePlayImage.setBackgroundDrawable(ContextCompat.getDrawable(mContext, R.drawable.audio_pause));

                isPaused = false;
                // reset returns the player to its idle state so a new data source can be set even
                // while the previous aayah is playing or prepared.
                mediaPlayer.reset();
                if (audioBO.getDownloadStatus()) {

                    /*
                    audio is downloaded
                     */
                    mediaPlayer.setDataSource(audioBO.getAudioPath());
                    mediaPlayer.prepare();
                    mediaPlayer.start();
                    if(isToastShowEnabled) {
                        isToastShowEnabled = false;
                        CommonUtils.showToast(mContext,mContext.getResources().getString(R.string.audio_message_1)  +" "+ayah,Gravity.CENTER);
                    }
                } else if (NetworkUtils.isNetworkAvailable(mContext)) {
                    /*
                    audio uri for streaming alternative
                     */
                    if(isToastShowEnabled) {
                        isToastShowEnabled = false;
                        CommonUtils.showToast(mContext,mContext.getResources().getString(R.string.audio_message_2) +" "+ ayah,Gravity.CENTER);
                    }
                    mediaPlayer.setDataSource(audioBO.getUrlPath());
                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    mediaPlayer.prepareAsync();
                } else {
                    CommonUtils.showCustomeAlertWithStatus(mContext.getResources().getString(R.string.network_not_found), mContext);
                }
                // Recorded even when no network was found, so pressing play later retries the same
                // aayah.
                currentAyahPlaying = ayah;

            } else {
                // Stops at the range edge: the icon goes back to play and the player is paused.
                // Example: range end 7 and next from 7 asks for 8, so currentAyahPlaying becomes 7
                // again and play restarts the last aayah rather than going past it.
                isEndOccured = true;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    pausePlayImage.setBackground(ContextCompat.getDrawable(mContext, R.drawable.audio_play));
                } else
                    pausePlayImage.setBackgroundDrawable(ContextCompat.getDrawable(mContext, R.drawable.audio_play));
                mediaPlayer.pause();
                isPaused = true;
                if (ayah > mMemorizationBO.getEndAayah())
                    currentAyahPlaying = ayah - 1;

            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            showPlayIcon();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            showPlayIcon();
        } catch (IOException e) {
            e.printStackTrace();
            showPlayIcon();
        }catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Setting the background needs setBackground on Jelly Bean and later and setBackgroundDrawable
     * on older versions; the same split is repeated wherever icons change.
     */
    private void showPlayIcon() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            pausePlayImage.setBackground(ContextCompat.getDrawable(mContext, R.drawable.audio_play));
        } else
            pausePlayImage.setBackgroundDrawable(ContextCompat.getDrawable(mContext, R.drawable.audio_play));
    }


    /*
        @override onAttach method of fragment life cycle
    */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }
    /*
       @override onDestroy method of fragment life cycle
    */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The player is stopped and released before popups are dismissed so no audio keeps playing
        // after the fragment is gone; any failure here is only logged.
        try {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
            }
            dissMissPopup();
            mViewPager.setSwipeable(false);
            // The shared static view is cleared only when this fragment's own activity is
            // finishing, so a container set by another live screen is kept.
            if (mainScreen != null && getActivity() != null && mainScreen.getContext() == getActivity() && getActivity().isFinishing())
                mainScreen = null;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isStartMarked() {
        return isStartMarked;
    }

    public void setIsStartMarked(boolean isStartMarked) {
        this.isStartMarked = isStartMarked;
    }

    public boolean isEndMarked() {
        return isEndMarked;
    }

    public void setIsEndMarked(boolean isEndMarked) {
        this.isEndMarked = isEndMarked;
    }

    /*
        @override onDetach method of fragment life cycle
    */
    @Override
    public void onDetach() {
        super.onDetach();
    }

    /*
        @override onPause method of fragment life cycle
    */
    @Override
    public void onPause() {
        super.onPause();
    }

    /*
       <override>
        click call back for marking the start and end of the memorization range
    */
    @Override
    public void OnClick(MemorizeClickBO clickBO) {

            // Taps mark the range in read mode, or in memorization mode while the subscription is
            // valid; an expired memorization page ignores them.
            if (!isTrialExpired || !mIsMemorizationMode) {

                if (!isStartMarked) {
                /*
                    memo start marked
                 */
                    mMemorizationBO.setStartAayah(clickBO.getAayah());
                    mMemorizationBO.setStartIndex(clickBO.getsIndex());
                    mMemorizationBO.setStartPageNum(clickBO.getPageNumber());
                    mMemorizationBO.setSurah(clickBO.getSurah());
                    mMemorizationBO.setQuranScript(QuranTypeSelectionDialog.getQuranScriptType(type));
                    mMemorizationBO.setStartTextId(clickBO.getTextViewId());
                    mViewPager.setRightLimit(pageNumber);
                    currentAyahPlaying=clickBO.getAayah();
                    isStartMarked = true;
                    // In surah 1 a start tap on aayah 2 is stored as aayah 1, so the range begins
                    // at the surah's first aayah.
                    if (clickBO.getSurah() == 1 && clickBO.getAayah() == 2)
                        mMemorizationBO.setStartAayah(1);

                } else if (!isEndMarked) {
                    /*
                        memo end marked
                     */
                    mMemorizationBO.setEndAayah(clickBO.getAayah());
                    mMemorizationBO.setEndIndex(clickBO.geteIndex());
                    mMemorizationBO.setEndPageNum(clickBO.getPageNumber());
                    mMemorizationBO.setSurah(clickBO.getSurah());
                    isEndMarked = true;
                    mMemorizationBO.setEndTextId(clickBO.getTextViewId());
                    mViewPager.setLeftLimit(pageNumber);
                    mTechniquesToolsPanel.setVisibility(View.VISIBLE);
                    /*
                        count characters of the range, compute hasnat points and save the record
                     */
                    long startTime = System.currentTimeMillis() / 1000;
                    mMemorizationBO.setStartTime(startTime);
                    new FetchNoCharacter().execute();
                    /*
                       download audio file for marked memo range
                    */
                    FileDownloader.downloadFile(mContext.getApplicationContext(), mMemorizationBO);
                    // The host activity, when it implements BlockTouchCallBack, is told to block
                    // touches while a range is active; ClearState unblocks them.
                    if (mContext instanceof BlockTouchCallBack)
                        ((BlockTouchCallBack) mContext).blockCall(true);
                    adapter.notifyDataSetChanged();
                    QuranPageAdapter.userInteraction = false;
                    // Re-selects the range start so selectedSurah and selectedAayah point to it
                    // and the audio menu begins there.
                    OnAayahSelection(mMemorizationBO.getSurah(), mMemorizationBO.getStartAayah());

                    try {

                        // Analytics for the new lesson; the script and design names are picked by
                        // index, so the saved quran type must be 0 to 3 and the design 0 to 2,
                        // otherwise the array lookup throws and the catch below drops the event.
                        HashMap<String, Object> prodViewedAction = new HashMap<String, Object>();
                        QAUserManager.getInstance().updateCleverTapUserProfile();
                        prodViewedAction.put(QAConstants.CleverTap.Events.LESSON_CREATED_SURAH, mMemorizationBO.getSurah());
                        prodViewedAction.put(QAConstants.CleverTap.Events.LESSON_CREATED_START_AAYAH,mMemorizationBO.getStartAayah());
                        prodViewedAction.put(QAConstants.CleverTap.Events.LESSON_CREATED_END_AAYAH,mMemorizationBO.getEndAayah());
                        String[] SCRIPT_LAYOUT_NAMES = {"MADINA_QURAN_TYPE", "URDU_13_QURAN_TYPE", "URDU_15_QURAN_TYPE", "URDU_17_QURAN_TYPE"};
                        prodViewedAction.put(QAConstants.CleverTap.Events.LESSON_CREATED_QURAN_SCRIPT,SCRIPT_LAYOUT_NAMES[QAPrefrencesManager.getInstance(mContext).getUserLoginInfoBO().getQuran_type()]);
                        String[] DESIGN_LAYOUT_NAMES = {"NORMAL_QURAN_DESIGN", "TRADITIONAL_QURAN_DESIGN", "LINEBYLINE_QURAN_DESIGN"};
                        prodViewedAction.put(QAConstants.CleverTap.Events.LESSON_CREATED_QURAN_DESIGN,DESIGN_LAYOUT_NAMES[QAPrefrencesManager.getInstance(mContext).getUserLoginInfoBO().getQuran_design()]) ;
                        QAUserManager.getInstance().updateCleverTapUserProfile(QAConstants.CleverTap.Profile.TOTAL_LESSONS_CREATED,1);
                        QAUserManager.getInstance().getCleverTapObj(mContext.getApplicationContext()).event.push(QAConstants.CleverTap.Events.LESSON_CREATED, prodViewedAction);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
    }

    /*
       @getEndSpanableString: return bold span text of "end" from surround text
    */
    public Spannable getEndSpanableString() {
        // The qa_tap_end text must contain "end"; indexOf returns -1 otherwise and setSpan then
        // throws. Bold covers the three letters from the first match.
        Spannable wordtoSpan = new SpannableString(mContext.getString(R.string.qa_tap_end));
        int index = wordtoSpan.toString().indexOf("end");
        StyleSpan span = new StyleSpan(Typeface.BOLD);
        wordtoSpan.setSpan(span, index, index + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return wordtoSpan;
    }
    /*
       getStartSpanableString : return bold span text of "start" from surround text
    */
    public Spannable getStartSpanableString() {
        // Same rule for "start": the five letters from its first match are made bold, and the text
        // must contain the word.
        Spannable wordtoSpan = new SpannableString(mContext.getString(R.string.qa_tap_start));
        int index = wordtoSpan.toString().indexOf("start");
        StyleSpan span = new StyleSpan(android.graphics.Typeface.BOLD);
        wordtoSpan.setSpan(span, index, index + 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return wordtoSpan;
    }
   /*
    * @ int selectedAayah : selected  aayah number for menu option
    * */
   int selectedAayah , selectedSurah  ;
    /*
     @override
     Aayah selection interface method
     @param selectedSurah ,Aayah
    */
    @Override
    public void OnAayahSelection(int surah, int aayah) {

        // Both modes store the selection the same way.
        if (mIsMemorizationMode) {
            selectedAayah = aayah;
            selectedSurah = surah;
        } else if (!mIsMemorizationMode) {
                selectedAayah = aayah;
                selectedSurah = surah;
             }
        /*
         assign selected surah to global surah for refresh Quran view activity
         */
        Log.d("ON_AAYAH_SELECTION","Surah = "+surah+" Aayah = "+aayah) ;
        Log.d("ON_AAYAH_SELECTION","Surah = "+selectedSurah+" Aayah = "+selectedAayah);
        // Both the static surah of this fragment and the activity's static surah follow the
        // selection, so a later refresh of the Quran view opens this surah.
        mSurahNumber = surah ;
        QuranViewActivity.mSurahNumber = surah;

    }
   /*
     for hiding keyboard
   */
    private void hideKeyboard() {
        // Uses the fragment's own view token, so it needs an attached activity and a created view.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
    }
   /*
     DoubleTapCallBack : invoked on double tap in view pager
     @param MotionEvent ev : gesture event to get coordinate
    */
    @Override
    public void onDoubleTap(MotionEvent ev) {
    /*
    user interaction with the adapter is off in read mode, or when the range is marked and memorization is selected
     */
        if (isEndMarked()&&QuranPageAdapter.isMemorizationSelected || !mIsMemorizationMode) {
            // Adapter tap handling is switched off in read mode and once a marked range is in
            // memorization; it stays on while marking in memorization mode.
            QuranPageAdapter.userInteraction = false;
        } else {
            QuranPageAdapter.userInteraction = true;
        }
        /*
         assign selected surah to global surah for refresh Quran view activity
         */
        mSurahNumber = selectedSurah ;
        QuranViewActivity.mSurahNumber = selectedSurah;
    /*
       In this condition popup window will be show and start audio from the selected ayah
    */



        if (mIsMemorizationMode && isEndMarked() && mMemorizationBO.getSurah() == selectedSurah && selectedAayah >= mMemorizationBO.getStartAayah() && selectedAayah <= mMemorizationBO.getEndAayah()) {
            Log.d("ON_DOUBLETAP","If Case -> Surah = "+selectedSurah+" Aayah = "+selectedAayah) ;
            currentAyahPlaying = selectedAayah;
            if (menusOptionsPopupWindow != null) {
                if (menusOptionsPopupWindow.isShowing()) {
                    menusOptionsPopupWindow.dismiss();
                }
                menusOptionsPopupWindow.setMenuOptions(quranViewOptionMode, isEndMarked());
                // The menu is shown 60 pixels below the tap's y coordinate, centred horizontally;
                // an open menu is dismissed first so it moves to the new tap.
                menusOptionsPopupWindow.showAtLocation(menusOptionsPopupWindow.getContentView(), Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, (int) ev.getY() + 60);

            }
        } else if (!mIsMemorizationMode) {
       /*
           In read mode, set a range of 20 aayahs from the selected aayah and download its audio
          */
            /*
                enable show toast message for audio download
             */
            isToastShowEnabled = true ;
          mMemorizationBO.setSurah(selectedSurah);
            mMemorizationBO.setStartAayah(selectedAayah);
            mMemorizationBO.setEndAayah(selectedAayah + 20);
           currentAyahPlaying = selectedAayah;
            FileDownloader.downloadFile(mContext.getApplicationContext(), mMemorizationBO);

            if (menusOptionsPopupWindow != null) {
                if (menusOptionsPopupWindow.isShowing()) {
                    menusOptionsPopupWindow.dismiss();
                }
                menusOptionsPopupWindow.setLastAyah(selectedAayah);
                // With no aayah selected (0) the menu's last aayah falls back to 1, which is what
                // StopReadingDialog later receives.
                if(selectedAayah == 0 ){
                    menusOptionsPopupWindow.setLastAyah(1);
                }

                menusOptionsPopupWindow.setMenuOptions(quranViewOptionMode, isEndMarked());
                menusOptionsPopupWindow.showAtLocation(menusOptionsPopupWindow.getContentView(), Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, (int) ev.getY() + 60);
            }
        } else {
            Log.d("ON__DOUBLETAP","Else Case -> Surah = "+selectedSurah+" Aayah = "+selectedAayah) ;
            /*
                Dismiss popup if currently selected aayah is not within recorded range
             */
            if(menusOptionsPopupWindow!= null && menusOptionsPopupWindow.isShowing())
                menusOptionsPopupWindow.dismiss();
        }
    }
      /*
       @override (swipe event listeners)
       right to left
    */
    @Override
    public void onSwipeRightToLeft() {
        Log.d("SWAP","RIGHT TO LEFT");
            // Right-to-left swipe: with the swipe option on, hand mode moves on the current page;
            // the position is turned back into a page count by count minus position.
            if (isSwipeEnabled) {
                adapter.enableHandMode(adapter.getCount() - pageNumber, mMemorizationBO, false, true);
                adapter.setIsSwipeOptionEnabled(isSwipeEnabled);
            }
        }

    /*
       @override
       left to right
    */
    @Override
    public void onSwipeLeftToRight() {
        Log.d("SWAP","LEFT TO RIGHT");
            // Left-to-right swipe does the same with the direction flag false.
            if (isSwipeEnabled) {
                adapter.enableHandMode(adapter.getCount() - pageNumber, mMemorizationBO, false, false);
                adapter.setIsSwipeOptionEnabled(isSwipeEnabled);
            }
        }
    /*
      @override
      on single tap dissmiss popup window
    */

    @Override
    public void onSingleTap() {
        // A single tap anywhere on the pager closes the menu popup.
        if(menusOptionsPopupWindow!= null && menusOptionsPopupWindow.isShowing())
            menusOptionsPopupWindow.dismiss();
    }

    /*
       @override
       on page Scrolled call back method, saves the last reading position
    */

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Called repeatedly during a drag, so the last reading position is rewritten on every
        // scroll step; it needs the adapter, which is set before the pager can scroll.
        QuranPageAdapter.userInteraction = false;
        setLastReadingPosition(adapter.getCurrentSurahPage(position));
        }
        /*
        @override
        on page Selected
     */
        @Override
       public void onPageSelected ( int position){
            QuranPageAdapter.userInteraction = false;
            setLastReadingPosition(adapter.getCurrentSurahPage(position));
            // From here on pageNumber is the pager position, not a page number; other methods
            // convert with adapter count minus pageNumber.
            pageNumber = position;
            mViewPager.currentItem = pageNumber;
              // In read mode the selected surah follows the page shown; in memorization mode it
              // stays on the marked range.
              if(!mIsMemorizationMode) {
            selectedSurah = adapter.getSelectSurah(pageNumber);
              }

        }
    /*
     * ** Update the current state of ** * current Surah
     * current Aayah
     * current Juz
     * current page
     * last read at
     */
    private void setLastReadingPosition(SurahPageBO surahPageInfo){
        // Saves the page's first aayah, first surah, juz, page number and the time in seconds to
        // both the current user's state and shared preferences under the cs_ keys. The page must
        // list at least one aayah and its first surah number must be numeric, otherwise get(0) or
        // parseInt throws.
        Calendar calendar = Calendar.getInstance();
        Date now = calendar.getTime();
        Timestamp currentTimestamp = new Timestamp(now.getTime());
        int aayah = surahPageInfo.ayasNumbersList.get(0);
        int juz = surahPageInfo.getJuz() ;
        int page = surahPageInfo.getPagenumber();
        String surah = surahPageInfo.getSurahNumberList()[0];
        // Integer division already drops the milliseconds, e.g. 1500000000999 ms gives 1500000000.
        long lastReadAt = (long) Math.floor(currentTimestamp.getTime() / 1000);
        Log.d("CurrentTimeStamp",""+currentTimestamp.getTime());
        Log.d("CurrentSurah",""+surah);
        Log.d("CurrentAayah",""+aayah);
        Log.d("CurrentPage",""+page);
        Log.d("CurrentJuz",""+juz);
        QAUserManager.getInstance().getCurrentUser().getCurrentState().setAyah(aayah);
        QAPrefrencesManager.getInstance(mContext).setSharedPreference("cs_aayah" , aayah);
        QAUserManager.getInstance().getCurrentUser().getCurrentState().setSurah(Integer.parseInt(surah));
        QAPrefrencesManager.getInstance(mContext).setSharedPreference("cs_surah" , Integer.parseInt(surah));
        QAUserManager.getInstance().getCurrentUser().getCurrentState().setJuz(juz);
        QAPrefrencesManager.getInstance(mContext).setSharedPreference("cs_juz" , juz);
        QAUserManager.getInstance().getCurrentUser().getCurrentState().setPage(page);
        QAPrefrencesManager.getInstance(mContext).setSharedPreference("cs_page" , page);
        QAUserManager.getInstance().getCurrentUser().getCurrentState().setLastReadAt(lastReadAt);
        QAPrefrencesManager.getInstance(mContext).setSharedPreference("cs_last_read_at" ,lastReadAt);
    }

    /*
        @override
        on page scroll state changed
     */
    @Override
     public void onPageScrollStateChanged ( int state){
           QuranPageAdapter.userInteraction = false;
        }

   /*
       Memorization Call Back interfaces
       1. memorize Done

    * */
    @Override
    public void OnMemorizedClicked() {
        // The old player is replaced first so no audio keeps playing under the done screen.
        setNewMediaPlayerInstance();
        /*
         assign selected surah to global surah for refresh Quran view activity
         */
        QuranViewActivity.mSurahNumber = selectedSurah;
        isMemorizeDoneDialog = true;
        // The done screen opens only when no other flow is showing; the fragment and range are
        // passed through a static setter right after startActivity, which runs before the new
        // activity's lifecycle callbacks on the main thread.
        if(!isPopupOnTheScreen) {
            isPopupOnTheScreen = true;
            startActivity(new Intent(getActivity(), QAMemorizationDoneActiviy.class));
            QAMemorizationDoneActiviy.setActivityParameter(mMemorizationBO, this);
        }
    }

    /*
        2. memorize cancel
     */
    @Override
    public void OnQuitClicked() {
        // Same pattern as done: fresh player, surah kept for refresh, and isMemorizeDoneDialog
        // false so a confirmation in OnClickYes deletes the range.
        setNewMediaPlayerInstance();
        /*
         assign selected surah to global surah for refresh Quran view activity
         */
        QuranViewActivity.mSurahNumber = selectedSurah;
        isMemorizeDoneDialog = false;
        if(!isPopupOnTheScreen) {
            isPopupOnTheScreen = true;
            MemorizationQuitDialog memorizationQuitDialog = new MemorizationQuitDialog(mContext, this);
            memorizationQuitDialog.btn_yes_memorize_quit();
        }
    }

    @Override
    public void OnPlanChangeClicked() {
        setNewMediaPlayerInstance();
        /*
         assign selected surah to global surah for refresh Quran view activity
         */
        QuranViewActivity.mSurahNumber = selectedSurah;
        isMemorizeDoneDialog = false;
        try {

            // With an unfinished guided lesson for this surah, or when CURRENT_SURAH_NUMBER is 0,
            // the quit dialog handles the range before the guided plan opens; otherwise the range
            // is cleared, its record and the surah's guided lessons are deleted, and the plan
            // opens directly.
            UserLesson lessons = QADataSource.getInCompletedLesson(mContext, selectedSurah);
            if(lessons !=null || QAConstants.CURRENT_SURAH_NUMBER ==0){
                if(!isPopupOnTheScreen) {
                    isPopupOnTheScreen = true;
                    MemorizationQuitDialog memorizationQuitDialog = new MemorizationQuitDialog(mContext, this);
                    memorizationQuitDialog.btn_yes_memorize_quit();
                    startGuidedPlanActivity();
                }
            }else {
                ClearState();
                // Deletion uses the id that FetchNoCharacter stored on the range when it saved the
                // record.
                QADataSource.deleteMemorizationRecord(mContext, mMemorizationBO.getId());
                /*
                    remove all memorization lesson Count
                 */
                QADataSource.removeGuidedLessons(mContext, selectedSurah);
                startGuidedPlanActivity();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void startGuidedPlanActivity(){
        // Opens the guided plan for the selected surah with a flag saying the Quran view is
        // already open; NEW_TASK lets the start work from a context that may not be an activity.
        Intent guidedMemoIntent = new Intent(mContext, QAGuidedMemorizationActivity.class);
        Bundle args = new Bundle();
        args.putInt("surahNum", selectedSurah);
        args.putBoolean("isAlreadyinQuranView", true);
        guidedMemoIntent.putExtras(args);
        guidedMemoIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(guidedMemoIntent);
    }

    /**
     * Replaces the player with a new one carrying the same listeners, which drops any playing
     * audio, pending asynchronous preparation and data source; after this the next play must go
     * through playeAudio.
     */
    private void setNewMediaPlayerInstance() {
        mediaPlayer.stop();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
        }
    }
         /*
             ClearState : reset memo tool number and player to default state
          */

    void ClearState() {
        // Returns the page to its unmarked state: range data is cleared in the adapter, pager
        // limits cover all pages again, tool panels and the menu are hidden, swiping is restored,
        // the swipe icon and host touch blocking are reset, and pages are redrawn.
        isStartMarked = false;
        isEndMarked = false;
        adapter.clearMemorizeData();
        mViewPager.setRightLimit(adapter.getCount());
        mViewPager.setLeftLimit(0);
        mTechniquesToolsPanel.setVisibility(View.GONE);
        mAudioToolsContainer.setVisibility(View.GONE);
        isInfodialogVisible = false;
        mViewPager.setSwipeable(true);
        if (menusOptionsPopupWindow != null && menusOptionsPopupWindow.isShowing())
            menusOptionsPopupWindow.dismiss();
        isSwipeEnabled = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            SwipeImage.setBackground(ContextCompat.getDrawable(mContext, R.drawable.swipe));
        } else
            SwipeImage.setBackgroundDrawable(ContextCompat.getDrawable(mContext, R.drawable.swipe));
        if (mContext instanceof BlockTouchCallBack)
            ((BlockTouchCallBack) mContext).blockCall(false);
        adapter.notifyDataSetChanged();
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // When the pager moves away from this page while it is shown, audio pauses and the menu
        // closes; a fragment not yet visible is left untouched.
        if(this.isVisible() && mediaPlayer != null && mediaPlayer.isPlaying() && !isVisibleToUser) {
            mediaPlayer.pause();
        }
        if (this.isVisible() && !isVisibleToUser)
            dissMissPopup();
    }
    public void dissMissPopup(){
        try{
            // Any exception while dismissing is ignored, since this also runs from onDestroy when
            // the window may already be gone.
            if(menusOptionsPopupWindow!=null && menusOptionsPopupWindow.isShowing())
                menusOptionsPopupWindow.dismiss();
        }catch (Exception ex){
        }
    }
    /*
        @override onClick method
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_close:
                dissMissPopup();
                getActivity().finish();
                break;
            case R.id.btn_close_audio_tools: {
                // Closing audio tools brings back the techniques panel only in memorization mode;
                // read mode has no techniques panel.
                if (mIsMemorizationMode)
                    mTechniquesToolsPanel.setVisibility(View.VISIBLE);
                mAudioToolsContainer.setVisibility(View.GONE);
            }
            break;
            case R.id.ll_audio_tools: {
                /*
                    enable toast message for audio
                 */
                isToastShowEnabled = true ;
                mTechniquesToolsPanel.setVisibility(View.GONE);
                mAudioToolsContainer.setVisibility(View.VISIBLE);
            }
            break;
            case R.id.ll_previous:
                // Moves one aayah back; playeAudio rejects it and pauses when that goes before the
                // range start in memorization mode.
                playeAudio(currentAyahPlaying - 1);
                break;
            case R.id.ll_pause: {
                // Three cases: playing is paused; paused is resumed in place, or replayed from
                // currentAyahPlaying when isReset is set; anything else, such as after stop or on
                // first press, plays currentAyahPlaying from the start.
                if (mediaPlayer.isPlaying() && !isPaused) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        pausePlayImage.setBackground(ContextCompat.getDrawable(mContext, R.drawable.audio_play));
                    } else
                        pausePlayImage.setBackgroundDrawable(ContextCompat.getDrawable(mContext, R.drawable.audio_play));
                    mediaPlayer.pause();
                    isPaused = true;

                } else if (isPaused) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        pausePlayImage.setBackground(ContextCompat.getDrawable(mContext, R.drawable.audio_pause));

                    } else
                        pausePlayImage.setBackgroundDrawable(ContextCompat.getDrawable(mContext, R.drawable.audio_pause));
                    if (isReset) {
                        playeAudio(currentAyahPlaying);
                        isReset = false;
                    } else
                        mediaPlayer.start();

                    isPaused = false;
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        pausePlayImage.setBackground(ContextCompat.getDrawable(mContext, R.drawable.audio_pause));
                    } else
                        pausePlayImage.setBackgroundDrawable(ContextCompat.getDrawable(mContext, R.drawable.audio_pause));
                    playeAudio(currentAyahPlaying);
                }

                // Records a listen event, tagged read or memorize by mode, on every press of this
                // button, whether it paused or played.
                HashMap<String, Object> prodViewedAction2 = new HashMap<String, Object>();
                QAUserManager.getInstance().updateCleverTapUserProfile();
                prodViewedAction2.put(QAConstants.CleverTap.Events.AUDIO_LISTENED_MODE, QAConstants.CleverTap.Events.AUDIO_LISTNED_MODE_LISTEN);

                if(!mIsMemorizationMode)
                    prodViewedAction2.put(QAConstants.CleverTap.Events.AUDIO_SELECTED_SELECTION, QAConstants.CleverTap.Events.AUDIO_SELECTED_SELECTION_READ);
                else
                    prodViewedAction2.put(QAConstants.CleverTap.Events.AUDIO_SELECTED_SELECTION, QAConstants.CleverTap.Events.AUDIO_SELECTED_SELECTION_MEMORIZE);

                QAUserManager.getInstance().getCleverTapObj(mContext).event.push(QAConstants.CleverTap.Events.AUDIO_LISTNED,prodViewedAction2);
            }
            break;
            case R.id.ll_stop:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    pausePlayImage.setBackground(ContextCompat.getDrawable(mContext, R.drawable.audio_play));
                } else
                    pausePlayImage.setBackgroundDrawable(ContextCompat.getDrawable(mContext, R.drawable.audio_play));
                // isPaused is cleared after stop so the next press of the play button takes the
                // last branch and prepares the aayah again, since a stopped player cannot just be
                // started.
                mediaPlayer.stop();
                isPaused = false;
                break;
            case R.id.ll_next:
                // Moves one aayah forward; past the range end playeAudio keeps the current aayah
                // and pauses.
                playeAudio(currentAyahPlaying + 1);
                break;
            case R.id.rl_loop: {
                // Cycles the repeat count: from 10 the next press gives 11 % 11 = 0, and from 0
                // the next gives 1. With 0, onCompletion keeps repeating the same aayah.
                totalRepeatCount++;
                totalRepeatCount = totalRepeatCount % this.maxRepeatCount;
                loopCountTextView.setText("" + totalRepeatCount);
                try {
                    HashMap<String, Object> prodViewedAction3 = new HashMap<String, Object>();
                    QAUserManager.getInstance().updateCleverTapUserProfile();
                    prodViewedAction3.put(QAConstants.CleverTap.Events.AUDIO_LISTENED_MODE, QAConstants.CleverTap.Events.AUDIO_LISTNED_MODE_REPEATLOOP);
                    prodViewedAction3.put(QAConstants.CleverTap.Events.AUDIO_LISTENED_COUNT,String.valueOf(totalRepeatCount));

                    if(!mIsMemorizationMode)
                        prodViewedAction3.put(QAConstants.CleverTap.Events.AUDIO_SELECTED_SELECTION, QAConstants.CleverTap.Events.AUDIO_SELECTED_SELECTION_READ);
                    else
                        prodViewedAction3.put(QAConstants.CleverTap.Events.AUDIO_SELECTED_SELECTION, QAConstants.CleverTap.Events.AUDIO_SELECTED_SELECTION_MEMORIZE);

                    QAUserManager.getInstance().getCleverTapObj(mContext).event.push(QAConstants.CleverTap.Events.AUDIO_LISTNED, prodViewedAction3);
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
            break;
            case R.id.btn_trial_ok: {

                HashMap<String, Object> prodViewedAction = new HashMap<String, Object>();
                QAUserManager.getInstance().updateCleverTapUserProfile();
                prodViewedAction.put(QAConstants.CleverTap.Events.PURCHASE_NOW_LOCATION, QAConstants.CleverTap.Events.PURCHASE_NOW_LOCATION_EXPIRE_POPUP);
                QAUserManager.getInstance().getCleverTapObj(getContext()).event.push(QAConstants.CleverTap.Events.PURCHASE_NOW, prodViewedAction);

                // Purchase starts in the host activity only when it implements BlockTouchCallBack;
                // otherwise only the analytics event is sent.
                if (mContext instanceof BlockTouchCallBack)
                    ((BlockTouchCallBack) mContext).inAppBuyCallBack();
                break;
            }
            case R.id.img_drop_down_menu:
            case R.id.btn_techique: {
                // The arrow and the techniques button both toggle the inner panel; the arrow is
                // turned 180 degrees while the panel is hidden and 0 while shown.
                if (mTechniquesinnerPanel.getVisibility() == View.VISIBLE) {
                    mTechniquesinnerPanel.setVisibility(View.GONE);
                    dropDown.setImageResource(R.drawable.icon_down_copy);
                    dropDown.setRotation(180f);
                } else {
                    mTechniquesinnerPanel.setVisibility(View.VISIBLE);
                    dropDown.setImageResource(R.drawable.icon_down_copy);
                    dropDown.setRotation(0f);
                }
                break;
            }
            case R.id.ll_swipe: {
                // Turning the swipe option on disables the pager's own paging so the swipe
                // gestures drive the adapter's hand mode instead, and off restores paging; the
                // host is told so it can change its icon.
                isSwipeEnabled = !isSwipeEnabled;
                mViewPager.setSwipeable(!isSwipeEnabled);
                if (mFontIconChangeStateInterface != null)
                    mFontIconChangeStateInterface.setFontIconChangeState(isSwipeEnabled);
                if (isSwipeEnabled) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                        SwipeImage.setBackground(ContextCompat.getDrawable(mContext, R.drawable.swipe_diabled));
                    else
                        SwipeImage.setBackgroundDrawable(ContextCompat.getDrawable(mContext, R.drawable.swipe_diabled));
                    adapter.setIsSwipeOptionEnabled(isSwipeEnabled);
                    adapter.notifyDataSetChanged();
                    // Pages are redrawn before hand mode is applied to the current page, with
                    // count minus position giving that page; e.g. count 10 at position 4 gives 6.
                    adapter.enableHandMode(adapter.getCount() - pageNumber, mMemorizationBO, true, true);
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                        SwipeImage.setBackground(ContextCompat.getDrawable(mContext, R.drawable.swipe));
                    else
                        SwipeImage.setBackgroundDrawable(ContextCompat.getDrawable(mContext, R.drawable.swipe));
                    adapter.setIsSwipeOptionEnabled(isSwipeEnabled);
                    adapter.notifyDataSetChanged();
                    adapter.disableHandMode(adapter.getCount() - pageNumber, mMemorizationBO);
                }
                QAUserManager.getInstance().updateCleverTapUserProfile();
                QAUserManager.getInstance().updateCleverTapUserProfile(QAConstants.CleverTap.Profile.TOTAL_TIMES_SWIPE_USED,1);
                QAUserManager.getInstance().getCleverTapObj(mContext).event.push(QAConstants.CleverTap.Events.SWIPE_USED);
            }
            break;
        }
    }

    /*
        @override interfaces for media player
        @on onPrepared on media player call back
     */
    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // Starts playback once asynchronous preparation finishes, the path used for streamed
        // audio.
        mediaPlayer.start();
    }

    /*
        @override for media player
        @on onCompletion on media player call back
     */
    @Override
    public void onCompletion(final MediaPlayer mediaPlayer) {
        // Counts a finished play and moves on only after totalRepeatCount plays. Example: count 3
        // replays aayah 5 after the first and second completions and moves to 6 on the third,
        // resetting the counter.
        currentRepeatCount++;
        if (currentRepeatCount >= totalRepeatCount && totalRepeatCount != 0) {
            currentAyahPlaying++;
            playeAudio(currentAyahPlaying);
            currentRepeatCount = 0;
        } else {
            playeAudio(currentAyahPlaying);
        }
    }

    /*
        @override
        click yes call back on yes button of popup
     */
    @Override
    public void OnClickYes(boolean show) {
        // Yes on a memorization dialog: a fresh player, the menu popup closed, then either done
        // (range cleared, record marked memorized, rate flag saved) or quit (range cleared, record
        // and guided lessons for the static surah deleted).
        setNewMediaPlayerInstance();
        /*
         assign selected surah to global surah for refresh Quran view activity
         */
        QuranViewActivity.mSurahNumber = selectedSurah;
        isPopupOnTheScreen = false;
        if (mIsMemorizationMode) {
            if (memorizePopupWindow != null && memorizePopupWindow.isShowing())
                memorizePopupWindow.dismiss();
            if (isMemorizeDoneDialog) {
                ClearState();
                QADataSource.updateMemorizationStatus(mContext, mMemorizationBO);
                /*
                    flag read in onResume to show the rate us dialog
                 */
                QAPrefrencesManager.getInstance(mContext).setSharedPreference("show_rate_dialog",show);
            } else {
                ClearState();
                QADataSource.deleteMemorizationRecord(mContext, mMemorizationBO.getId());
                QADataSource.removeGuidedLessons(mContext,mSurahNumber);
            }
        }
    }

    @Override
    public void OnClickNo() {
        // No only replaces the player and frees the guard so another flow can start; the marked
        // range stays.
        setNewMediaPlayerInstance();
        /*
         assign selected surah to global surah for refresh Quran view activity
         */
        QuranViewActivity.mSurahNumber = selectedSurah;
        isPopupOnTheScreen = false;
    }

    @Override
    public void OnPurchaseClick() {
        // Purchase from a dialog turns off the pending sync flag and closes the screen.
        QAConstants.IS_SYNC_REQUIRED = false;
        getActivity().finish();
    }

    /*
        @override keylistener methods
     */
    @Override
    public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {

        // Back is taken over only while a range is marked in memorization mode and no memorization
        // dialog is up; the dialog's flag stays set until Refresh, so later back presses pass
        // through.
        if (keyCode == KeyEvent.KEYCODE_BACK && isEndMarked() && mIsMemorizationMode && !isInfodialogVisible) {
            isInfodialogVisible = true;
            showMemorizationDialog();
            return true;
        }
        return false;
    }

    /*
        @showMemorizationDialog : start info dialog for memory workflow
     */

    public void showMemorizationDialog() {
        // A new popup is made on each call; the field keeps the latest so OnClickYes can dismiss
        // it.
        memorizePopupWindow = new MemorizePopupWindow(mContext, this);
        memorizePopupWindow.show();
    }


    /*
        for updating fragment state when dialog informing start and end points dismissed
     */
    @Override
    public void Refresh() {
        // Called when the start and end dialog closes, so the back key can open it again.
        isInfodialogVisible = false;
    }
    /*
        @enableMemorizationState: enable page view mode to memorization mode
     */
    void enableMemorizationState() {

        // Restores a saved range: audio starts at its first aayah, both marks are set so taps are
        // ignored, and the left limit is the right limit minus the pages the range spans. Example:
        // right limit 7, start page 3, end page 5 gives a left limit of 5.
        currentAyahPlaying = mMemorizationBO.getStartAayah();
        isStartMarked = true;
        isEndMarked = true;
        mViewPager.setLeftLimit(mViewPager.getRightLimit() - (mMemorizationBO.getEndPageNum() - mMemorizationBO.getStartPageNum()));
        if (mContext instanceof BlockTouchCallBack)
            ((BlockTouchCallBack) mContext).blockCall(true);
        mTechniquesToolsPanel.setVisibility(View.VISIBLE);
    }

    /*
         @override
         MenuOptionCallBack  interface methods for on click Menu optoins  sub menus
      */
    @Override
    public void onMenuClick(int id) {

        switch (id) {
            // Audio from the menu: the audio tools replace the techniques panel, playback restarts
            // at the selected aayah and the repeat counter restarts at 0.
            case R.id.ll_audio:
                mTechniquesToolsPanel.setVisibility(View.GONE);
                mAudioToolsContainer.setVisibility(View.VISIBLE);
                isToastShowEnabled = true;
                if (mediaPlayer!= null ) {
                    currentAyahPlaying = selectedAayah;
                    mediaPlayer.stop();
                    playeAudio(currentAyahPlaying);
                    currentRepeatCount = 0;
                }
                break;
            case R.id.ll_translate:
                try {
                    // The translation popup is placed at the bottom, lifted by the decor height
                    // minus the visible frame's bottom, e.g. 1920 minus 1200 gives 720 when that
                    // part is hidden. mContext must be an activity for the casts; any exception
                    // here is dropped.
                    TranslationPopupWindow translationPopupWindow = new TranslationPopupWindow(null,null,null,mContext,mMemorizationBO,currentAyahPlaying,mIsMemorizationMode);
                    Rect rect = new Rect();
                    ((Activity)mContext).getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                    int winHeight =  ((Activity)mContext).getWindow().getDecorView().getHeight();
                    translationPopupWindow.showAtLocation(translationPopupWindow.getContentView(), Gravity.BOTTOM, -5, winHeight - rect.bottom);
                    try {
                        HashMap<String, Object> prodViewedAction = new HashMap<String, Object>();
                        QAUserManager.getInstance().updateCleverTapUserProfile();

                        if(!mIsMemorizationMode)
                            prodViewedAction.put(QAConstants.CleverTap.Events.TRANSLATION_SELECTED_SELECTION, QAConstants.CleverTap.Events.TRANSLATION_SELECTED_SELECTION_READ);
                        else
                            prodViewedAction.put(QAConstants.CleverTap.Events.TRANSLATION_SELECTED_SELECTION, QAConstants.CleverTap.Events.TRANSLATION_SELECTED_SELECTION_MEMORIZE);

                        QAUserManager.getInstance().getCleverTapObj(mContext).event.push(QAConstants.CleverTap.Events.TRANSLATION_SELECTED, prodViewedAction);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }catch (Exception ex){

                }
                break;
            case R.id.ll_clear:
            {
                // Clear opens the cancel dialog; its yes goes to OnClickYes with
                // isMemorizeDoneDialog as last set.
                MemorizationCancelDialog mc = new MemorizationCancelDialog(mContext, this);
                mc.show();
            }
            break;
            case R.id.ll_done:
            {
                // Done opens the completion dialog when the saved mode is "memorize"; otherwise
                // the stop-reading dialog gets the selected surah and the last aayah the menu
                // recorded on double tap.
                if (QAUserManager.getInstance().getSettingQuranMode().equals("memorize"))
                {
                    MemorizationCompltedDialog md = new MemorizationCompltedDialog(mContext, this);
                    md.show();
                } else
                {

                    StopReadingDialog stopReadingDialog = new StopReadingDialog(mContext, selectedSurah, menusOptionsPopupWindow.getLastAyah(), this);
                    stopReadingDialog.show();
                }

            }break;

           case R.id.ll_plan:{

                // Change plan asks first; its confirmation is expected to return through
                // OnPlanChangeClicked.
                ChangePlanSelectionConfirmationDialog dialog =new ChangePlanSelectionConfirmationDialog(mContext,this);
                dialog.show();

           }
                break;

        }
    }

    /**
     * Redraws the pages after a text size change; does nothing before the data task has made the
     * adapter.
     */
    public void setQuranPageTextFontSize (){
        if (adapter != null){
            adapter.notifyDataSetChanged();
        }
    }

    /*
	    @override onResume method of fragment life cycle
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            /*
             * Check if  any data RateUs dialog needs to launch show the Dialog
             * */
            boolean showDialog = QAPrefrencesManager.getInstance(mContext).getSharedPreferenceBoolean("show_rate_dialog") ;
            // The rating dialog shows once per saved flag, because the flag is written back to
            // false right after.
            if (showDialog) {
                RateUsDialog rateUsDialog = new RateUsDialog(mContext, 0, 6);
                rateUsDialog.show();
                QAPrefrencesManager.getInstance(mContext).setSharedPreference("show_rate_dialog",false);
            }

            hideKeyboard();
            // Resets the adapter's static swipe flag and the host's swipe icon whenever the page
            // resumes.
            QuranPageAdapter.isSwipeEnabled = false;
            if (mFontIconChangeStateInterface != null)
                mFontIconChangeStateInterface.setFontIconChangeState(false);
        }
        catch (Exception e){
            e.printStackTrace();
        }

    }


    /**
     * Implemented by the host to update its swipe icon; true means the swipe option is on.
     */
    public interface FontIconChangeStateInterface {
        void setFontIconChangeState(boolean isfontChange);
    }


    /*
       Async Task FetchDataAsynTask in background thread
       @doInBackground
    */

    public class FetchDataAsynTask extends AsyncTask<Void, Void, List<SurahPageBO>> {
        @Override
        protected List<SurahPageBO> doInBackground(Void... voids) {
            List<SurahPageBO> surahPageTextList;
            try {
                 /*
                    loads the uncompleted memorization record from data base if memorization mode is active
                  */
                if (mIsMemorizationMode)
                    mMemorizationBO = QADataSource.getUnCompletedMemorizationRecord(mContext, type, mSurahNumber);
                // The translation flag is true only for the "Yusuf Ali" translator name.
                if(QAPrefrencesManager.selectedTranslator.equals("Yusuf Ali"))
                    QADataSource.getSurahTranslationText(mContext, ""+mSurahNumber,true);
                else
                    QADataSource.getSurahTranslationText(mContext, ""+mSurahNumber,false);
                pageNumber = QADataSource.getMinPageNumber(mContext, "" + mSurahNumber);
             /*
                loads audio file list
              */
                QADataSource.getAudioList(mContext);
                try{
                // A failed lookup of the aayah's page is only logged, leaving
                // currentAyahPageNumber at 0 so the surah opens at its first page.
                if (mAayah > 0) {
                    currentAyahPageNumber = QADataSource.getPageNumberWithSurahAndAayah(mContext ,"" + mSurahNumber , "" + mAayah);
                }

                }catch (Exception ex)
                {
                    ex.printStackTrace();
                }
                /*
                    gets quran text list for mSurahNumber from data source
                 */
                surahPageTextList = QADataSource.getSurahPageTextList(mContext, "" + mSurahNumber );

            } catch (Exception e) {
                surahPageTextList = new ArrayList<>();
            }
            return surahPageTextList;
        }

        @Override
        protected void onPostExecute(List<SurahPageBO> surahBOs) {
            super.onPostExecute(surahBOs);
            try {
                /*
                    sets quran text string list and other memorization object (mMemorizationBO) to the adapter
                 */
                adapter = new QuranPageAdapter(mContext, surahBOs, QuranPageFragment.this, QuranPageFragment.this, mMemorizationBO);
                mViewPager.setAdapter(adapter);

             /*
                check if already memorized range is available then sets start and end point of range in memorization mode
             */
                if (mMemorizationBO != null && !isTrialExpired) {

                    // Pager positions run in reverse of page numbers: position is list size minus
                    // page number, e.g. 10 pages with a start page of 3 gives position 7, which
                    // also becomes the right limit.
                    mViewPager.setCurrentItem(surahBOs.size() - mMemorizationBO.getStartPageNum(), false);
                    mViewPager.setRightLimit(surahBOs.size() - mMemorizationBO.getStartPageNum());
                    // When pageNumber equals the list size the position is 0, so pageNumber is set
                    // to that position.
                    if (surahBOs.size() == pageNumber)
                        pageNumber = 0;
                    enableMemorizationState();
                } else {
                    // Without a saved range the pager opens at the target aayah's page when both
                    // it and mAayah are above 0, otherwise at the surah's first page, with the
                    // right limit at the last position.
                    if (currentAyahPageNumber > 0 && mAayah > 0) {
                            mViewPager.setCurrentItem(surahBOs.size() - currentAyahPageNumber, false);
                            }
                    else
                            mViewPager.setCurrentItem(surahBOs.size() - pageNumber, false);
                    mViewPager.setRightLimit(mViewPager.getAdapter().getCount());
                    /*
                        disable menu option action mode for this
                     */
                    mMemorizationBO = new MemorizationBO();
                    if (surahBOs.size() == pageNumber)
                        pageNumber = 0;
                }
                mLoading.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /*
        Async Task FetchNoCharacter in background thread
        @doInBackground calculate total number of characters between start and end point
    */
    public class FetchNoCharacter extends AsyncTask<Void, Void, Integer> {
        @Override
        protected Integer doInBackground(Void... voids) {

            // The range's character count times 10 gives its points, e.g. 120 characters give
            // 1200; the record is then saved and its returned id kept on the range for later
            // deletion.
            int hasnatPoints = 0;
            try {
                hasnatPoints = QADataSource.getCharacterCount(mContext,
                        mMemorizationBO.getSurah(),
                        mMemorizationBO.getStartAayah(),
                        mMemorizationBO.getEndAayah());
                mMemorizationBO.setHasnatPoints(hasnatPoints * 10);
                mMemorizationBO.setId(QADataSource.saveMemorizationRecord(mContext, mMemorizationBO));

            } catch (Exception e) {
                e.printStackTrace();
                // On failure 0 is returned, so onPostExecute sets the points to 0.
                hasnatPoints = 0;
            }
            return hasnatPoints;
        }

        @Override
        protected void onPostExecute(Integer hasnat) {
            super.onPostExecute(hasnat);
            try {
                // Sets the points again from the returned count with the same factor of 10, so the
                // range holds the same value the saved record was given, or 0 after a failure.
                mMemorizationBO.setHasnatPoints(hasnat * 10);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }



}
