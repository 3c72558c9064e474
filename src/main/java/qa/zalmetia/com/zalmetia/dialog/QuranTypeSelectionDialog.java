/*
 * Full-screen, non-cancelable dialog for choosing one of four Quran scripts, indexed 0 to 3, and
 * downloading a script's assets when they are missing. onCreate loads the saved index into the
 * static QURAN_TYPE_ID, binds the four rows into viewHolders and paints them through switchState,
 * which also raises isChangeOccured. Row taps switch the highlight and, when write-storage
 * permission is granted, start a QuranDownloader; without permission the index goes to the
 * permission listener, and downloadQuranType repeats the download step for an index on its own.
 * The save button persists the choice, logs an analytics event and either dismisses at once or
 * sends a settings sync with this dialog as its RefreshCallBack.
 */
package qa.zalmetia.com.zalmetia.dialog;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zalmetia.qurancompanion.memorizequran.R;

import java.util.HashMap;

import qa.zalmetia.com.zalmetia.UserType.QAUserManager;
import qa.zalmetia.com.zalmetia.callbacks.RefreshCallBack;
import qa.zalmetia.com.zalmetia.helpers.FontUtils;
import qa.zalmetia.com.zalmetia.helpers.QAConstants;
import qa.zalmetia.com.zalmetia.helpers.QuranDownloader;
import qa.zalmetia.com.zalmetia.helpers.QuranTypeHelper;
import qa.zalmetia.com.zalmetia.preferences.QAPrefrencesManager;
import qa.zalmetia.com.zalmetia.sync.SyncSetting;

public class QuranTypeSelectionDialog extends Dialog implements View.OnClickListener, RefreshCallBack {
    /**
     * Set by every switchState call and cleared only after the initial paint in setBasicContents,
     * so it turns true on the first row tap, even a tap on the already selected row, and decides
     * whether saving needs a settings sync.
     */
    boolean isChangeOccured = false;
    ProgressBar download_progress;
    TextView tv_download_perecent_text, tv_downloading_script_name;
    View download_cacel_btn, mDownloadingView, quranTypeView;
    ScrollView scrollview;
    public Context context;
    public View yes;
    /**
     * Static, so the value is shared by all instances; it holds the row currently highlighted, 0
     * to 3, which is not necessarily the saved one, and is read by onClick and the save branch.
     */
    public static int QURAN_TYPE_ID = 0;
    public Dialog d;
    /**
     * Four holders, one per script row, in index order 0 to 3; the array index is the same number
     * passed to switchState, QuranTypeHelper and QuranDownloader.
     */
    ViewHolder[] viewHolders;
    private OnWriteExternalPermissionListener mWriteExternalListener;

    public RefreshCallBack callBack;

