/*
 * Asks which ayah range of a surah was just read, checks it against the surah's ayah count, and
 * records it as a completed reading session. A valid range starts FetchNoCharacter, which counts
 * the range's characters off the main thread and saves a record worth ten points per character. It
 * then opens the completion screen, handing it the record and the caller's yes/no callback. The
 * same click also pushes analytics events. The dialog cannot be cancelled, and its close icon
 * dismisses it and reports OnClickNo.
 */
package qa.zalmetia.com.zalmetia.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zalmetia.qurancompanion.memorizequran.R;

import java.util.HashMap;

import qa.zalmetia.com.zalmetia.UserType.QAUserManager;
import qa.zalmetia.com.zalmetia.activities.QAMemorizationDoneActiviy;
import qa.zalmetia.com.zalmetia.bo.MemorizationBO;
import qa.zalmetia.com.zalmetia.callbacks.ClickYesNoCallBack;
import qa.zalmetia.com.zalmetia.data.QADataSource;
import qa.zalmetia.com.zalmetia.data.QuranMetadata;
import qa.zalmetia.com.zalmetia.helpers.FontUtils;
import qa.zalmetia.com.zalmetia.helpers.QAConstants;

public class StopReadingDialog extends Dialog implements View.OnClickListener {
    public Dialog d;
    public View yes;
    public int mSurahNumber = 0;
    public int selectedLastAyah;
    public Context context;
    ClickYesNoCallBack mClickYesNoCallBack;
    EditText etStartAayah;
    EditText etEndAayah;
    /**
     * Parsed from the fields in onClick just before FetchNoCharacter starts. Its background thread
     * reads them, so they must be set first.
     */
    int startAyah;
    int endAyah;

