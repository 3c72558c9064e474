/*
 * Shows a surah as a list of lines for reading or, in memorization mode, for tapping a start and
 * an end ayah, after which a scroll view filled by AyahByAyahMemorizationController replaces the
 * list. FetchDataAsynTask loads the data, and its onPostExecute builds the adapter and reopens an
 * unfinished lesson when the subscription is active. Row taps go through onItemClick to OnClick,
 * which marks the range and saves it via FetchNoCharacter; double taps open a menu handled in
 * onMenuClick. One MediaPlayer repeats or advances per ayah in onCompletion. newInstance must run
 * first, because it fills static fields that every instance reads.
 */
package qa.zalmetia.com.zalmetia.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.text.style.LeadingMarginSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmetia.qurancompanion.memorizequran.R;

import java.io.IOException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import qa.zalmetia.com.zalmetia.UserType.QATutorialManager;
import qa.zalmetia.com.zalmetia.UserType.QAUserManager;
import qa.zalmetia.com.zalmetia.activities.QAGuidedMemorizationActivity;
import qa.zalmetia.com.zalmetia.activities.QAMemorizationDoneActiviy;
import qa.zalmetia.com.zalmetia.activities.QuranViewActivity;
import qa.zalmetia.com.zalmetia.adapter.QuranLineByLineAdapter;
import qa.zalmetia.com.zalmetia.bo.AudioBO;
import qa.zalmetia.com.zalmetia.bo.MemorizationBO;
import qa.zalmetia.com.zalmetia.bo.MemorizeClickBO;
import qa.zalmetia.com.zalmetia.bo.SurahBO;
import qa.zalmetia.com.zalmetia.bo.UserLesson;
import qa.zalmetia.com.zalmetia.callbacks.BlockTouchCallBack;
import qa.zalmetia.com.zalmetia.callbacks.ClickCallBack;
import qa.zalmetia.com.zalmetia.callbacks.ClickYesNoCallBack;
import qa.zalmetia.com.zalmetia.callbacks.CurrentItemCallBack;
import qa.zalmetia.com.zalmetia.callbacks.DoubleTapCallBack;
import qa.zalmetia.com.zalmetia.callbacks.MemorizeCallBack;
import qa.zalmetia.com.zalmetia.callbacks.MenusOptionsCallBack;
import qa.zalmetia.com.zalmetia.callbacks.RefreshCallBack;
import qa.zalmetia.com.zalmetia.custom.CustomListView;
import qa.zalmetia.com.zalmetia.custom.CustomScrollView;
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
import qa.zalmetia.com.zalmetia.helpers.AyahByAyahMemorizationController;
import qa.zalmetia.com.zalmetia.helpers.CommonUtils;
import qa.zalmetia.com.zalmetia.helpers.FileDownloader;
import qa.zalmetia.com.zalmetia.helpers.FontUtils;
import qa.zalmetia.com.zalmetia.helpers.NetworkUtils;
import qa.zalmetia.com.zalmetia.helpers.QAConstants;
import qa.zalmetia.com.zalmetia.preferences.QAPrefrencesManager;

public class LinebyLineReadingModeFragment extends Fragment implements ClickCallBack, MemorizeCallBack, RefreshCallBack, View.OnClickListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, ClickYesNoCallBack, View.OnKeyListener, DoubleTapCallBack, AdapterView.OnItemClickListener, MenusOptionsCallBack, CurrentItemCallBack {
    /**
     * Bundle key under which newInstance stores the memorization-mode flag and onCreate reads it
     * back; the two places only need to use the same string.
     */
    private static final String IS_MEMORIZATION_MODE = "column-count";
    private static final String TAG = "Line-line";
    /**
     * Static, so every instance shares it. newInstance sets it, and OnAayahSelection and
     * onDoubleTap overwrite it. FetchDataAsynTask and refresh use it as the surah to query.
     */
    static int mSurahNumber;
    private static String quranView;
    /**
     * Handed to the menu popup by setMenuOptions on each double tap, and cleared to an empty
     * string in onDestroy.
     */
    private static String quranViewOptionMode;
    /**
     * Ayah offset added to the first list selection in FetchDataAsynTask.onPostExecute; it stays 0
     * until newInstance sets it.
     */
    private static int mAayah = 0;
    /**
     * Text of the row tapped as the start point. The constructor, every lifecycle callback, end
     * marking and ClearState reset it to empty.
     */
    public static String ayahSelectionStartText = "";
    /**
     * Holds the most recent result of getSelectionAyahWithColor; each call replaces it.
     */
    static Spannable spanText = null;
    ImageView SwipeImage;
    /**
     * Null until FetchDataAsynTask.onPostExecute builds it, which is why the scroll listener and
     * newFontvalue check it; ClearState and getItemsList use it without a check.
     */
    QuranLineByLineAdapter adapter;
    /**
     * Smallest ayah number stored for the surah. It is read in the background task and used as the
     * base for the first list selection.
     */
    int ayaNumber;
    AyahByAyahMemorizationController ayahByAyahMemorizationController;
    ImageView dropDown;
    /**
     * Set when the back key opens the memorize popup, so a second back event does not open another
     * one; Refresh and ClearState clear it.
     */
    boolean isInfodialogVisible;
    /**
     * Tells OnClickYes whether the confirmed dialog came from OnMemorizedClicked (mark the lesson
     * done) or from a quit path (delete the lesson).
     */
    boolean isMemorizeDoneDialog;
    /**
     * True while the user has paused audio, or after playeAudio ran past the range; the ll_pause
     * handler reads it to choose between pause, resume and restart.
     */
    boolean isPaused;
    /**
     * Copied from isSubscriptionExpired in setBasicContents. While it is true in memorization
     * mode, OnClick ignores taps and onPostExecute does not reopen a saved lesson.
     */
    private boolean isTrialExpired;
    /**
     * The lesson being built or resumed. It is loaded in the background task, or replaced by an
     * empty MemorizationBO in onPostExecute when no lesson is reopened, and then filled by
     * OnClick.
     */
    MemorizationBO mMemorizationBO;
    /**
     * mLoading covers the screen until the data task ends; trialView is looked up only when the
     * expired notice is shown.
     */
    View mTechniquesToolsPanel, mAudioToolsContainer, mLoading, mTechniquesinnerPanel, trialView;
    /**
     * The list shows the whole surah for reading and marking, and the scroll view shows only the
     * marked range; range completion, ClearState and onPostExecute switch between them.
     */
    CustomScrollView mScrollView;
    CustomListView mListView;
    /**
     * List position of the tapped row, not a page; used to set the scroll limits two rows around
     * the marked range.
     */
    int pageNumber;
    ImageView pausePlayImage;
    /**
     * Vertical container inside the scroll view that AyahByAyahMemorizationController fills with
     * the lesson rows.
     */
    LinearLayout llScrollLayout;
    Context mContext;
    /**
     * Ayah and surah chosen by the last tap. In memorization mode OnAayahSelection fills them only
     * inside the marked range; dialogs, the menu and the guided-plan screen read them.
     */
    int selectedAayah, selectedSurah;
    TextView loopCountTextView;
    /**
     * Quran type index from the login info. It picks the script in OnClick and filters the
     * unfinished-record query, so it must be set before the background task runs.
     */
    int type;
    MenusOptionsPopupWindow menusOptionsPopupWindow;
    private MediaPlayer mediaPlayer;
    private MemorizePopupWindow memorizePopupWindow;
    public boolean mIsMemorizationMode = false;
    /**
     * Translation text keyed as QADataSource returns it; filled by the background task and by
     * refresh, and passed to the adapter and to the lesson view.
     */
    HashMap<String, String> translationMap = new HashMap<>();
    /**
     * isStartMarked and isEndMarked form the marking state: both false before any tap, only start
     * after the first tap, both after the second; ClearState resets both.
     */
    boolean isStartMarked = false, isEndMarked = false, isReset = false, isEndOccured = false;
    /**
     * Loop counters. totalRepeatCount cycles through 0 to 10 on each loop tap because it is taken
     * modulo maxRepeatCount, and currentRepeatCount counts plays of the current ayah in
     * onCompletion.
     */
    int currentAyahPlaying = 0, maxRepeatCount = 11, totalRepeatCount = 1, currentRepeatCount = 0;
    boolean isPopupOnTheScreen = false;
    /**
     * isSwipeEnabled gates the swipe callbacks into hand mode. isToastShowEnabled lets playeAudio
     * show one toast, then stays false until audio tools are reopened or a double tap sets it
     * again.
     */
    public boolean isSwipeEnabled = false, isToastShowEnabled = true;
    /**
     * Log tag for lifecycle messages; TAG is used for the surah-selection logs.
     */
    String msg = "LINEBYLINEMODEFRG";


