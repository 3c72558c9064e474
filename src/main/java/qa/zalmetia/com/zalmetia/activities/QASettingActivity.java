/*
 * Runs the Quran settings screen, which has two panels inside one layout: a main panel of rows,
 * and an inner list of translators or reciters. isInnerSettingView tracks which panel is visible,
 * and isTranslationSetting picks which list the FectchAndPopulateSettingData task loads and how
 * onItemClick treats a tap. Script and design rows open other activities, and onResume re-reads
 * the stored values through refreshData. Leaving the inner panel by the toolbar or the back key
 * sends a settings sync, with this activity as the RefreshCallBack. A storage-permission request
 * holds the chosen Quran type in a static field until the result arrives.
 */
package qa.zalmetia.com.zalmetia.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalmetia.qurancompanion.memorizequran.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import qa.zalmetia.com.zalmetia.adapter.SettingAdapter;
import qa.zalmetia.com.zalmetia.callbacks.RefreshCallBack;
import qa.zalmetia.com.zalmetia.data.QADataSource;
import qa.zalmetia.com.zalmetia.dialog.QuranTypeSelectionDialog;
import qa.zalmetia.com.zalmetia.helpers.CommonUtils;
import qa.zalmetia.com.zalmetia.helpers.FontUtils;
import qa.zalmetia.com.zalmetia.helpers.NetworkUtils;
import qa.zalmetia.com.zalmetia.helpers.TranslationDownloader;
import qa.zalmetia.com.zalmetia.preferences.QAPrefrencesManager;
import qa.zalmetia.com.zalmetia.sync.SyncSetting;

