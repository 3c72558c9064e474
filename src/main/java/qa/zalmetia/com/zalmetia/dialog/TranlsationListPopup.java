/*
 * Lets the user pick the translation shown alongside the Quran text. onCreate fills a list with
 * translators from QADataSource. Tapping one either starts downloading its database, when the file
 * is missing and the network is up, or stores it as the selected translator in a static field and
 * in shared preferences. Any tap that gets past the network check also drops the cached
 * translation map and refreshes the list. Done closes the popup and rebuilds the memorization view
 * in the host's scroll layout so the new translation appears.
 */
package qa.zalmetia.com.zalmetia.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalmetia.qurancompanion.memorizequran.R;

import java.io.File;
import java.util.List;

import qa.zalmetia.com.zalmetia.adapter.SettingAdapter;
import qa.zalmetia.com.zalmetia.bo.MemorizationBO;
import qa.zalmetia.com.zalmetia.data.QADataSource;
import qa.zalmetia.com.zalmetia.fragments.LinebyLineReadingModeFragment;
import qa.zalmetia.com.zalmetia.helpers.AyahByAyahMemorizationController;
import qa.zalmetia.com.zalmetia.helpers.CommonUtils;
import qa.zalmetia.com.zalmetia.helpers.FontUtils;
import qa.zalmetia.com.zalmetia.helpers.NetworkUtils;
import qa.zalmetia.com.zalmetia.helpers.TranslationDownloader;
import qa.zalmetia.com.zalmetia.preferences.QAPrefrencesManager;

public class TranlsationListPopup extends Dialog implements View.OnClickListener, AdapterView.OnItemClickListener {
    private Context mContext;
    ListView mListView;
    MemorizationBO mMemorizationBO;
    LinearLayout llScrollLayout;
    AyahByAyahMemorizationController ayahByAyahMemorizationController;
    private View mMainDialogView;
    private Button mDoneButton;
    private ProgressDialog mLoadingDialog;
    private ListView mTranslatorReciterListView;
    private SettingAdapter mTranslatorListAdapter;
    /**
     * Never changed from true, so the list always holds translators and item clicks are always
     * handled; the same flag goes to the data source and the adapter.
     */
    private boolean isTranslationSetting = true;

