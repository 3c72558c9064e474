/*
 * Offers a choice before memorizing one surah: open the Quran reader directly, or go on to pick a
 * guided plan. The constructor only stores the context and surah number. onCreate binds the three
 * clickable views, fills in the surah name, ayah count, lesson title and hasanah total, then sets
 * fonts. Either choice dismisses this dialog and records the surah through
 * setMemorizationDialogPrefrence. The close view only dismisses.
 */
package qa.zalmetia.com.zalmetia.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zalmetia.qurancompanion.memorizequran.R;

import java.text.NumberFormat;

import qa.zalmetia.com.zalmetia.UserType.QAUserManager;
import qa.zalmetia.com.zalmetia.activities.QuranViewActivity;
import qa.zalmetia.com.zalmetia.bo.GuidedLesson;
import qa.zalmetia.com.zalmetia.bo.SurahBO;
import qa.zalmetia.com.zalmetia.data.QADataSource;
import qa.zalmetia.com.zalmetia.data.QAGuidedLessonsManager;
import qa.zalmetia.com.zalmetia.helpers.FontUtils;
import qa.zalmetia.com.zalmetia.preferences.QAPrefrencesManager;

public class GuidedMemorizationDialog extends Dialog implements android.view.View.OnClickListener {

    public Dialog d;
    public Button noGuidedPlan, guidedPlan;

    public Context context;
    public View closeBtn;
    public int surahNum;
    public SurahBO item;

    public GuidedMemorizationDialog(Context activity, int surahNs) {
        // The full-screen translucent theme lets the layout draw its own backdrop and card instead
        // of a standard dialog frame.
        super(activity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        // Kept apart from getContext() because onClick casts it to Activity to start the reader,
        // so callers must pass an Activity.
        context = activity;
       this.surahNum = surahNs;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
       this.setContentView(R.layout.guided_memorization_plan_layout);

       closeBtn = findViewById(R.id.ll_close_dialog);
       closeBtn.setOnClickListener(this);
       noGuidedPlan = (Button) findViewById(R.id.no_guided_plan);
       noGuidedPlan.setOnClickListener(this);
       guidedPlan = (Button) findViewById(R.id.guided_plan);
       guidedPlan.setOnClickListener(this);

       // Data loading is wrapped so that a failure only logs and leaves the remaining text views
       // as laid out, while the font setup below still runs. If getSurahInfo fails, item stays
       // null.
       try {
               item = QADataSource.getSurahInfo(context, surahNum);
               TextView surahNameTv = (TextView) findViewById(R.id.guided_dialog_surah_name);
               surahNameTv.setText(item.getSurahName());

               TextView surahTotalAyah = (TextView) findViewById(R.id.guided_dialog_total_ayah);
               surahTotalAyah.setText("(" + item.getAyahCount() + " Ayahs)");


               TextView surahNameTrans = (TextView) findViewById(R.id.guided_dialog_surah_name_translation);
               GuidedLesson guidedLesson = QAGuidedLessonsManager.getInstance().getGuidedLesson(surahNum);
               // A surah with no guided lesson gets an empty subtitle rather than null text.
               surahNameTrans.setText(guidedLesson != null ? guidedLesson.getTitle() : "");

               TextView hasantTv = (TextView) findViewById(R.id.guided_dialog_hasanat_avail);
               // Hasanah is ten per character over ayahs 1 through the ayah count, which covers
               // the whole surah. For example, 150 characters give 1500, which the integer
               // formatter prints with locale grouping, such as "1,500 hasanah".
               int hasnatPoints = QADataSource.getCharacterCount(context, surahNum, 1, item.getAyahCount()) * 10;
               hasantTv.setText(NumberFormat.getIntegerInstance().format(hasnatPoints) + " hasanah");
       }
       catch (Exception e){
           e.printStackTrace();
       }

          ((TextView) findViewById(R.id.tv_title)).setTypeface(FontUtils.getEnglishSans700Font(context));
          ((TextView) findViewById(R.id.guided_dialog_msg_text)).setTypeface(FontUtils.getEnglishSans300Font(context));
          ((TextView) findViewById(R.id.tv_change_later)).setTypeface(FontUtils.getEnglishSans300Font(context));
          ((TextView) findViewById(R.id.guided_dialog_surah_name)).setTypeface(FontUtils.getEnglishSans700Font(context));
          ((TextView) findViewById(R.id.guided_dialog_total_ayah)).setTypeface(FontUtils.getEnglishSans700Font(context));
          ((TextView) findViewById(R.id.guided_dialog_surah_name_translation)).setTypeface(FontUtils.getEnglishSans300Font(context));
          ((TextView) findViewById(R.id.guided_dialog_hasanat_avail)).setTypeface(FontUtils.getEnglishSans300Font(context));
          noGuidedPlan.setTypeface(FontUtils.getEnglishFont500(context));
          guidedPlan.setTypeface(FontUtils.getEnglishFont500(context));

    }

    @Override
    public void onClick(View v) {
        // Created fresh on each click from getContext(). Only the two plan choices use it, after
        // dismissing.
        QAPrefrencesManager sp = new QAPrefrencesManager(getContext());
        switch (v.getId()) {
            case R.id.ll_close_dialog:
                dismiss();
                break;
            case R.id.no_guided_plan:

                Intent intent = new Intent(context, QuranViewActivity.class);
                // A quran_design value of 2 selects line view. Any other value falls back to page
                // view.
                if (2 == QAPrefrencesManager.getInstance(context).getUserLoginInfoBO().getQuran_design()) {
                    intent.putExtra("quran-view", "line-view");
                }
                else {
                    intent.putExtra("quran-view", "page-view");
                }

                // Any mode other than exactly "read" opens the reader in memorization mode.
                if (QAUserManager.getInstance().getSettingQuranMode().equals("read")) {
                    intent.putExtra("quran-view-option-mode", "quran-view-read-mode");
                }
                else {
                    intent.putExtra("quran-view-option-mode", "quran-view-memo-mode");
                }

                intent.putExtra("SURAH_NUMBER",surahNum);
                // CLEAR_TOP clears the activities above an existing reader in the task rather than
                // stacking another copy on top.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                ((Activity) context).startActivity(intent);
                dismiss();
                sp.setMemorizationDialogPrefrence(surahNum);
                break;
            case R.id.guided_plan:
                // The plan picker is shown before this dialog is dismissed, and it receives the
                // same context and surah number.
                GuidedPlanSelectionDialog guidedPlanSelectionDialog = new GuidedPlanSelectionDialog(context,surahNum);
                guidedPlanSelectionDialog.show();
                dismiss();
                sp.setMemorizationDialogPrefrence(surahNum);
                break;

            default:
                break;
        }
    }
}