public class QASettingActivity extends AppCompatActivity implements View.OnClickListener, RefreshCallBack, AdapterView.OnItemClickListener, QuranTypeSelectionDialog.OnWriteExternalPermissionListener {
    ListView listView;
    View mainSetting, reciterTranslatorSetting;
    /**
     * isInnerSettingView decides what back does; isTranslationSetting must be set before
     * setInnerSettingView, because the background task and onItemClick both read it.
     */
    boolean isInnerSettingView, isTranslationSetting;
    /**
     * Replaced by a new adapter each time the inner list loads. onItemClick reads its items by
     * position.
     */
    SettingAdapter settingAdapter;
    /**
     * Holds the dialog whose downloadQuranType is called once write permission is granted.
     */
    QuranTypeSelectionDialog typedDalog ;
    /**
     * These ids 0–3 are the values that refreshData compares with getQuran_type to choose the
     * script label.
     */
    public final static int MADINA_QURAN_TYPE_ID=0;
    public final static int URDU_13_QURAN_TYPE_ID=1;
    public final static int URDU_15_QURAN_TYPE_ID=2;
    public final static int URDU_17_QURAN_TYPE_ID=3;
    private final int PERMISSIONS_REQUEST_WRITE_EXTERNAL=5;
    /**
     * Static, so the type chosen in OnWriteExternalPermission is still known when
     * onRequestPermissionsResult runs. Starts as URDU_13_QURAN_TYPE_ID.
     */
    public static int mQuranTypeId=URDU_13_QURAN_TYPE_ID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qasetting);
        setBasicContent();
    }

    /**
     * Wires the row clicks, fills the labels once, then applies fonts. The blanket font
     * replacement runs first, so the lighter 300-weight typefaces set after it on single TextViews
     * win.
     */
    void setBasicContent(){

        findViewById(R.id.img_back).setOnClickListener(this);
        findViewById(R.id.rl_quran_design).setOnClickListener(this);
        findViewById(R.id.rl_quran_type).setOnClickListener(this);

        findViewById(R.id.rl_reciter).setOnClickListener(this);
        findViewById(R.id.ll_translator).setOnClickListener(this);
        findViewById(R.id.rl_privacy).setOnClickListener(this);
        // Structure and Font
        listView = (ListView) findViewById(R.id.list_setting);
        mainSetting = findViewById(R.id.ll_main_setting);
        reciterTranslatorSetting = findViewById(R.id.ll_setting_selector);

        // Fills the labels before the translator check below, so the label may still name the old
        // translator; onResume, which follows onCreate, calls refreshData again.
        refreshData();
        listView.setOnItemClickListener(this);


        // A failure in replaceFonts is only printed, so the rest of the setup still runs.
        try {
            FontUtils.replaceFonts((ViewGroup) this.findViewById(R.id.rl_main), FontUtils.getEnglishFont500(getApplicationContext()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        ((TextView) findViewById(R.id.tv_quran_type_text)).setTypeface(FontUtils.getEnglishFont300(getApplicationContext()));
        ((TextView) findViewById(R.id.tv_design_type)).setTypeface(FontUtils.getEnglishFont300(getApplicationContext()));
        ((TextView) findViewById(R.id.tv_translator)).setTypeface(FontUtils.getEnglishFont300(getApplicationContext()));
        ((TextView) findViewById(R.id.tv_reciter)).setTypeface(FontUtils.getEnglishFont300(getApplicationContext()));

        ((TextView) findViewById(R.id.tv_title)).setTypeface(FontUtils.getEnglishFont(getApplicationContext()));
        ((TextView) findViewById(R.id.tv_reciter_message)).setTypeface(FontUtils.getEnglishFont300(getApplicationContext()));

        // reset setting for default translator yusuf ali
        String translatedFileName = QADataSource.getReciterDBName(QAPrefrencesManager.selectedTranslator);
        // A translator counts as installed only when files/QuranTranslation/<db name>.db exists in
        // app storage; onItemClick uses the same path.
        File translaterdownloadedFile = new File(getApplicationContext().getFilesDir().getPath() + "/QuranTranslation/" + translatedFileName + ".db");
        if (!translaterdownloadedFile.exists()) {
            QAPrefrencesManager.selectedTranslator = "Yusuf Ali";
            // The fallback name is also written under "TRANSLATOR", so it lasts beyond this
            // screen.
            QAPrefrencesManager.getInstance(getApplication()).setSharedPreference("TRANSLATOR", QAPrefrencesManager.selectedTranslator);
        }

    }

    /**
     * Shows the stored script, design, translator and reciter. Each comparison reads the login
     * info from preferences again, and a type or design outside the known values leaves that
     * label's text as it was.
     */
    void refreshData() {
        if (QAPrefrencesManager.getInstance(getApplicationContext()).getUserLoginInfoBO().getQuran_type() == URDU_13_QURAN_TYPE_ID) {
            ((TextView) findViewById(R.id.tv_quran_type_text)).setText(getResources().getString(R.string.urdu_13));
        } else if (QAPrefrencesManager.getInstance(getApplicationContext()).getUserLoginInfoBO().getQuran_type() == URDU_15_QURAN_TYPE_ID) {
            ((TextView) findViewById(R.id.tv_quran_type_text)).setText(getResources().getString(R.string.urdu_15));
        } else if (QAPrefrencesManager.getInstance(getApplicationContext()).getUserLoginInfoBO().getQuran_type() == URDU_17_QURAN_TYPE_ID) {
            ((TextView) findViewById(R.id.tv_quran_type_text)).setText(getResources().getString(R.string.urdu_17));
        } else if (QAPrefrencesManager.getInstance(getApplicationContext()).getUserLoginInfoBO().getQuran_type() == MADINA_QURAN_TYPE_ID) {
            ((TextView) findViewById(R.id.tv_quran_type_text)).setText(getResources().getString(R.string.madina_quran));

        }

        // Design codes are matched out of numeric order: 0 is normal, 2 is line by line, 1 is
        // traditional.
        if (QAPrefrencesManager.getInstance(getApplicationContext()).getUserLoginInfoBO().getQuran_design() == 0) {

            ((TextView) findViewById(R.id.tv_design_type)).setText(getResources().getString(R.string.normal));
        }
        else if (QAPrefrencesManager.getInstance(getApplicationContext()).getUserLoginInfoBO().getQuran_design() == 2) {

            ((TextView) findViewById(R.id.tv_design_type)).setText(getResources().getString(R.string.line_by_line));
        } else if (QAPrefrencesManager.getInstance(getApplicationContext()).getUserLoginInfoBO().getQuran_design() == 1) {
            ((TextView) findViewById(R.id.tv_design_type)).setText(getResources().getString(R.string.traditional));
        }
        ((TextView) findViewById(R.id.tv_translator)).setText(QAPrefrencesManager.selectedTranslator);
        ((TextView) findViewById(R.id.tv_reciter)).setText(QAPrefrencesManager.selectedReciter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Also runs after the script or design selection activities started from here are
            // closed, so their new choice shows on return; any exception is only printed.
            refreshData();

        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                // In the inner panel, the toolbar back restores the main title, hides the message,
                // swaps the panels and syncs the settings. In the main panel it closes the
                // activity.
                if (isInnerSettingView) {
                    ((TextView) findViewById(R.id.tv_title)).setText("QURAN SETTINGS");
                    ((TextView) findViewById(R.id.tv_reciter_message)).setVisibility(View.GONE);

                    isInnerSettingView = false;
                    mainSetting.setVisibility(View.VISIBLE);
                    reciterTranslatorSetting.setVisibility(View.GONE);
                    SyncSetting.sendUpdateSettingRequest(this, this, true);
                } else {
                    finish();
                }
                break;

            case R.id.rl_quran_type:

                Intent quranScriptSelectionIntent = new Intent(this, QAQuranScriptSelectionActivity.class);
                // The "isSettingView" extra tells the selection activity it was opened from
                // settings; the design row sends the same extra.
                quranScriptSelectionIntent.putExtra("isSettingView", true);
                startActivity(quranScriptSelectionIntent);
                break;
            case R.id.rl_quran_design:
                Intent quranDesignSelectionIntent = new Intent(this, QAQuranDesignSelectionActivity.class);
                quranDesignSelectionIntent.putExtra("isSettingView", true);

                startActivity(quranDesignSelectionIntent);
                break;
            case R.id.rl_reciter:
                ((TextView) findViewById(R.id.tv_reciter_message)).setText("More reciters coming very soon!");

                ((TextView) findViewById(R.id.tv_title)).setText("RECITER");
                // Set before setInnerSettingView, since the task reads the flag when it runs.
                isTranslationSetting = false;
                ((TextView) findViewById(R.id.tv_reciter_message)).setVisibility(View.VISIBLE);
                setInnerSettingView();
                break;
            case R.id.ll_translator:
                ((TextView) findViewById(R.id.tv_title)).setText("TRANSLATOR");
                ((TextView) findViewById(R.id.tv_reciter_message)).setText("More translations in multiple languages coming very soon!");
                ((TextView) findViewById(R.id.tv_reciter_message)).setVisibility(View.VISIBLE);
                isTranslationSetting = true;
                setInnerSettingView();
                break;
            case R.id.rl_privacy:
                Intent privacy_intent = new Intent(this, QAPrivacyActivity.class);
                startActivity(privacy_intent);
                break;

        }
    }

    /**
     * Shows the list panel and starts the load; the list stays as it was until onPostExecute sets
     * the new adapter.
     */
    void setInnerSettingView() {
        isInnerSettingView = true;
        mainSetting.setVisibility(View.GONE);
        reciterTranslatorSetting.setVisibility(View.VISIBLE);
        new FectchAndPopulateSettingData().execute();
    }

    /**
     * Loads the translator or reciter names off the main thread, then binds them to listView on
     * the main thread.
     */
    public class FectchAndPopulateSettingData extends AsyncTask<Void, Void, List<String>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected List<String> doInBackground(Void... voids) {
            ArrayList<String> translatorOrReciterList = null;
            try {
                // Reads isTranslationSetting at run time, so it uses the value set by the click
                // that started this task.
                translatorOrReciterList = QADataSource.getTranslatorOrReciterList(QASettingActivity.this, isTranslationSetting);

            } catch (Exception e) {
                e.printStackTrace();
                // On an exception the adapter is given an empty list, so the panel shows no rows
                // instead of ending the activity.
                translatorOrReciterList = new ArrayList<String>();
            }
            return  translatorOrReciterList;
        }

        @Override
        protected void onPostExecute(List<String> translatorOrReciterList) {
            super.onPostExecute(translatorOrReciterList);
            // The adapter also gets isTranslationSetting, so the same layout can serve either
            // list.
            settingAdapter = new SettingAdapter(QASettingActivity.this, R.layout.setting_selector_item_layout, translatorOrReciterList,isTranslationSetting);
            listView.setAdapter(settingAdapter);
            settingAdapter.notifyDataSetChanged();
        }
    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // Translator taps may start a download; reciter taps only store the name.
        if (isTranslationSetting) {
            TextView tv_downloading_reciter_name = (TextView) findViewById(R.id.tv_downloading);
            ProgressBar download_progress = (ProgressBar) findViewById(R.id.download_progress);
            View mReciterListView = findViewById(R.id.list_setting);
            View mDownloadingView = findViewById(R.id.downloading_layout);
            View mDownloadingImageIcon = view.findViewById(R.id.img_downloaded);
            TextView tv_download_perecent_text = (TextView) findViewById(R.id.tv_down_percentage);
            View download_cacel_btn = findViewById(R.id.download_close_btn);

            // check its yusuf ali
            if (!settingAdapter.getItem(position).equals("Yusuf Ali (English)")) {
                File translaterdownloadedFile = new File(getApplicationContext().getFilesDir().getPath() + "/QuranTranslation/" + QADataSource.getReciterDBName(settingAdapter.getItem(position)) + ".db");
                if (!translaterdownloadedFile.exists()) {
                    // With no network it shows a toast and returns early, so the translation map
                    // is kept and the labels are not refreshed.
                    if (!NetworkUtils.isNetworkAvailable(this)) {
                        CommonUtils.showToast(getApplicationContext(), getString(R.string.no_internet_connectivity), Gravity.BOTTOM);
                        return;
                    }
                    // The list is disabled while TranslationDownloader runs. The downloader
                    // receives the progress views, the list and the adapter, and the selection is
                    // not stored here.
                    mReciterListView.setEnabled(false);
                    TranslationDownloader tr = new TranslationDownloader(download_progress, mDownloadingImageIcon, mDownloadingView, tv_download_perecent_text, settingAdapter.getItem(position), mReciterListView, download_cacel_btn, tv_downloading_reciter_name, settingAdapter);
                    tr.downloadFile(this, settingAdapter.getItem(position));
                } else {
                    // A translator already on disk is stored at once and the list is enabled
                    // again.
                    QAPrefrencesManager.selectedTranslator = settingAdapter.getItem(position);
                    QAPrefrencesManager.getInstance(getApplication()).setSharedPreference("TRANSLATOR", QAPrefrencesManager.selectedTranslator);
                    mReciterListView.setEnabled(true);
                }
            }else{
                QAPrefrencesManager.selectedTranslator="Yusuf Ali";
                QAPrefrencesManager.getInstance(getApplication()).setSharedPreference("TRANSLATOR", QAPrefrencesManager.selectedTranslator);
                mReciterListView.setEnabled(true);
            }
            // The translation map is cleared and set to null after every translator tap that
            // passes the network check, even one that only starts a download.
            if (QADataSource.translationMap != null) {
                QADataSource.translationMap.clear();
                QADataSource.translationMap = null;
            }

        } else {
            // select reciter
            QAPrefrencesManager.selectedReciter = settingAdapter.getItem(position);
            // The reciter needs no file check: it is stored under "RECITER", and then the audio
            // map is cleared and set to null.
            QAPrefrencesManager.getInstance(getApplication()).setSharedPreference("RECITER", QAPrefrencesManager.selectedReciter);
            if (QADataSource.quranAudioHasmMap != null) {
                QADataSource.quranAudioHasmMap.clear();
                QADataSource.quranAudioHasmMap = null;
            }
        }
        ((TextView) findViewById(R.id.tv_translator)).setText(QAPrefrencesManager.selectedTranslator);
        ((TextView) findViewById(R.id.tv_reciter)).setText(QAPrefrencesManager.selectedReciter);
        // The adapter is set again and notified after any tap that reaches this point, so the rows
        // are redrawn with the new selection.
        listView.setAdapter(settingAdapter);
        settingAdapter.notifyDataSetChanged();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean value = false;
        // Only the back key gets special handling; every other key goes to the superclass.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // In the inner panel this syncs first, then restores the main panel, and returns
                // true so the key is counted as handled.
                if (isInnerSettingView) {
                    SyncSetting.sendUpdateSettingRequest(this, this, true);
                    isInnerSettingView = false;
                    mainSetting.setVisibility(View.VISIBLE);
                    reciterTranslatorSetting.setVisibility(View.GONE);

                    ((TextView) findViewById(R.id.tv_reciter_message)).setVisibility(View.GONE);
                    ((TextView) findViewById(R.id.tv_title)).setText("QURAN SETTINGS");


                    value = true;
                    break;
                }
                // In the main panel it returns false without calling super.onKeyDown.
                break;
            default:
                value = super.onKeyDown(keyCode, event);
                break;
        }
        return value;
    }

    @Override
    public void onBackPressed() {
        // Swaps the panels but, unlike the toolbar back and onKeyDown, does not reset the title or
        // message and sends no sync.
        if (isInnerSettingView) {
            isInnerSettingView = false;
            mainSetting.setVisibility(View.VISIBLE);
            reciterTranslatorSetting.setVisibility(View.GONE);
        } else {
            finish();
            super.onBackPressed();
        }
    }

    @Override
    public void Refresh() {
        refreshData();
    }

    @Override
    public void OnWriteExternalPermission(int quranTypeId) {
        // Stored before the request, because the grant arrives later in onRequestPermissionsResult
        // and needs to know which type to download.
        mQuranTypeId=quranTypeId;
        // Both branches make the same request, so the rationale check does not change what
        // happens.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    PERMISSIONS_REQUEST_WRITE_EXTERNAL);

        } else {

            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    PERMISSIONS_REQUEST_WRITE_EXTERNAL);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            // Only the write-storage request code is handled; if permission is denied, nothing
            // happens.
            case PERMISSIONS_REQUEST_WRITE_EXTERNAL: {
// If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
// Permission granted: download the chosen Quran type.
                    switch (mQuranTypeId){
                        case MADINA_QURAN_TYPE_ID:
                            typedDalog.downloadQuranType(QASettingActivity.MADINA_QURAN_TYPE_ID);
                            break;
                        case URDU_15_QURAN_TYPE_ID:
                            typedDalog.downloadQuranType(QASettingActivity.URDU_15_QURAN_TYPE_ID);
                            break;
                        case URDU_17_QURAN_TYPE_ID:
                            typedDalog.downloadQuranType(QASettingActivity.URDU_17_QURAN_TYPE_ID);
                            break;

                    }

                }
            }
        }
    }


}