    public TranlsationListPopup(Context context, ListView listView, MemorizationBO memorizationBO, LinearLayout llScrollLayout, AyahByAyahMemorizationController ayahByAyahMemorizationController) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        this.ayahByAyahMemorizationController = ayahByAyahMemorizationController;
        mContext = context;
        mListView = listView;
        mMemorizationBO = memorizationBO;
        this.llScrollLayout = llScrollLayout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_translation_list);

        mTranslatorReciterListView = (ListView) findViewById(R.id.translator_list);
        mTranslatorReciterListView.setOnItemClickListener(this);
        // If loading the list fails it is only logged, leaving the list without an adapter and so
        // without rows to tap.
        try {
            List<String> translatorReciterList = QADataSource.getTranslatorOrReciterList(getContext(), isTranslationSetting);
            mTranslatorListAdapter = new SettingAdapter(getContext(), R.layout.setting_selector_item_layout, translatorReciterList, isTranslationSetting);
            mTranslatorReciterListView.setAdapter(mTranslatorListAdapter);
            mTranslatorListAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
        mDoneButton = (Button) findViewById(R.id.btn_done);
        mDoneButton.setOnClickListener(this);
        findViewById(R.id.ll_close_dialog).setOnClickListener(this);

        setFonts();
    }

    public void setFonts() {
        ((TextView) findViewById(R.id.tv_title)).setTypeface(FontUtils.getEnglishSans700Font(mContext));
        mDoneButton.setTypeface(FontUtils.getEnglishFont500(mContext));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_close_dialog:
                dismiss();
                break;
            case R.id.btn_done:
                dismiss();
                // Rebuilding happens only when the caller gave a list view. The controller's
                // current callback is assumed to be a LinebyLineReadingModeFragment. The scroll
                // layout is emptied and refilled from the fragment's items between the record's
                // start and end index, then the list views are invalidated so they redraw. A
                // failed cast or rebuild is only logged.
                if (mListView != null) {
                    try {
                        LinebyLineReadingModeFragment lBlmodeFragment = (LinebyLineReadingModeFragment) ayahByAyahMemorizationController.currentItemCallBack;
                        llScrollLayout.removeAllViews();
                        ayahByAyahMemorizationController.populateMemorizationView(lBlmodeFragment.getItemsList(mMemorizationBO.getStartIndex(), mMemorizationBO.getEndIndex()), llScrollLayout, lBlmodeFragment.refresh(mContext));
                        mListView.invalidateViews();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (isTranslationSetting) {

            // These views are handed to TranslationDownloader so it can show progress, a
            // percentage, the tapped row's downloaded icon and a cancel button.
            TextView tv_downloading_reciter_name = (TextView) findViewById(R.id.tv_downloading);
            ProgressBar download_progress = (ProgressBar) findViewById(R.id.download_progress);
            View mReciterListView = findViewById(R.id.translator_list);
            View mDownloadingView = findViewById(R.id.downloading_layout);
            View mDownloadingImageIcon = view.findViewById(R.id.img_downloaded);
            View mSelectedImage = view.findViewById(R.id.img_selected);
            TextView tv_download_perecent_text = (TextView) findViewById(R.id.tv_down_percentage);
            View download_cacel_btn = findViewById(R.id.download_close_btn);

            // The "Yusuf Ali (English)" entry needs no file and is stored as "Yusuf Ali". Every
            // other entry needs a downloaded database.
            if (!mTranslatorListAdapter.getItem(position).equals("Yusuf Ali (English)")) {

                // Downloaded translations live at <files dir>/QuranTranslation/<name>.db, where
                // the name comes from QADataSource.getReciterDBName for the list label.
                File translaterdownloadedFile = new File(getContext().getFilesDir().getPath() + "/QuranTranslation/" + QADataSource.getReciterDBName(mTranslatorListAdapter.getItem(position)) + ".db");
                if (!translaterdownloadedFile.exists()) {
                    // With no file and no network, a snackbar explains and the method returns
                    // before the cached translations are touched, so nothing changes.
                    if (!NetworkUtils.isNetworkAvailable(getContext())) {
                        CommonUtils.showSnackBar(findViewById(R.id.ll_dialog_main), getContext().getString(R.string.no_internet_connectivity), R.color.snackbar_red);
                        return;
                    }
                    // The list is disabled before the download starts; the selection is not saved
                    // on this path.
                    mReciterListView.setEnabled(false);
                    TranslationDownloader tr = new TranslationDownloader(download_progress, mDownloadingImageIcon, mDownloadingView, tv_download_perecent_text, mTranslatorListAdapter.getItem(position), mReciterListView, download_cacel_btn, tv_downloading_reciter_name, mTranslatorListAdapter);
                    tr.downloadFile(getContext(), mTranslatorListAdapter.getItem(position));
                } else {
                    // With the file present, the choice is kept in the static selectedTranslator
                    // and persisted under the "TRANSLATOR" preference key.
                    QAPrefrencesManager.selectedTranslator = mTranslatorListAdapter.getItem(position);
                    QAPrefrencesManager.getInstance(getContext()).setSharedPreference("TRANSLATOR", QAPrefrencesManager.selectedTranslator);
                    mReciterListView.setEnabled(true);
                }

            } else {
                QAPrefrencesManager.selectedTranslator = "Yusuf Ali";
                QAPrefrencesManager.getInstance(getContext()).setSharedPreference("TRANSLATOR", QAPrefrencesManager.selectedTranslator);
                mReciterListView.setEnabled(true);

            }
            // Clears and drops the cached translation map so it no longer holds entries from the
            // previous choice. This also runs right after a download starts.
            if (QADataSource.translationMap != null) {
                QADataSource.translationMap.clear();
                QADataSource.translationMap = null;

            }

            // Setting the adapter again and notifying makes the list rebuild its rows from the
            // adapter after the change.
            mTranslatorReciterListView.setAdapter(mTranslatorListAdapter);
            mTranslatorReciterListView.setAdapter(mTranslatorListAdapter);
            mTranslatorListAdapter.notifyDataSetChanged();
        }
    }
}