    /**
     * Uses a translucent full-screen theme without a title bar; the four holder slots are
     * allocated here but filled only in setBasicContents during onCreate.
     */
    public QuranTypeSelectionDialog(Context a_context, OnWriteExternalPermissionListener writeExternalListener) {
        super(a_context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        context = a_context;
        viewHolders = new ViewHolder[4];
        // Back and outside touches are ignored, so the dialog closes only through dissmissDialog.
        setCancelable(false);
        mWriteExternalListener = writeExternalListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.quran_type_layout);
        tv_downloading_script_name = (TextView) findViewById(R.id.tv_downloading);
        download_progress = (ProgressBar) findViewById(R.id.download_progress);
        tv_download_perecent_text = (TextView) findViewById(R.id.tv_down_percentage);
        download_cacel_btn = findViewById(R.id.download_close_btn);
        mDownloadingView = findViewById(R.id.downloading_layout);
        quranTypeView = findViewById(R.id.ll_mask);
        scrollview = (ScrollView) findViewById(R.id.rl_main);
        yes = (findViewById(R.id.btn_save_design));
        yes.setOnClickListener(this);
        // Reads the stored index before setBasicContents so the first paint highlights the saved
        // script.
        this.QURAN_TYPE_ID = QAPrefrencesManager.getInstance(context.getApplicationContext()).getUserLoginInfoBO().getQuran_type();
        setBasicContents();
        // Font setup failures are printed and swallowed so the dialog still shows with default
        // fonts.
        try {
            setFonts();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void setFonts() {

        // Applies the light weight to every text view under rl_main first; the button and the four
        // script labels are overridden afterwards, so this call must stay first.
        FontUtils.replaceFonts((ViewGroup) this.findViewById(R.id.rl_main), FontUtils.getEnglishFont300(this.context.getApplicationContext()));


        ((Button) findViewById(R.id.btn_save_design)).setTypeface(FontUtils.getEnglishFont500(this.context.getApplicationContext()));

        ((TextView) findViewById(R.id.tv_madina_quran)).setTypeface(FontUtils.getEnglishFont(this.context.getApplicationContext()));
        ((TextView) findViewById(R.id.tv_urdu_13)).setTypeface(FontUtils.getEnglishFont(this.context.getApplicationContext()));
        ((TextView) findViewById(R.id.tv_urdu_15)).setTypeface(FontUtils.getEnglishFont(this.context.getApplicationContext()));
        ((TextView) findViewById(R.id.tv_urdu_17)).setTypeface(FontUtils.getEnglishFont(this.context.getApplicationContext()));
    }

    public void setBasicContents() {
        // Each holder is paired with its row's label and tick icon by view id; holder 3 uses the
        // img_urdu_16_tickmark icon with the tv_urdu_17 label.
        ViewHolder viewHolder = new ViewHolder();
        viewHolders[0] = viewHolder;
        viewHolders[0].mDescriptionTextView = ((TextView) findViewById(R.id.tv_madina_quran));
        viewHolders[0].mSlectorIcon = ((ImageView) findViewById(R.id.img_madina_tickmark));
        viewHolder = new ViewHolder();
        viewHolders[1] = viewHolder;
        viewHolders[1].mDescriptionTextView = ((TextView) findViewById(R.id.tv_urdu_13));
        viewHolders[1].mSlectorIcon = ((ImageView) findViewById(R.id.img_urdu13_ticickmark));
        viewHolder = new ViewHolder();
        viewHolders[2] = viewHolder;
        viewHolders[2].mDescriptionTextView = ((TextView) findViewById(R.id.tv_urdu_15));
        viewHolders[2].mSlectorIcon = ((ImageView) findViewById(R.id.img_urdu15_tickmark));
        viewHolder = new ViewHolder();
        viewHolders[3] = viewHolder;
        viewHolders[3].mDescriptionTextView = ((TextView) findViewById(R.id.tv_urdu_17));
        viewHolders[3].mSlectorIcon = ((ImageView) findViewById(R.id.img_urdu_16_tickmark));
        // This initial call also sets isChangeOccured, so the flag is cleared right after it.
        switchState(QURAN_TYPE_ID);
        this.isChangeOccured = false;
        findViewById(R.id.rl_mdina_quran).setOnClickListener(this);
        // The Madina tick icon is also clickable and shares the row's onClick branch; the other
        // tick icons get no listener, so only their rows respond.
        viewHolders[0].mSlectorIcon.setOnClickListener(this);
        findViewById(R.id.rl_urdu_13).setOnClickListener(this);
        findViewById(R.id.rl_urdu_15).setOnClickListener(this);
        findViewById(R.id.rl_urdu_17).setOnClickListener(this);
    }

    // Highlights the selected script; scripts whose assets are missing show a download icon
    void switchState(int selectedState) {
        // Marks a change and stores the index before painting, so QURAN_TYPE_ID follows the tap
        // even when the chosen script's assets are missing.
        this.isChangeOccured = true;
        this.QURAN_TYPE_ID = selectedState;
        int i = 0;
        while (true) {
            if (i < this.viewHolders.length) {
                // Three cases per row: selected with assets gives red text and the enabled tick;
                // unselected with assets gives black text and the disabled tick; missing assets
                // give black text and the download icon whether selected or not. Example:
                // selectedState 2 with assets for 0 and 2 only paints row 0 black with a disabled
                // tick, row 2 red with an enabled tick, and rows 1 and 3 with download icons.
                if (selectedState == i && QuranTypeHelper.getInstance(this.getContext()).quranAssetsExist(i)) {
                    this.viewHolders[i].mDescriptionTextView.setTextColor(ContextCompat.getColor(this.context, R.color.red));
                    this.viewHolders[i].mSlectorIcon.setBackgroundResource(R.drawable.tick_enabled);
                } else if (selectedState != i && QuranTypeHelper.getInstance(this.getContext()).quranAssetsExist(i)) {
                    this.viewHolders[i].mDescriptionTextView.setTextColor(ContextCompat.getColor(this.context, R.color.black));
                    this.viewHolders[i].mSlectorIcon.setBackgroundResource(R.drawable.tick_disabled);
                } else {
                    this.viewHolders[i].mSlectorIcon.setBackgroundResource(R.drawable.ic_file_download);
                    this.viewHolders[i].mDescriptionTextView.setTextColor(ContextCompat.getColor(this.context, R.color.black));
                }
                ++i;
            } else {
                return;
            }
        }
    }

    /**
     * Runs the optional callBack before dismissing; callBack is a separate field from the
     * RefreshCallBack this dialog passes to the sync request.
     */
    public void dissmissDialog() {
        if (callBack != null)
            callBack.Refresh();
        this.dismiss();
    }

    @Override
    public void onClick(View v) {
        // selectedscript starts as the event name for the current QURAN_TYPE_ID; the save branch
        // keeps that value, while each row branch overwrites it.
        String selectedscript = QAConstants.CleverTap.Events.QURAN_SELECTED_DESIGN_MEDINA;
        // Permission is read once per click, before any state change, and the same result is used
        // by every row branch.
        int hasPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        switch (QURAN_TYPE_ID) {
            case 1:
                selectedscript = QAConstants.CleverTap.Events.QURAN_SELECTED_DESIGN_URDU13;
                break;
            case 2:
                selectedscript = QAConstants.CleverTap.Events.QURAN_SELECTED_DESIGN_URDU15;
                break;
            case 3:
                selectedscript = QAConstants.CleverTap.Events.QURAN_SELECTED_DESIGN_URDU17;
                break;
            case 0:
            default:
                selectedscript = QAConstants.CleverTap.Events.QURAN_SELECTED_DESIGN_MEDINA;
                break;
        }

        // Any exception in the click handling is printed and swallowed, leaving the dialog open
        // with whatever state had already been changed.
        try {
        HashMap<String, Object> prodViewedAction = new HashMap<String, Object>();
        switch (v.getId()) {
            case R.id.rl_mdina_quran:
            case R.id.img_madina_tickmark:
                // State switches first, so the row is highlighted or shows the download icon
                // whether or not a download or permission request follows.
                switchState(0);
                selectedscript = QAConstants.CleverTap.Events.QURAN_SELECTED_DESIGN_MEDINA;
                if (hasPermission == PackageManager.PERMISSION_GRANTED) {
                    if (!QuranTypeHelper.getInstance(this.getContext()).quranAssetsExist(0)) {
                        // The scroll is posted to the view's message queue, so it runs on the UI
                        // thread after the current work and moves the list to its bottom.
                        scrollview.post(new Runnable() {
                            @Override
                            public void run() {
                                System.out.println("SCROLL TO BOTTOM");
                                scrollview.scrollTo(0, scrollview.getBottom());
                            }
                        });
                        // The downloader receives the progress views, the row's tick icon and the
                        // index 0, and fetches the asset set named madina.
                        QuranDownloader qr = new QuranDownloader(download_progress, mDownloadingView, tv_download_perecent_text, "Madina Quran", download_cacel_btn, tv_downloading_script_name, viewHolders[0].mSlectorIcon, 0, quranTypeView);
                        qr.downloadFile(this.getContext(), "madina");
                    }

                } else {
                    mWriteExternalListener.OnWriteExternalPermission(0);
                }
                break;
            case R.id.rl_urdu_13:
                selectedscript = QAConstants.CleverTap.Events.QURAN_SELECTED_DESIGN_URDU13;
                // Index 1 only switches the highlight; this branch starts no download and makes no
                // permission request.
                switchState(1);
                break;
            case R.id.rl_urdu_15:
                switchState(2);

                selectedscript = QAConstants.CleverTap.Events.QURAN_SELECTED_DESIGN_URDU15;
                if (hasPermission == PackageManager.PERMISSION_GRANTED) {
                    if (!QuranTypeHelper.getInstance(this.getContext()).quranAssetsExist(2)) {
                        QuranDownloader qr = new QuranDownloader(download_progress, mDownloadingView, tv_download_perecent_text, "Urdu Quran", download_cacel_btn, tv_downloading_script_name, viewHolders[2].mSlectorIcon, 2, quranTypeView);
                        qr.downloadFile(this.getContext(), "urdu_15");
                    }

                } else {
                    mWriteExternalListener.OnWriteExternalPermission(2);
                }
                break;
            case R.id.rl_urdu_17:
                switchState(3);
                selectedscript = QAConstants.CleverTap.Events.QURAN_SELECTED_DESIGN_URDU17;
                if (hasPermission == PackageManager.PERMISSION_GRANTED) {
                    if (!QuranTypeHelper.getInstance(this.getContext()).quranAssetsExist(3)) {
                        QuranDownloader qr = new QuranDownloader(download_progress, mDownloadingView, tv_download_perecent_text, "Urdu Quran", download_cacel_btn, tv_downloading_script_name, viewHolders[3].mSlectorIcon, 3, quranTypeView);
                        qr.downloadFile(this.getContext(), "urdu_16");
                    }
                } else {
                    mWriteExternalListener.OnWriteExternalPermission(3);
                }
                break;
            case R.id.btn_save_design:
                // The choice is persisted only if its assets are present; otherwise the stored
                // type is left unchanged, but the dialog still closes or syncs below.
                if (QuranTypeHelper.getInstance(this.getContext()).quranAssetsExist(QURAN_TYPE_ID)) {
                    QAPrefrencesManager.getInstance(context.getApplicationContext()).getUserLoginInfoBO().setQuran_type(QURAN_TYPE_ID);
                    QAPrefrencesManager.getInstance(context.getApplicationContext()).saveLoginPreference();

                    // The index is written both into the login info object, saved through
                    // saveLoginPreference, and as a separate quran_type shared preference, and
                    // is_home_open_first_time is set to true.
                    QAPrefrencesManager.getInstance(context.getApplicationContext()).setSharedPreference("quran_type", QURAN_TYPE_ID);
                    QAPrefrencesManager.getInstance(context.getApplicationContext()).setSharedPreference("is_home_open_first_time", true);
                }
                // With no tap since opening, nothing changed, so the dialog closes directly;
                // otherwise the settings sync is sent with this dialog as its RefreshCallBack,
                // whose Refresh dismisses it.
                if (!isChangeOccured) {
                    this.dissmissDialog();
                } else {
                    SyncSetting.sendUpdateSettingRequest(context, this, true);
                }
                // The analytics event carries the script name picked from QURAN_TYPE_ID at the top
                // of onClick.
                prodViewedAction.put(QAConstants.CleverTap.Events.QURAN_SELECTED_SCRIPT, selectedscript);

                QAUserManager.getInstance().updateCleverTapUserProfile();
                QAUserManager.getInstance().getCleverTapObj(context.getApplicationContext()).event.push(QAConstants.CleverTap.Events.QURAN_SELECTED,prodViewedAction);
                break;


        }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Repeats the row download step without switching state or checking permission; types 0, 2 and
     * 3 map to the madina, urdu_15 and urdu_16 asset sets, any other value does nothing, and
     * nothing starts when the assets already exist.
     */
    public void downloadQuranType(int type) {
        switch (type) {
            case 0:
                if (!QuranTypeHelper.getInstance(this.getContext()).quranAssetsExist(0)) {
                    scrollview.post(new Runnable() {
                        @Override
                        public void run() {
                            System.out.println("SCROLL TO BOTTOM");
                            scrollview.scrollTo(0, scrollview.getBottom());
                        }
                    });
                    QuranDownloader qr = new QuranDownloader(download_progress, mDownloadingView, tv_download_perecent_text, "Madina Quran", download_cacel_btn, tv_downloading_script_name, viewHolders[0].mSlectorIcon, 0, quranTypeView);
                    qr.downloadFile(this.getContext(), "madina");
                }
                break;

            case 2:
                if (!QuranTypeHelper.getInstance(this.getContext()).quranAssetsExist(2)) {
                    QuranDownloader qr = new QuranDownloader(download_progress, mDownloadingView, tv_download_perecent_text, "Urdu Quran", download_cacel_btn, tv_downloading_script_name, viewHolders[2].mSlectorIcon, 2, quranTypeView);
                    qr.downloadFile(this.getContext(), "urdu_15");
                }
                break;
            case 3:
                if (!QuranTypeHelper.getInstance(this.getContext()).quranAssetsExist(3)) {
                    QuranDownloader qr = new QuranDownloader(download_progress, mDownloadingView, tv_download_perecent_text, "Urdu Quran", download_cacel_btn, tv_downloading_script_name, viewHolders[3].mSlectorIcon, 3, quranTypeView);
                    qr.downloadFile(this.getContext(), "urdu_16");
                }
                break;
        }
    }

    @Override
    public void Refresh() {
        // Passed to SyncSetting as the RefreshCallBack from the save branch; calling it closes the
        // dialog through dissmissDialog.
        dissmissDialog();
    }


    public class ViewHolder {
        public TextView mDescriptionTextView;
        public ImageView mSlectorIcon;
    }


    /**
     * Maps indices 0 to 3 to script names and returns an empty string for any other value;
     * getTypeFromString maps those four names back.
     */
    public static String getQuranScriptType(int type_id) {
        String scriptName = "";
        switch (type_id) {
            case 0:
                scriptName = "medina-script";
                break;
            case 1:
                scriptName = "urdu-13-script";
                break;
            case 2:
                scriptName = "urdu-15-script";
                break;
            case 3:
                scriptName = "urdu-17-script";
                break;
        }
        return scriptName;
    }

    public static int getTypeFromString(String type) {

        // Matching ignores case, and any unrecognised name falls back to 0:
        // getTypeFromString("URDU-15-SCRIPT") gives 2, while "unknown" gives 0; a null argument
        // throws NullPointerException.
        int result = 0;
        if (type.equalsIgnoreCase("medina-script"))
            result = 0;
        else if (type.equalsIgnoreCase("urdu-15-script"))
            result = 2;
        else if (type.equalsIgnoreCase("urdu-13-script"))
            result = 1;
        else if (type.equalsIgnoreCase("urdu-17-script"))
            result = 3;


        return result;
    }

    /**
     * Receives the tapped script index, 0, 2 or 3, when onClick finds that write-storage
     * permission is not granted.
     */
    public interface OnWriteExternalPermissionListener {
        void OnWriteExternalPermission(int quran_type);
    }


}