    /**
     * Clears the shared start text, because it is static and may still hold text from another
     * instance.
     */
    public LinebyLineReadingModeFragment() {
        ayahSelectionStartText = "";
    }

    /**
     * Only the mode flag goes into the argument Bundle. Surah, view names and ayah are written to
     * static fields, so a later call to this method changes them for every instance.
     */
    public static LinebyLineReadingModeFragment newInstance(boolean columnCount, int surahNumber, String quran_view_option_mode, String quran_view, int aayah) {
        LinebyLineReadingModeFragment fragment = new LinebyLineReadingModeFragment();
        Bundle args = new Bundle();
        args.putBoolean(IS_MEMORIZATION_MODE, columnCount);
        mSurahNumber = surahNumber;
        quranView = quran_view;
        quranViewOptionMode = quran_view_option_mode;
        mAayah = aayah;
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Reads the mode flag before onCreateView, where it chooses the tutorial and whether the trial
     * notice can appear.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mIsMemorizationMode = getArguments().getBoolean(IS_MEMORIZATION_MODE);
        }
        ayahSelectionStartText = "";
        Log.d(msg, "The onCreate() event");
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d(msg, "The onStart() event");
        ayahSelectionStartText = "";
    }

    /**
     * Shows the rate dialog once when OnClickYes stored the flag after a completed lesson, then
     * clears the flag so it does not show again; errors are logged and ignored.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.d(msg, "The onResume() event");
        ayahSelectionStartText = "";

        super.onResume();
        {
            try {
                boolean showDialog = QAPrefrencesManager.getInstance(mContext).getSharedPreferenceBoolean("show_rate_dialog");
                if (showDialog) {

                    RateUsDialog rateUsDialog = new RateUsDialog(mContext, 0, 6);
                    rateUsDialog.show();
                    QAPrefrencesManager.getInstance(mContext).setSharedPreference("show_rate_dialog", false);

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        // Needs both the activity and this fragment's view, which exist by the time onResume runs.
        hideKeyboard();

    }
    @Override
    public void onPause() {
        super.onPause();
        Log.d(msg, "The onPause() event");
        ayahSelectionStartText = "";
    }
    @Override
    public void onStop() {
        super.onStop();
        Log.d(msg, "The onStop() event");
        ayahSelectionStartText = "";
    }

    /**
     * Stops and frees the player and dismisses the menu. The static option mode is cleared so a
     * later instance starts without it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
            dissMissPopup();
        } catch (Exception e) {
            e.printStackTrace();
        }
        quranViewOptionMode = "";
        ayahSelectionStartText = "";
        Log.d(msg, "The onDestroy() event");
    }
    /**
     * The view is inflated first so mContext can be taken from it. setBasicContents must then run
     * before the background task, because the task reads type and mContext and its onPostExecute
     * hides mLoading.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_quran_line_by_line, container, false);
        mContext = view.getContext();
        if (mIsMemorizationMode) {
            // The tutorial shown depends on the mode flag read in onCreate.
            QATutorialManager.getInstance(mContext).runTutorial(mContext, QATutorialManager.QATutorialState.MEMORIZE_MODE_IN_AAYAH);
        } else {
            QATutorialManager.getInstance(mContext).runTutorial(mContext, QATutorialManager.QATutorialState.READ_MODE);
        }
        mListView = view.findViewById(R.id.listview_linebyline);
        mScrollView = view.findViewById(R.id.memorization_scrollview);
        llScrollLayout = view.findViewById(R.id.ll_scroll);
        llScrollLayout.setOrientation(LinearLayout.VERTICAL);
        ayahSelectionStartText = "";
        setBasicContents(view);
        // Surah text, translation and memorization record are loaded from the local DB
        new FetchDataAsynTask().execute();
        /*Listener on scroll stores the first visible item as the last reading position*/
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Each scroll callback writes the first visible row as the reading position, so
                // preferences are written many times during one fling.
                if (adapter != null)
                    setLastReadingPosition(adapter.mUserStats.get(firstVisibleItem));

            }
        });
        return view;
    }

    /**
     * Copies the row's ayah, juz, page and surah into the current user's in-memory state and into
     * shared preferences under the cs_ keys, plus the current time in whole seconds.
     */
    private void setLastReadingPosition(SurahBO surahBO) {
        Calendar calendar = Calendar.getInstance();
        Date now = calendar.getTime();
        Timestamp currentTimestamp = new Timestamp(now.getTime());
        int aayah = surahBO.getAyaNumber();
        int juz = surahBO.getJuz();
        int page = surahBO.getPagenumber();
        int surah = surahBO.getSurah();
        // Integer division already drops the milliseconds (12345 ms gives 12), so floor leaves the
        // value unchanged.
        long lastReadAt = (long) Math.floor(currentTimestamp.getTime()/1000l );
        Log.d("CurrentTimeStamp", "" + currentTimestamp.getTime());
        Log.d("CurrentSurah", "" + surah);
        Log.d("CurrentAayah", "" + aayah);
        Log.d("CurrentPage", "" + page);
        Log.d("CurrentJuz", "" + juz);
        QAUserManager.getInstance().getCurrentUser().getCurrentState().setAyah(aayah);
        QAPrefrencesManager.getInstance(mContext).setSharedPreference("cs_aayah", aayah);
        QAUserManager.getInstance().getCurrentUser().getCurrentState().setSurah(surah);
        QAPrefrencesManager.getInstance(mContext).setSharedPreference("cs_surah", surah);
        QAUserManager.getInstance().getCurrentUser().getCurrentState().setJuz(juz);
        QAPrefrencesManager.getInstance(mContext).setSharedPreference("cs_juz", juz);
        QAUserManager.getInstance().getCurrentUser().getCurrentState().setPage(page);
        QAPrefrencesManager.getInstance(mContext).setSharedPreference("cs_page", page);
        QAUserManager.getInstance().getCurrentUser().getCurrentState().setLastReadAt(lastReadAt);
        QAPrefrencesManager.getInstance(mContext).setSharedPreference("cs_last_read_at", lastReadAt);
    }

    /**
     * Finds views, hides both tool panels, creates the player, registers the clicks, and shows the
     * expired notice when memorization mode meets an expired subscription. mLoading stays visible
     * until the background task hides it.
     */
    void setBasicContents(View view) {
        mLoading = view.findViewById(R.id.ll_loading);
        mLoading.setVisibility(View.VISIBLE);

        mListView.setmDoubleTapCallBack(this);
        mScrollView.setmDoubleTapCallBack(this);
        mListView.setOnItemClickListener(this);


        mTechniquesToolsPanel = view.findViewById(R.id.ll_memorize_tools_technique);
        mAudioToolsContainer = view.findViewById(R.id.ll_audio_container);
        mTechniquesinnerPanel = view.findViewById(R.id.ll_techniques_panels);

        mTechniquesToolsPanel.setVisibility(View.GONE);
        mAudioToolsContainer.setVisibility(View.GONE);

        type = QAPrefrencesManager.getInstance(mContext.getApplicationContext()).getUserLoginInfoBO().getQuran_type();

        // Any older player is released before it is replaced, so its native resources are freed.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);

        view.findViewById(R.id.ll_swipe).setOnClickListener(this);

        view.findViewById(R.id.ll_previous).setOnClickListener(this);
        view.findViewById(R.id.ll_next).setOnClickListener(this);
        view.findViewById(R.id.ll_pause).setOnClickListener(this);
        view.findViewById(R.id.ll_stop).setOnClickListener(this);
        view.findViewById(R.id.rl_loop).setOnClickListener(this);
        view.findViewById(R.id.btn_close_audio_tools).setOnClickListener(this);
        view.findViewById(R.id.btn_techique).setOnClickListener(this);
        dropDown = view.findViewById(R.id.img_drop_down_menu);
        dropDown.setOnClickListener(this);

        SwipeImage = view.findViewById(R.id.img_swipe);
        view.findViewById(R.id.ll_audio_tools).setOnClickListener(this);

        pausePlayImage = view.findViewById(R.id.img_pause_play);
        loopCountTextView = (TextView) view.findViewById(R.id.tv_audio_loop_count);

        menusOptionsPopupWindow = new MenusOptionsPopupWindow(mContext, this);


        // The root view must be focusable and focused for onKey to receive the back key.
        view.setOnKeyListener(this);
        view.setFocusableInTouchMode(true);
        view.requestFocus();

        isTrialExpired = QAUserManager.getInstance().isSubscriptionExpired();
        boolean isTrialUser = QAUserManager.getInstance().isTrialUser();

        //Subscription expired
        boolean isSubscriptionExpired = QAUserManager.getInstance().isSubscriptionExpired();
        // Loading is hidden at once and list swiping turned off; onPostExecute also skips
        // reopening a lesson here, because isTrialExpired comes from the same check.
        if (mIsMemorizationMode && isSubscriptionExpired) {
            trialView = view.findViewById(R.id.ll_trial_view);
            trialView.setVisibility(View.VISIBLE);
            if (isTrialUser) {
                ((TextView) trialView.findViewById(R.id.textView5)).setText("Trial has expired");
            } else {
                ((TextView) trialView.findViewById(R.id.textView5)).setText("Subscription has expired");
            }
            view.findViewById(R.id.btn_trial_ok).setOnClickListener(this);
            ImageView imgclose = view.findViewById(R.id.ll_trial_view).findViewById(R.id.img_close);
            imgclose.setOnClickListener(this);
            Button btn_close=view.findViewById(R.id.ll_trial_view).findViewById(R.id.btn_trial_ok);
            btn_close.setText(String.format("START MY MEMORIZATION"));
            mLoading.setVisibility(View.GONE);
            mListView.setSwipeable(false);
        }
        // Font lookups are wrapped, so a failed lookup or cast is only logged and setup still
        // returns normally.
        try {
            setFonts(view);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the expired notice again and turns list swiping back on; trialView is assigned only in
     * setBasicContents when memorization mode meets an expired subscription.
     */
    public void refreshTrialContent() {
        if (mIsMemorizationMode) {
            trialView.setVisibility(View.VISIBLE);
            mListView.setSwipeable(true);
        }
    }
    /**
     * Applies English typefaces to the tool labels; the last two are looked up inside
     * mAudioToolsContainer, so that field must be set first.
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

    /**
     * Plays one ayah of the lesson surah with the selected reciter. When audio data exists and the
     * ayah is not past the end ayah, a downloaded file is prepared and started at once, while a
     * remote one is streamed with prepareAsync and started in onPrepared. With no network, only an
     * alert is shown. Otherwise playback pauses and the play icon returns.
     */
    private void playeAudio(int ayah) {
        // Failures from setting the source or preparing put the play icon back; any other
        // exception is only logged.
        try {
            AudioBO audioBO = QADataSource.getAudioFileStatus(mMemorizationBO.getSurah(), ayah, QAPrefrencesManager.selectedReciter);
            if (audioBO != null && ayah <= mMemorizationBO.getEndAayah()) {

                if (Build.VERSION.SDK_INT >= 16) {
                    pausePlayImage.setBackground(ContextCompat.getDrawable(mContext, R.drawable.audio_pause));
                } else {
                    pausePlayImage.setBackgroundDrawable(ContextCompat.getDrawable(mContext, R.drawable.audio_pause));
                }
                isPaused = false;
                // reset returns the player to its idle state, so a new data source can be set
                // after earlier playback or a stop.
                mediaPlayer.reset();
                if (audioBO.getDownloadStatus()) {
                    mediaPlayer.setDataSource(audioBO.getAudioPath());
                    mediaPlayer.prepare(); // might take long! (for buffering, etc)
                    mediaPlayer.start();
                    if (isToastShowEnabled) {
                        isToastShowEnabled = false;
                        CommonUtils.showToast(mContext, mContext.getResources().getString(R.string.audio_message_1) + " " + ayah, Gravity.CENTER);
                    }
                } else if (NetworkUtils.isNetworkAvailable(mContext)) {

                    if (isToastShowEnabled) {
                        isToastShowEnabled = false;
                        CommonUtils.showToast(mContext, mContext.getResources().getString(R.string.audio_message_2) + " " + ayah, Gravity.CENTER);
                    }
                    mediaPlayer.setDataSource(audioBO.getUrlPath());
                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    mediaPlayer.prepareAsync(); // prepare async to not block mainthread

                } else {
                    CommonUtils.showCustomeAlertWithStatus(mContext.getResources().getString(R.string.network_not_found), mContext);
                }
                // Updated even when only the no-network alert was shown, so a later pause press
                // retries the same ayah.
                currentAyahPlaying = ayah;
            } else {
                isEndOccured = true;
                if (Build.VERSION.SDK_INT >= 16) {
                    pausePlayImage.setBackground(ContextCompat.getDrawable(mContext, R.drawable.audio_play));
                } else {
                    pausePlayImage.setBackgroundDrawable(ContextCompat.getDrawable(mContext, R.drawable.audio_play));
                }
                mediaPlayer.pause();
                isPaused = true;
                // Only a request past the range clamps. With end ayah 7, Next from 7 asks for 8,
                // currentAyahPlaying becomes 7, and Previous then asks for 6.
                if (ayah > mMemorizationBO.getEndAayah()) {
                    currentAyahPlaying = ayah - 1;
                }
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
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * setBackground exists from API 16; older devices use setBackgroundDrawable, the same split
     * used for every icon change in this class.
     */
    private void showPlayIcon() {
        if (Build.VERSION.SDK_INT >= 16) {
            pausePlayImage.setBackground(ContextCompat.getDrawable(mContext, R.drawable.audio_play));
        } else {
            pausePlayImage.setBackgroundDrawable(ContextCompat.getDrawable(mContext, R.drawable.audio_play));
        }
    }

    //Mark Start and end Points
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

    /**
     * Handles a tap that was turned into a MemorizeClickBO. The first tap stores the start and the
     * upper scroll limit. The second tap, only in the same surah, stores the end and swaps the two
     * when it lies before the start. Completing the range records the start time, saves the
     * record, starts the audio download, replaces the list with the lesson view, blocks touches in
     * the host activity and reports the lesson to CleverTap. In memorization mode, nothing happens
     * once the subscription has expired.
     */
    @Override
    public void OnClick(MemorizeClickBO clickBO) {
        //Not marking if memorization expired
        if (!isTrialExpired || !mIsMemorizationMode) {

            if (!isStartMarked) {
                mMemorizationBO.setStartAayah(clickBO.getAayah());
                mMemorizationBO.setStartIndex(clickBO.getsIndex());
                mMemorizationBO.setStartPageNum(clickBO.getPageNumber());
                mMemorizationBO.setSurah(clickBO.getSurah());
                mMemorizationBO.setQuranScript(QuranTypeSelectionDialog.getQuranScriptType(type));
                mMemorizationBO.setStartTextId(clickBO.getTextViewId());

                /*For setting up the uper limit for scrolling */
                mListView.setUperLimit(pageNumber - 2);   //-2 is to display two previews lines at the time endpoint selectin
                currentAyahPlaying = clickBO.getAayah();
                isStartMarked = true;
                CommonUtils.showSnackBar(mListView, mContext.getString(R.string.start_marked), R.color.ayaNumberColor2);


                // A start on surah 1 ayah 2 is stored as ayah 1, while the index, the page and
                // currentAyahPlaying keep the tapped row.
                if (clickBO.getSurah() == 1 && clickBO.getAayah() == 2) {
                    mMemorizationBO.setStartAayah(1);
                }
            } else if (!isEndMarked && mMemorizationBO.getSurah() == clickBO.getSurah()) {
                // Equal ayahs count as in order, so a single ayah can be both start and end.
                if (mMemorizationBO.getStartAayah() <= clickBO.getAayah()) {
                    mMemorizationBO.setEndAayah(clickBO.getAayah());
                    mMemorizationBO.setEndIndex(clickBO.geteIndex());
                    mMemorizationBO.setEndPageNum(clickBO.getPageNumber());
                    mMemorizationBO.setSurah(clickBO.getSurah());
                    mMemorizationBO.setEndTextId(clickBO.getTextViewId());


                    /*For setting up the lower limit for scrolling */
                    mListView.setLowerLimit(pageNumber + 2);
                }
                // End tapped before start: the earlier point becomes the start
                else {

                    // The stored start moves to the end fields, and the tapped row becomes the new
                    // start, so the saved range always runs forward.
                    mMemorizationBO.setEndAayah(mMemorizationBO.getStartAayah());
                    mMemorizationBO.setEndIndex(mMemorizationBO.getStartIndex());
                    mMemorizationBO.setEndPageNum(mMemorizationBO.getStartPageNum());
                    mMemorizationBO.setSurah(clickBO.getSurah());
                    mMemorizationBO.setEndTextId(mMemorizationBO.getStartTextId());
                    mListView.setLowerLimit(mListView.getUperLimit() - 2);

                    mMemorizationBO.setStartAayah(clickBO.getAayah());
                    mMemorizationBO.setStartIndex(clickBO.getsIndex());
                    mMemorizationBO.setStartPageNum(clickBO.getPageNumber());
                    mMemorizationBO.setStartTextId(clickBO.getTextViewId());

                    /*For setting up the uper limit for scrolling */
                    mListView.setUperLimit(mListView.getUperLimit());

                    currentAyahPlaying = clickBO.getAayah();

                    if (clickBO.getSurah() == 1 && clickBO.getAayah() == 2) {
                        mMemorizationBO.setStartAayah(1);
                    }
                }
                // Set in both branches, so from here on the range is complete and further taps
                // only select ayahs.
                isEndMarked = true;
                mTechniquesToolsPanel.setVisibility(View.VISIBLE);
                // The start time is stored in whole seconds before the save task reads the record.
                long startTime = System.currentTimeMillis() / 1000L;
                mMemorizationBO.setStartTime(startTime);
                // Saving runs in the background, and the record id set there is what the later
                // delete and update calls use.
                new FetchNoCharacter().execute();
                FileDownloader.downloadFile(mContext.getApplicationContext(), mMemorizationBO);

                // The marked range is shown alone: the list is hidden and the scroll view is
                // filled from adapter rows start index to end index.
                mListView.setVisibility(View.GONE);
                ayahByAyahMemorizationController = new AyahByAyahMemorizationController(mContext,  this);
                ayahByAyahMemorizationController.currentItemCallBack = this;
                ayahSelectionStartText = "";
                CommonUtils.showSnackBar(mListView, mContext.getString(R.string.end_marked), R.color.ayaNumberColor2);
                mScrollView.setVisibility(View.VISIBLE);
                // An empty map means the translations are not loaded yet, so refresh queries them
                // first; if that throws, the error is logged and the view is not filled.
                if (translationMap.size() == 0) {
                    try {
                        ayahByAyahMemorizationController.populateMemorizationView(getItemsList(mMemorizationBO.getStartIndex(), mMemorizationBO.getEndIndex()), llScrollLayout, refresh(mContext));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    ayahByAyahMemorizationController.populateMemorizationView(getItemsList(mMemorizationBO.getStartIndex(), mMemorizationBO.getEndIndex()), llScrollLayout, translationMap);
                }

                // A host activity that implements BlockTouchCallBack is told to block touches
                // until ClearState releases them.
                if(mContext instanceof BlockTouchCallBack)
                {
                    ((BlockTouchCallBack)mContext).blockCall(true);
                }

                HashMap<String, Object> prodViewedAction = new HashMap<String, Object>();
                QAUserManager.getInstance().updateCleverTapUserProfile();
                prodViewedAction.put(QAConstants.CleverTap.Events.LESSON_CREATED_SURAH, mMemorizationBO.getSurah());
                prodViewedAction.put(QAConstants.CleverTap.Events.LESSON_CREATED_START_AAYAH, mMemorizationBO.getStartAayah());
                prodViewedAction.put(QAConstants.CleverTap.Events.LESSON_CREATED_END_AAYAH, mMemorizationBO.getEndAayah());

                // Names are picked by index, so the stored Quran type must be 0 to 3 and the
                // design 0 to 2, or the lookup throws.
                String[] SCRIPT_LAYOUT_NAMES = {"MADINA_QURAN_TYPE", "URDU_13_QURAN_TYPE", "URDU_15_QURAN_TYPE", "URDU_17_QURAN_TYPE"};
                prodViewedAction.put(QAConstants.CleverTap.Events.LESSON_CREATED_QURAN_SCRIPT, SCRIPT_LAYOUT_NAMES[QAPrefrencesManager.getInstance(mContext).getUserLoginInfoBO().getQuran_type()]);

                final String[] DESIGN_LAYOUT_NAMES = {"NORMAL_QURAN_DESIGN", "TRADITIONAL_QURAN_DESIGN", "LINEBYLINE_QURAN_DESIGN"};
                prodViewedAction.put(QAConstants.CleverTap.Events.LESSON_CREATED_QURAN_DESIGN, DESIGN_LAYOUT_NAMES[QAPrefrencesManager.getInstance(mContext).getUserLoginInfoBO().getQuran_design()]);

                QAUserManager.getInstance().updateCleverTapUserProfile(QAConstants.CleverTap.Profile.TOTAL_LESSONS_CREATED, 1);
                QAUserManager.getInstance().getCleverTapObj(mContext.getApplicationContext()).event.push(QAConstants.CleverTap.Events.LESSON_CREATED, prodViewedAction);
            }
        }

    }

    /**
     * Records a tapped ayah. In memorization mode it counts only once the range is complete and
     * only inside it; in read mode it always counts. The static surah number here and on
     * QuranViewActivity is updated in every case.
     */
    @Override
    public void OnAayahSelection(int selectedSurah, int selectedAayh) {
        if (mIsMemorizationMode && isEndMarked()) {
            if (mMemorizationBO.getSurah() == selectedSurah) {
                if (selectedAayh >= mMemorizationBO.getStartAayah() && selectedAayh <= mMemorizationBO.getEndAayah()) {
                    selectedAayah = selectedAayh;
                    this.selectedSurah = selectedSurah;
                }
            }
        } else if (!mIsMemorizationMode) {
            selectedAayah = selectedAayh;
            this.selectedSurah = selectedSurah;
        }
        mSurahNumber = selectedSurah;
        QuranViewActivity.mSurahNumber = selectedSurah;
        Log.d(TAG, "OnAayahSelection selectedSurah" + selectedSurah);
        Log.d(TAG, "OnAayahSelection QA mSurahNumber" + QuranViewActivity.mSurahNumber);
        Log.d(TAG, "OnAayahSelection mSurahNumber" + QuranViewActivity.mSurahNumber);
    }

    @Override
    public void onSingleTap() {
        if (menusOptionsPopupWindow != null && menusOptionsPopupWindow.isShowing()) {
            menusOptionsPopupWindow.dismiss();
        }
    }
    /**
     * Copies the selected surah into both static fields, then picks one of three cases. In
     * memorization mode, with the selected ayah inside the range, it shows the menu. In read mode
     * it prepares downloads and shows the menu with the last ayah. Otherwise it only dismisses an
     * open menu.
     */
    @Override
    public void onDoubleTap(MotionEvent ev) {
        mSurahNumber = selectedSurah;
        QuranViewActivity.mSurahNumber = selectedSurah;
        if (mIsMemorizationMode && isEndMarked() && (selectedAayah >= mMemorizationBO.getStartAayah() && selectedAayah <= mMemorizationBO.getEndAayah())) {
            isToastShowEnabled = true;
            if (menusOptionsPopupWindow != null) {
                menusOptionsPopupWindow.setMenuOptions(quranViewOptionMode, isEndMarked());
                if (menusOptionsPopupWindow.isShowing())
                    menusOptionsPopupWindow.dismiss();
                // The popup appears horizontally centred, 60 pixels below the touch point.
                menusOptionsPopupWindow.showAtLocation(menusOptionsPopupWindow.getContentView(), Gravity.CENTER | Gravity.TOP, 0, (int) ev.getY() + 60);

            }


        } else if (!mIsMemorizationMode) {

            isToastShowEnabled = true;
            mMemorizationBO.setSurah(selectedSurah);
            mMemorizationBO.setStartAayah(selectedAayah);
            // Read mode prepares downloads for the tapped ayah and the twenty after it: ayah 5
            // covers 5 to 25.
            mMemorizationBO.setEndAayah(selectedAayah + 20);
            FileDownloader.downloadFile(mContext.getApplicationContext(), mMemorizationBO);

            if (menusOptionsPopupWindow != null) {
                if (menusOptionsPopupWindow.isShowing())
                    menusOptionsPopupWindow.dismiss();
                menusOptionsPopupWindow.setLastAyah(selectedAayah);
                // The initial value 0 is shown as ayah 1.
                if (selectedAayah == 0)
                    menusOptionsPopupWindow.setLastAyah(1);
                menusOptionsPopupWindow.setMenuOptions(quranViewOptionMode, isEndMarked());
                menusOptionsPopupWindow.showAtLocation(menusOptionsPopupWindow.getContentView(), Gravity.CENTER | Gravity.TOP, 0, (int) ev.getY() + 60);

            }
        } else if (menusOptionsPopupWindow != null && menusOptionsPopupWindow.isShowing()) {
            menusOptionsPopupWindow.dismiss();
        }
    }

    /**
     * Swipes move through the lesson only while hand mode is on; otherwise they are ignored.
     */
    @Override
    public void onSwipeRightToLeft() {
        if (isSwipeEnabled) {
            ayahByAyahMemorizationController.swipeHandMode(mMemorizationBO, true);
        }
    }

    @Override
    public void onSwipeLeftToRight() {
        if (isSwipeEnabled) {
            ayahByAyahMemorizationController.swipeHandMode(mMemorizationBO, false);
        }

    }

    // Valid end point check
    public boolean isValidEnd(MemorizeClickBO clickBO) {
        // Only the surah is compared; ayah order is settled later in OnClick. The snackbar appears
        // only after a start exists, so an invalid first tap stays silent.
        if (mMemorizationBO.getSurah() == clickBO.getSurah()) {
            return true;

        } else {
            if (isStartMarked()) {
                CommonUtils.showSnackBar(mListView, mContext.getString(R.string.invalid_end), R.color.snackbar_red);
            }
            return false;
        }
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }
    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Stops audio and opens the completion screen, handing it the lesson and this fragment through
     * a static setter; isMemorizeDoneDialog makes a later OnClickYes mark the lesson done.
     */
    @Override
    public void OnMemorizedClicked() {
        isMemorizeDoneDialog = true;
        setNewMediaPlayerInstance();
        QuranViewActivity.mSurahNumber = selectedSurah;
        startActivity(new Intent(getActivity(), QAMemorizationDoneActiviy.class));
        QAMemorizationDoneActiviy.setActivityParameter(mMemorizationBO, this);
    }

    /**
     * Stops audio and runs the quit dialog's yes action directly; the flag is cleared so that
     * OnClickYes deletes the lesson instead of completing it.
     */
    @Override
    public void OnQuitClicked() {
        setNewMediaPlayerInstance();
        QuranViewActivity.mSurahNumber = selectedSurah;
        isMemorizeDoneDialog = false;
        MemorizationQuitDialog memorizationQuitDialog = new MemorizationQuitDialog(mContext, this);
        memorizationQuitDialog.btn_yes_memorize_quit();
    }

    /**
     * Switches to the guided plan for the selected surah. Any exception from the data layer is
     * logged and ends the method.
     */
    @Override
    public void OnPlanChangeClicked() {
        Log.d(TAG, "OnPlanChangeClicked mSurah" + QuranViewActivity.mSurahNumber);
        Log.d(TAG, "OnPlanChangeClicked selectedSurah" + selectedSurah);
        QuranViewActivity.mSurahNumber = selectedSurah;
        isMemorizeDoneDialog = false;
        try {
            UserLesson lessons = QADataSource.getInCompletedLesson(mContext, selectedSurah);
            // When an unfinished lesson exists for the surah, or no current surah is set, the quit
            // path runs first; otherwise the current record and the guided lessons are removed
            // directly before the plan screen opens.
            if (!(lessons == null) || QAConstants.CURRENT_SURAH_NUMBER == 0)
            {


                MemorizationQuitDialog memorizationQuitDialog = new MemorizationQuitDialog(mContext, this);
                memorizationQuitDialog.btn_yes_memorize_quit();
                startGuidedPlanActivity();

            } else {
                ClearState();
                QADataSource.deleteMemorizationRecord(mContext, mMemorizationBO.getId());
                QADataSource.removeGuidedLessons(mContext, selectedSurah);
                startGuidedPlanActivity();


            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the guided plan screen with the selected surah and a flag saying it was reached from
     * the Quran view; FLAG_ACTIVITY_NEW_TASK is set on the Intent.
     */
    private void startGuidedPlanActivity()
    {
        Intent guidedMemoIntent = new Intent(mContext, QAGuidedMemorizationActivity.class);
        Bundle args = new Bundle();
        Log.d(TAG, "startGuidedPlanActivity selectedSurah" + selectedSurah);
        Log.d(TAG, "startGuidedPlanActivity mSurahNumber" + QuranViewActivity.mSurahNumber);
        args.putInt("surahNum", selectedSurah);
        args.putBoolean("isAlreadyinQuranView", true);
        guidedMemoIntent.putExtras(args);
        guidedMemoIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(guidedMemoIntent);

    }

    /**
     * Returns to the unmarked list. Both marks go off, tool panels and the menu are hidden, the
     * swipe icon and hand mode are reset, the controller is cleared, touches are unblocked and the
     * list replaces the scroll view. adapter must already exist. The saved record is left alone;
     * callers update or delete it.
     */
    void ClearState() {
        isStartMarked = false;
        isEndMarked = false;
        ayahSelectionStartText = "";
        // The upper limit becomes the row count and the lower limit 0, replacing the limits set
        // around the marked range.
        mListView.setUperLimit(adapter.getCount());
        mListView.setLowerLimit(0);
        mTechniquesToolsPanel.setVisibility(View.GONE);
        mAudioToolsContainer.setVisibility(View.GONE);
        if (menusOptionsPopupWindow != null && menusOptionsPopupWindow.isShowing()) {
            menusOptionsPopupWindow.dismiss();
        }
        if (Build.VERSION.SDK_INT >= 16) {
            SwipeImage.setBackground(ContextCompat.getDrawable(mContext, R.drawable.swipe));
        } else {
            SwipeImage.setBackgroundDrawable(ContextCompat.getDrawable(mContext, R.drawable.swipe));
        }
        isInfodialogVisible = false;
        isSwipeEnabled = false;
        if (ayahByAyahMemorizationController != null) {
            ayahByAyahMemorizationController.clearState();
        }
        if(mContext instanceof BlockTouchCallBack)
        {
            ((BlockTouchCallBack)mContext).blockCall(false);
        }
        try {
            mListView.setVisibility(View.VISIBLE);
            mScrollView.setVisibility(View.GONE);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * When the fragment stops being the visible page, audio pauses and the menu closes;
     * isVisible() skips both calls before the view is shown.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisible() && mediaPlayer != null && mediaPlayer.isPlaying() && !isVisibleToUser) {
            mediaPlayer.pause();
        }
        if (isVisible() && !isVisibleToUser) {
            dissMissPopup();

        }
    }

    /**
     * Dispatches tool-bar clicks by view id; several cases also push CleverTap events.
     */
    @Override
    public void onClick(View view) {


        switch (view.getId()) {
            // img_close is registered only inside the expired notice, and closing it finishes the
            // whole activity.
            case R.id.img_close: {
                dissMissPopup();
                getActivity().finish();
            }
            break;
            // The technique panel comes back only in memorization mode.
            case R.id.btn_close_audio_tools: {
                if (mIsMemorizationMode)
                    mTechniquesToolsPanel.setVisibility(View.VISIBLE);
                mAudioToolsContainer.setVisibility(View.GONE);
                break;
            }

            // Opening the audio tools hides the technique panel and allows one new toast.
            case R.id.ll_audio_tools:
                isToastShowEnabled = true;
                mTechniquesToolsPanel.setVisibility(View.GONE);
                mAudioToolsContainer.setVisibility(View.VISIBLE);
                break;

            case R.id.ll_previous:
                // Bounds are left to playeAudio, which pauses when the ayah is past the end or has
                // no audio entry.
                playeAudio(currentAyahPlaying - 1);
                break;
            // Three states: playing turns into paused, paused resumes (or replays from the start
            // when isReset is set), and any other state (stopped or never started) loads the
            // current ayah again through playeAudio.
            case R.id.ll_pause:
                if (mediaPlayer.isPlaying() && !isPaused) {
                    if (Build.VERSION.SDK_INT >= 16) {
                        pausePlayImage.setBackground(ContextCompat.getDrawable(mContext, R.drawable.audio_play));
                    } else {
                        pausePlayImage.setBackgroundDrawable(ContextCompat.getDrawable(mContext, R.drawable.audio_play));
                    }

                    mediaPlayer.pause();
                    isPaused = true;
                } else if (isPaused) {
                    if (Build.VERSION.SDK_INT >= 16) {
                        pausePlayImage.setBackground(ContextCompat.getDrawable(mContext, R.drawable.audio_pause));
                    } else {
                        pausePlayImage.setBackgroundDrawable(ContextCompat.getDrawable(mContext, R.drawable.audio_pause));
                    }
                    if (isReset) {
                        playeAudio(currentAyahPlaying);
                        isReset = false;
                    } else {
                        mediaPlayer.start();
                    }
                    isPaused = false;
                } else {
                    if (Build.VERSION.SDK_INT >= 16) {
                        pausePlayImage.setBackground(ContextCompat.getDrawable(mContext, R.drawable.audio_pause));
                    } else {
                        pausePlayImage.setBackgroundDrawable(ContextCompat.getDrawable(mContext, R.drawable.audio_pause));
                    }
                    playeAudio(currentAyahPlaying);
                }

                // The listen event is sent on every press, whether it paused, resumed or started
                // playback.
                HashMap<String, Object> prodViewedAction2 = new HashMap<String, Object>();
                QAUserManager.getInstance().updateCleverTapUserProfile();
                prodViewedAction2.put(QAConstants.CleverTap.Events.AUDIO_LISTENED_MODE, QAConstants.CleverTap.Events.AUDIO_LISTNED_MODE_LISTEN);
                if (!mIsMemorizationMode) {
                    prodViewedAction2.put(QAConstants.CleverTap.Events.AUDIO_SELECTED_SELECTION, QAConstants.CleverTap.Events.AUDIO_SELECTED_SELECTION_READ);
                } else {
                    prodViewedAction2.put(QAConstants.CleverTap.Events.AUDIO_SELECTED_SELECTION, QAConstants.CleverTap.Events.AUDIO_SELECTED_SELECTION_MEMORIZE);
                }
                QAUserManager.getInstance().getCleverTapObj(mContext).event.push(QAConstants.CleverTap.Events.AUDIO_LISTNED, prodViewedAction2);


                break;
            // isPaused is cleared so the next pause press takes the restart branch; a stopped
            // MediaPlayer has to be prepared again before it can start.
            case R.id.ll_stop:
                mediaPlayer.stop();
                isPaused = false;
                break;
            case R.id.ll_next:
                playeAudio(currentAyahPlaying + 1);
                break;
            // Each tap adds one modulo 11: 1, 2, …, 10, then 0, then 1 again. At 0, onCompletion
            // never advances, so the same ayah repeats until the user moves on.
            case R.id.rl_loop:
                totalRepeatCount = totalRepeatCount + 1;
                totalRepeatCount = totalRepeatCount % maxRepeatCount;
                loopCountTextView.setText("" + totalRepeatCount);


                try {
                    HashMap<String, Object> prodViewedAction = new HashMap<String, Object>();
                    QAUserManager.getInstance().updateCleverTapUserProfile();
                    prodViewedAction.put(QAConstants.CleverTap.Events.AUDIO_LISTENED_MODE, QAConstants.CleverTap.Events.AUDIO_LISTNED_MODE_REPEATLOOP);
                    prodViewedAction.put(QAConstants.CleverTap.Events.AUDIO_LISTENED_COUNT, String.valueOf(totalRepeatCount));
                    if (!mIsMemorizationMode) {
                        prodViewedAction.put(QAConstants.CleverTap.Events.AUDIO_SELECTED_SELECTION, QAConstants.CleverTap.Events.AUDIO_SELECTED_SELECTION_READ);
                    } else {
                        prodViewedAction.put(QAConstants.CleverTap.Events.AUDIO_SELECTED_SELECTION, QAConstants.CleverTap.Events.AUDIO_SELECTED_SELECTION_MEMORIZE);
                    }
                    QAUserManager.getInstance().getCleverTapObj(mContext).event.push(QAConstants.CleverTap.Events.AUDIO_LISTNED, prodViewedAction);
                } catch (Exception e) {
                    e.printStackTrace();
                }


                break;

            // The host activity, when it implements BlockTouchCallBack, starts the in-app
            // purchase; the tap is logged as coming from the expired popup.
            case R.id.btn_trial_ok:
                if(mContext instanceof BlockTouchCallBack)
                {
                    ((BlockTouchCallBack)mContext).inAppBuyCallBack();
                }
                HashMap<String, Object> prodViewedAction = new HashMap<String, Object>();
                QAUserManager.getInstance().updateCleverTapUserProfile();
                prodViewedAction.put(QAConstants.CleverTap.Events.PURCHASE_NOW_LOCATION, QAConstants.CleverTap.Events.PURCHASE_NOW_LOCATION_EXPIRE_POPUP);
                QAUserManager.getInstance().getCleverTapObj(getContext()).event.push(QAConstants.CleverTap.Events.PURCHASE_NOW, prodViewedAction);

                break;

            // Both the arrow and the button toggle the inner panel; the same icon is rotated 180
            // degrees when collapsed and 0 when expanded.
            case R.id.img_drop_down_menu:
            case R.id.btn_techique:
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

            case R.id.ll_swipe:

                // Turning hand mode on shows the disabled-swipe icon, and turning it off restores
                // the normal one; either way the controller is told, so ll_swipe needs a
                // controller to exist.
                isSwipeEnabled = isSwipeEnabled ? false : true;
                if (isSwipeEnabled) {
                    ayahByAyahMemorizationController.enableHandMode();
                    if (Build.VERSION.SDK_INT >= 16) {
                        SwipeImage.setBackground(ContextCompat.getDrawable(mContext, R.drawable.swipe_diabled));
                    } else {
                        SwipeImage.setBackgroundDrawable(ContextCompat.getDrawable(mContext, R.drawable.swipe_diabled));
                    }
                } else {
                    if (Build.VERSION.SDK_INT >= 16) {
                        SwipeImage.setBackground(ContextCompat.getDrawable(mContext, R.drawable.swipe));
                    } else {
                        SwipeImage.setBackgroundDrawable(ContextCompat.getDrawable(mContext, R.drawable.swipe));
                    }
                    ayahByAyahMemorizationController.disableHandMode();
                }

                QAUserManager.getInstance().updateCleverTapUserProfile();
                QAUserManager.getInstance().updateCleverTapUserProfile(QAConstants.CleverTap.Profile.TOTAL_TIMES_SWIPE_USED, 1);
                QAUserManager.getInstance().getCleverTapObj(mContext).event.push(QAConstants.CleverTap.Events.SWIPE_USED);

                break;


        }

    }

    /**
     * Starts playback once a streamed source finishes prepareAsync.
     */
    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        mediaPlayer.start();
    }

    /**
     * With totalRepeatCount 3, the first and second completions replay the ayah, and the third
     * advances to the next one and resets the counter; with 1, every completion advances; with 0,
     * the ayah repeats endlessly.
     */
    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        currentRepeatCount = currentRepeatCount + 1;
        if (currentRepeatCount >= totalRepeatCount && totalRepeatCount != 0) {
            playeAudio(++currentAyahPlaying);
            currentRepeatCount = 0;
        } else {
            playeAudio(currentAyahPlaying);
        }
    }

    /**
     * Handles a confirmation from a dialog. Audio stops and the surah number is shared first. In
     * memorization mode the popup closes and the state clears, then the lesson is marked done or
     * deleted with its guided lessons, depending on isMemorizeDoneDialog. In read mode only the
     * audio stops.
     */
    @Override
    public void OnClickYes(boolean show) {
        setNewMediaPlayerInstance();
        QuranViewActivity.mSurahNumber = selectedSurah;
        isPopupOnTheScreen = false;
        if (mIsMemorizationMode) {
            if (memorizePopupWindow != null && memorizePopupWindow.isShowing()) {
                memorizePopupWindow.dismiss();
            }

            if (isMemorizeDoneDialog) {
                ClearState();
                QADataSource.updateMemorizationStatus(mContext, mMemorizationBO);
                // Stored so that onResume shows the rate dialog on the next resume when the dialog
                // asked for it.
                QAPrefrencesManager.getInstance(mContext).setSharedPreference("show_rate_dialog",show);
            } else {
                ClearState();
                QADataSource.deleteMemorizationRecord(mContext, mMemorizationBO.getId());
                QADataSource.removeGuidedLessons(mContext, mSurahNumber);

            }
        }
    }

    /**
     * Declining keeps the lesson and its marks, but audio is still stopped.
     */
    @Override
    public void OnClickNo() {
        setNewMediaPlayerInstance();
        QuranViewActivity.mSurahNumber = selectedSurah;
        isPopupOnTheScreen = false;
    }

    /**
     * Clears the sync flag and finishes the host activity.
     */
    @Override
    public void OnPurchaseClick() {
        QAConstants.IS_SYNC_REQUIRED = false;
        getActivity().finish();
    }

    /**
     * Closes the menu if it is open; errors from dismissing are ignored so lifecycle callers
     * continue.
     */
    public void dissMissPopup() {
        try {
            if (menusOptionsPopupWindow != null && menusOptionsPopupWindow.isShowing()) {
                menusOptionsPopupWindow.dismiss();
            }
        } catch (Exception e) {

        }
    }

    /**
     * Stops, releases and replaces the player with a new one that keeps this fragment as its
     * listener, so audio halts before dialogs or navigation; nothing happens when there is no
     * player.
     */
    private void setNewMediaPlayerInstance() {


        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
        }


    }

    /**
     * Back opens the memorize popup only during an active lesson in memorization mode, and then
     * consumes the event; other keys and states pass through. The listener gets both the down and
     * the up event, and isInfodialogVisible stops the second one from opening another popup.
     */
    @Override
    public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        if (keyCode == KeyEvent.KEYCODE_BACK && isEndMarked() && mIsMemorizationMode && !isInfodialogVisible) {
            isInfodialogVisible = true;

            //Only open the popup when memorization mode and not on popup.(infodialogVisible)
            showMemorizationDialog();

            return true;
        } else {
            return false;
        }
    }

    /**
     * Creates a new popup on each call, with this fragment as its callback; OnClickYes dismisses
     * it.
     */
    public void showMemorizationDialog() {
        memorizePopupWindow = new MemorizePopupWindow(mContext, this);
        memorizePopupWindow.show();
    }

    /**
     * Redraws the list and the lesson view after a text-size change; either may not exist yet,
     * which is why both are checked for null.
     */
    public void newFontvalue() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        if (ayahByAyahMemorizationController != null) {
            ayahByAyahMemorizationController.changeTextSize();
        }
    }

    @Override
    public void Refresh() {
        isInfodialogVisible = false;
    }

    /**
     * Restores the marked state for a lesson reopened from the database, so row taps only select
     * ayahs and audio starts at the lesson's first ayah.
     */
    void enableMemorizationState() {
        currentAyahPlaying = mMemorizationBO.getStartAayah();
        isStartMarked = true;
        isEndMarked = true;
        mTechniquesToolsPanel.setVisibility(View.VISIBLE);

    }


    /**
     * Returns the ayah text with a background color on every character but the last and a 20-pixel
     * leading margin on the whole text, and also keeps it in the static spanText.
     */
    public static Spannable getSelectionAyahWithColor(String ayah) {
        spanText = new SpannableString(ayah);
        spanText.setSpan(new BackgroundColorSpan(Color.parseColor("#337dd320")), 0, spanText.length() - 1, 0);
        spanText.setSpan(new LeadingMarginSpan.Standard(20), 0, spanText.length(), 0);

        return spanText;
    }

    /**
     * Two paths. In read mode, or once a range is complete, a tap only selects an ayah. Otherwise
     * the tap becomes a start or end mark: header rows are moved to the ayah row below them, a
     * MemorizeClickBO is built from that row, and OnClick records it.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        SurahBO surahBO = (SurahBO) adapterView.getItemAtPosition(position);
        if ((isStartMarked() && isEndMarked()) || !mIsMemorizationMode) {
            // Rows tagged 1 or 2 select ayah 1; every other row selects its own ayah number.
            if (surahBO.getSurah() == 1 && (surahBO.getAyaTag() == 1 || surahBO.getAyaTag() == 2)) {
                OnAayahSelection(surahBO.getSurah(), 1);
            } else if ((surahBO.getSurah() == 9) && (surahBO.getAyaTag() == 1)) {
                OnAayahSelection(surahBO.getSurah(), 1);
            } else if ((surahBO.getAyaTag() == 1 || surahBO.getAyaTag() == 2)) {
                OnAayahSelection(surahBO.getSurah(), 1);
            } else {
                OnAayahSelection(surahBO.getSurah(), surahBO.getAyaNumber());
            }

        } else {
            // Header rows (aya tag 1 or 2) move the selection to the first ayah below them
            if (surahBO.getAyaTag() == 1 || surahBO.getAyaTag() == 2) {
                // Offsets per surah: in surah 1 a tag-1 row skips two rows and a tag-2 row skips
                // one; in surah 9 a tag-1 row skips one and a tag-2 row stays as tapped; other
                // surahs follow surah 1. Tapping the tag-1 row at position 40 in surah 2 marks row
                // 42.
                if (surahBO.getSurah() == 1) {
                    if (surahBO.getAyaTag() == 1) {
                        surahBO = (SurahBO) adapterView.getItemAtPosition(position + 2);
                        selectedAayah = surahBO.getAyaNumber();
                        pageNumber = position + 2;
                        position = pageNumber;
                        // The row view is fetched again for the new position, so the start
                        // highlight lands on the ayah row and not on the header.
                        view = getViewByPosition(position, mListView);
                    } else if (surahBO.getAyaTag() == 2) {
                        surahBO = (SurahBO) adapterView.getItemAtPosition(position + 1);
                        selectedAayah = surahBO.getAyaNumber();
                        pageNumber = position + 1;
                        position = pageNumber;
                        view = getViewByPosition(position, mListView);

                    }
                } else if (surahBO.getSurah() == 9) {
                    if (surahBO.getAyaTag() == 1) {
                        surahBO = (SurahBO) adapterView.getItemAtPosition(position + 1);
                        selectedAayah = surahBO.getAyaNumber();
                        selectedAayah = surahBO.getAyaNumber();
                        pageNumber = position + 1;
                        position = pageNumber;
                        view = getViewByPosition(position, mListView);
                    }
                } else {
                    if (surahBO.getAyaTag() == 1) {
                        surahBO = (SurahBO) adapterView.getItemAtPosition(position + 2);
                        selectedAayah = surahBO.getAyaNumber();
                        pageNumber = position + 2;
                        position = pageNumber;
                        view = getViewByPosition(position, mListView);
                    } else if (surahBO.getAyaTag() == 2) {
                        surahBO = (SurahBO) adapterView.getItemAtPosition(position + 1);
                        selectedAayah = surahBO.getAyaNumber();
                        pageNumber = position + 1;
                        position = pageNumber;
                        view = getViewByPosition(position, mListView);

                    }
                }

            } else {
                pageNumber = position;
                selectedAayah = surahBO.getAyaNumber();
            }

            // Both indices hold the same row position; OnClick reads sIndex for a start and eIndex
            // for an end.
            MemorizeClickBO memorizeClickBO = new MemorizeClickBO();
            memorizeClickBO.setAayah(surahBO.getAyaNumber());
            memorizeClickBO.setPageNumber(surahBO.getPagenumber());
            memorizeClickBO.seteIndex(position);
            memorizeClickBO.setsIndex(position);
            memorizeClickBO.setSurah(surahBO.getSurah());
            memorizeClickBO.setTextViewId(0);

            // Called before OnClick, so a tap in another surah after the start shows the
            // invalid-end snackbar.
            boolean isValidEndPoint = isValidEnd(memorizeClickBO);


            // Only the start tap highlights its row directly; at the end tap, OnClick replaces the
            // list with the lesson view.
            if (!isStartMarked()) {
                ((TextView) view.findViewById(R.id.tv_aya_text)).setText(getSelectionAyahWithColor(surahBO.getAyaText()));
                ayahSelectionStartText = surahBO.getAyaText();
            } else if (!isEndMarked()) {
                if (isValidEndPoint) {

                }
            }
            OnClick(memorizeClickBO);

        }

    }
    /**
     * Returns the on-screen row for a visible position: with first visible 10 and 8 children,
     * positions 10 to 17 are visible and position 12 is child 2. Off-screen positions get a new
     * view from the adapter that is not attached to the list, so changes to it are not seen. Any
     * failure returns null.
     */
    public View getViewByPosition(int pos, CustomListView listView) {
        View view = null;
        try {
            final int firstListItemPosition = listView.getFirstVisiblePosition();
            final int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;

            if (pos < firstListItemPosition || pos > lastListItemPosition) {
                view = listView.getAdapter().getView(pos, null, listView);
            } else {
                final int childIndex = pos - firstListItemPosition;
                view = listView.getChildAt(childIndex);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }
    /**
     * Hides the soft keyboard for this fragment's window; it needs the activity and the view to
     * exist.
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);

    }
    /**
     * Carries out the choice from the double-tap menu, identified by the view id of the chosen
     * item.
     */
    @Override
    public void onMenuClick(int id) {
        switch (id) {
            case R.id.ll_audio:
                isToastShowEnabled = true;
                mTechniquesToolsPanel.setVisibility(View.GONE);
                mAudioToolsContainer.setVisibility(View.VISIBLE);

                // Current playback stops before the selected ayah is played.
                if (mediaPlayer != null) {
                    mediaPlayer.stop();
                    playeAudio(selectedAayah);

                }
                break;

            case R.id.ll_translate:

                try {
                    // The popup gets both the list and the lesson view plus the current ayah, so
                    // it can serve either mode; any failure here is ignored.
                    TranslationPopupWindow translationPopupWindow = new TranslationPopupWindow(mListView,llScrollLayout, ayahByAyahMemorizationController, mContext, mMemorizationBO, currentAyahPlaying, mIsMemorizationMode);
                    // The popup is raised by the height the visible frame loses at the bottom: a
                    // 1920-pixel decor view with a visible bottom at 1800 gives an offset of 120.
                    Rect rect = new Rect();
                    ((Activity) mContext).getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                    int winHeight = ((Activity) mContext).getWindow().getDecorView().getHeight();
                    translationPopupWindow.showAtLocation(translationPopupWindow.getContentView(), Gravity.BOTTOM, -5, winHeight - rect.bottom);
                    try {
                        HashMap<String, Object> prodViewedAction = new HashMap<String, Object>();
                        QAUserManager.getInstance().updateCleverTapUserProfile();
                        if (!mIsMemorizationMode) {
                            prodViewedAction.put(QAConstants.CleverTap.Events.TRANSLATION_SELECTED_SELECTION, QAConstants.CleverTap.Events.TRANSLATION_SELECTED_SELECTION_READ);
                        } else {
                            prodViewedAction.put(QAConstants.CleverTap.Events.TRANSLATION_SELECTED_SELECTION, QAConstants.CleverTap.Events.TRANSLATION_SELECTED_SELECTION_MEMORIZE);
                        }
                        QAUserManager.getInstance().getCleverTapObj(mContext).event.push(QAConstants.CleverTap.Events.TRANSLATION_SELECTED, prodViewedAction);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                }
                break;

            case R.id.ll_clear:
                MemorizationCancelDialog mc = new MemorizationCancelDialog(mContext, this);
                mc.show();
                break;

            case R.id.ll_done:
                // The user's Quran mode setting, not this fragment's mode flag, chooses between
                // the completion dialog and the stop-reading dialog; the latter gets the last ayah
                // from the menu.
                if (QAUserManager.getInstance().getSettingQuranMode().equals("memorize")) {

                    MemorizationCompltedDialog md = new MemorizationCompltedDialog(mContext, this);
                    md.show();
                } else
                {
                    StopReadingDialog stopReadingDialog = new StopReadingDialog(mContext, selectedSurah, menusOptionsPopupWindow.getLastAyah(), this);
                    stopReadingDialog.show();
                }
                break;

            case R.id.ll_plan:
                // Asks before switching plans; a confirmation reaches OnPlanChangeClicked through
                // this fragment as callback.
                ChangePlanSelectionConfirmationDialog dialog = new ChangePlanSelectionConfirmationDialog(mContext, this);
                dialog.show();
                break;
            default:
                break;
        }
    }

    /**
     * Current-item callbacks update selectedSurah only in read mode; in memorization mode it keeps
     * the lesson's surah.
     */
    @Override
    public void OnCurrentItemSelection(int surahNumber) {
        if (!mIsMemorizationMode) {
            selectedSurah = surahNumber;
        }
    }

    /**
     * Hand-mode navigation in the lesson view keeps the hidden list's selection at the same row
     * position.
     */
    @Override
    public void OnCurrentIteminHandModeSelection(int position) {
        mListView.setSelection(position);
    }
    /**
     * Selections reported through the callback replace selectedAayah without the range check that
     * OnAayahSelection applies.
     */
    @Override
    public void onAyahSelection(int ayah) {
        selectedAayah = ayah;
    }

    /**
     * Reloads translations for the static surah number, asking for the Yusuf Ali variant when that
     * translator is selected; it stores them in translationMap and also returns them.
     */
    public HashMap<String, String> refresh(Context context) throws Exception {
        if (QAPrefrencesManager.selectedTranslator.equals("Yusuf Ali")) {
            translationMap = QADataSource.getSurahTranslationText(context, "" + mSurahNumber, true);

        } else {
            translationMap = QADataSource.getSurahTranslationText(context, "" + mSurahNumber, false);
        }
        return translationMap;
    }

    /**
     * Copies adapter rows from start to end inclusive, so 12 and 15 give four rows and a start
     * above the end gives an empty list. The sort compares surah only, and Collections.sort is
     * stable, so rows of one surah keep their list order.
     */
    public ArrayList<SurahBO> getItemsList(int start, int end) {
        ArrayList<SurahBO> surahBOs = new ArrayList<>();

        for (int i = start; i <= end; i++) {
            surahBOs.add((SurahBO) adapter.getItem(i));
        }
        Collections.sort(surahBOs, new Comparator<SurahBO>() {
            public int compare(SurahBO s1, SurahBO s2) {
                return s1.getSurah() - s2.getSurah();
            }
        });
        return surahBOs;
    }


    /**
     * Loads the surah in the background: the unfinished lesson (memorization mode only), the audio
     * list, the lowest ayah number, translations and text rows. If any step throws, the row list
     * is empty, and onPostExecute still sets an empty adapter.
     */
    public class FetchDataAsynTask extends AsyncTask<Void, Void, List<SurahBO>> {
        @Override
        protected List<SurahBO> doInBackground(Void... voids) {
            List<SurahBO> surahBOs;
            try {

                // In read mode mMemorizationBO stays null here, and onPostExecute then creates an
                // empty one.
                if (mIsMemorizationMode) {
                    mMemorizationBO = QADataSource.getUnCompletedMemorizationRecord(mContext, type, mSurahNumber);
                }
                QADataSource.getAudioList(mContext);
                ayaNumber = QADataSource.getMinAayahNumber(mContext, "" + mSurahNumber);
                if (QAPrefrencesManager.selectedTranslator.equals("Yusuf Ali")) {
                    translationMap = QADataSource.getSurahTranslationText(mContext, "" + mSurahNumber, true);

                } else {
                    translationMap = QADataSource.getSurahTranslationText(mContext, "" + mSurahNumber, false);
                }
                surahBOs = QADataSource.getSurahTextList(mContext, "" + mSurahNumber);
            } catch (Exception e) {
                surahBOs = new ArrayList<>();
            }
            return surahBOs;
        }
        @Override
        protected void onPostExecute(List<SurahBO> surahBOs) {
            super.onPostExecute(surahBOs);


            // The adapter reports current-row changes back to this fragment through
            // currentItemCallBack.
            adapter = new QuranLineByLineAdapter(mContext, R.layout.linebyline_item_layout, surahBOs, translationMap);
            adapter.currentItemCallBack = LinebyLineReadingModeFragment.this;

            adapter.notifyDataSetChanged();
            mListView.setAdapter(adapter);

            //Check if memorization expired
            try {


                // A saved lesson is reopened only while the subscription is active; with an
                // expired one, a loaded record is replaced by the empty MemorizationBO below.
                if (mMemorizationBO != null && !isTrialExpired) {
                    mListView.setVisibility(View.GONE);
                    ayahByAyahMemorizationController = new AyahByAyahMemorizationController(mContext, LinebyLineReadingModeFragment.this);
                    ayahByAyahMemorizationController.currentItemCallBack = LinebyLineReadingModeFragment.this;
                    mScrollView.setVisibility(View.VISIBLE);
                    ayahByAyahMemorizationController.populateMemorizationView(getItemsList(mMemorizationBO.getStartIndex(), mMemorizationBO.getEndIndex()), llScrollLayout, translationMap);
                    enableMemorizationState();

                } else {

                    // First row: ayaNumber - 1 + mAayah for surahs up to 9, otherwise ayaNumber -
                    // 2 + mAayah. With ayaNumber 1 and mAayah 5, that is row 5 in surah 3 and row
                    // 4 in surah 20.
                    if (mSurahNumber <= 9) {
                        mListView.setSelection(ayaNumber - 1 + mAayah);
                    } else {
                        mListView.setSelection(ayaNumber - 2 + mAayah);
                    }
                    // The empty MemorizationBO gives OnClick and onDoubleTap an object to fill
                    // when no lesson is open.
                    mListView.setLowerLimit(adapter.getCount());
                    mMemorizationBO = new MemorizationBO();
                }

                mLoading.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Counts the characters in the marked ayahs, stores ten points per character (250 characters
     * give 2500), and saves the record, keeping the returned id for later updates and deletes.
     */
    public class FetchNoCharacter extends AsyncTask<Void, Void, Integer> {
        @Override
        protected Integer doInBackground(Void... params) {
            int hasnat = 0;
            try {
                hasnat = QADataSource.getCharacterCount(mContext, mMemorizationBO.getSurah(), mMemorizationBO.getStartAayah(), mMemorizationBO.getEndAayah());
                mMemorizationBO.setHasnatPoints(hasnat * 10);
                mMemorizationBO.setId(QADataSource.saveMemorizationRecord(mContext, mMemorizationBO));
            } catch (Exception e) {
                e.printStackTrace();
                // On failure the count is 0, and onPostExecute then sets the points to 0 as well.
                hasnat = 0;
            }

            return hasnat;
        }

        @Override
        protected void onPostExecute(Integer hasnat) {
            super.onPostExecute(hasnat);
            try {
                // Sets the points again on the main thread from the returned count.
                mMemorizationBO.setHasnatPoints(hasnat * 10);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