    public StopReadingDialog(Context context, int surah, int selectedLastAyah, ClickYesNoCallBack clickYesNoCallBack) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        this.context = context;
        this.mSurahNumber = surah;
        this.selectedLastAyah = selectedLastAyah;
        mClickYesNoCallBack = clickYesNoCallBack;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stop_reading_layout);
        etStartAayah = (EditText) findViewById(R.id.et_start_aya);
        etEndAayah = (EditText) findViewById(R.id.et_end_aya);

        yes = findViewById(R.id.btn_reading_done);
        yes.setOnClickListener(this);
        setCancelable(false);
        // Prefills the range as the whole stretch from ayah 1 to the ayah the caller passed in.
        etStartAayah.setText("1");

        etEndAayah.setText("" + selectedLastAyah);
        findViewById(R.id.img_close).setOnClickListener(this);

        // Surah names are keyed as "SURAH_NUMBER" plus the number, so surah 2 looks up
        // "SURAH_NUMBER2". A missing map skips the title, and any exception here, including from
        // setFonts, is swallowed without logging.
        try {
            if (QADataSource.surahNameHashMap != null)
                ((TextView) findViewById(R.id.tv_surah_name)).setText(QADataSource.surahNameHashMap.get("SURAH_NUMBER" + mSurahNumber));

            setFonts();
        } catch (Exception e) {

        }
    }

    public void setFonts() {

        ((Button) findViewById(R.id.btn_reading_done)).setTypeface(FontUtils.getEnglishFont500(context.getApplicationContext()));
        ((TextView) findViewById(R.id.tv_title)).setTypeface(FontUtils.getEnglishFont(context.getApplicationContext()));
        ((TextView) findViewById(R.id.tv_description)).setTypeface(FontUtils.getEnglishFont300(context.getApplicationContext()));
        ((TextView) findViewById(R.id.tv_to)).setTypeface(FontUtils.getEnglishFont300(context.getApplicationContext()));
        ((EditText) findViewById(R.id.et_start_aya)).setTypeface(FontUtils.getEnglishFont500(context.getApplicationContext()));
        ((EditText) findViewById(R.id.et_end_aya)).setTypeface(FontUtils.getEnglishFont500(context.getApplicationContext()));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_close:
                dismiss();
                mClickYesNoCallBack.OnClickNo();
                break;
            case R.id.btn_reading_done:

                // Checks run in order and stop at the first failure: empty start, empty end, then
                // more than four characters in either field. The length limit keeps parsed values
                // at most 9999.
                if (TextUtils.isEmpty(etStartAayah.getText().toString())) {
                    etStartAayah.setError(context.getString(R.string.error_field_required));
                } else if (TextUtils.isEmpty(etEndAayah.getText().toString())) {
                    etEndAayah.setError(context.getString(R.string.error_field_required));
                } else if (etStartAayah.getText().toString().length() > 4) {
                    etStartAayah.setError(context.getString(R.string.invalid_start_aya_end));
                } else if (etEndAayah.getText().toString().length() > 4) {
                    etEndAayah.setError(context.getString(R.string.invalid_end_aya_end));
                } else {
                    startAyah = Integer.parseInt(etStartAayah.getText().toString());
                    endAyah = Integer.parseInt(etEndAayah.getText().toString());

                    int total_surah_ayah = QuranMetadata.getSurah(mSurahNumber).getAayah();
                    // Rejects a reversed range, a zero at either end, or an end past the surah's
                    // last ayah. For a 7-ayah surah, 3 to 9 fails because 9 > 7, and 5 to 2 fails
                    // as reversed. A start past the surah's end is caught too, since start may not
                    // exceed end. Every failure is shown on the end field.
                    if (startAyah > endAyah || startAyah == 0 || endAyah == 0 || endAyah > total_surah_ayah) {
                        etEndAayah.setError(context.getString(R.string.invalid_end_aya_end));
                    } else {
                        // The save runs asynchronously, so the analytics below are pushed before
                        // the record is written, whatever the save's outcome.
                        new FetchNoCharacter().execute();

                        // Builds the SURAH_READ event's properties from the surah number and the
                        // validated range. It records the value 1 under the swipe-used profile
                        // key, then pushes the event.
                        HashMap<String, Object> prodViewedAction = new HashMap<String, Object>();
                        QAUserManager.getInstance().updateCleverTapUserProfile();
                        prodViewedAction.put(QAConstants.CleverTap.Events.SURAH_READ_NUMBER, mSurahNumber);
                        prodViewedAction.put(QAConstants.CleverTap.Events.SURAH_READ_START_AAYAH, startAyah);
                        prodViewedAction.put(QAConstants.CleverTap.Events.SURAH_READ_END_AAYAH, endAyah);
                        //store reading swipe used as profile
                        QAUserManager.getInstance().updateCleverTapUserProfile(QAConstants.CleverTap.Profile.TOTAL_TIMES_SWIPE_USED, 1);

                        //store read event
                        QAUserManager.getInstance().getCleverTapObj(context.getApplicationContext()).event.push(QAConstants.CleverTap.Events.SURAH_READ, prodViewedAction);
                    }
                }
                break;
        }
    }

    public class FetchNoCharacter extends AsyncTask<Void, Void, Integer> {
        ProgressDialog mDialog;
        boolean isError = false;
        MemorizationBO memorizationBO;

        @Override
        protected void onPreExecute() {
            mDialog = new ProgressDialog(context);
            mDialog.setMessage("Loading....");
            mDialog.show();
            memorizationBO = new MemorizationBO();
            isError = false;
            super.onPreExecute();
        }

        @Override
        protected Integer doInBackground(Void... voids) {

            int hasnatPoints = 0;
            try {
                hasnatPoints = QADataSource.getCharacterCount(context, mSurahNumber, startAyah, endAyah);

                // A count of -1 from the data source marks failure: the task flags an error and
                // returns early without saving. The returned 1 is not what decides the outcome;
                // isError is.
                if (hasnatPoints == -1) {
                    isError = true;
                    return 1;
                } else {
                    memorizationBO = new MemorizationBO();
                    memorizationBO.setSurah(mSurahNumber);
                    memorizationBO.setStartAayah(startAyah);
                    memorizationBO.setEndAayah(endAyah);
                    memorizationBO.setEndAayah(endAyah);
                    memorizationBO.setCompleted(1);
                    // Points are ten per counted character, so a range of 150 characters stores
                    // 1500. The record is marked completed and in reading mode, and takes the id
                    // returned by the save.
                    memorizationBO.setHasnatPoints(hasnatPoints * 10);
                    memorizationBO.setReadingMode(1);
                    memorizationBO.setId(QADataSource.saveMemorizationRecord(context, memorizationBO));
                }
            } catch (Exception e) {
                e.printStackTrace();
                hasnatPoints = 0;
                isError = true;
            }
            return hasnatPoints;
        }

        @Override
        protected void onPostExecute(Integer hasnat) {
            super.onPostExecute(hasnat);
            try {
                // On success the completion activity is started and then given the record and
                // callback through a static setter rather than intent extras; only then is this
                // dialog dismissed.
                if (!isError) {
                    context.startActivity(new Intent(context, QAMemorizationDoneActiviy.class));
                    QAMemorizationDoneActiviy.setActivityParameter(memorizationBO, mClickYesNoCallBack);
                    StopReadingDialog.this.dismiss();

                } else {
                    // On failure the dialog stays open with an error on the end field, so the user
                    // can change the range.
                    etEndAayah.setError(context.getString(R.string.invalid_end_aya_end));
                }

                // The progress message is dismissed on both paths.
                mDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
