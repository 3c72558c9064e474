/*
 * A full-screen options dialog for a memorization session, offering plan change, close, save and
 * exit, which can't be closed by back press. onCreate asks QADataSource for the incomplete lesson
 * of QAConstants.CURRENT_SURAH_NUMBER to pick the underlined prompt text, then styles the views.
 * Plan change goes to OnPlanChangeClicked. Save records an event and finishes the hosting
 * Activity. Exit calls OnQuitClicked, records the same counters and events as
 * MemorizationCancelDialog with exit locations, and finishes the Activity.
 */
package qa.zalmetia.com.zalmetia.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zalmetia.qurancompanion.memorizequran.R;

import java.util.HashMap;

import qa.zalmetia.com.zalmetia.UserType.QAUserManager;
import qa.zalmetia.com.zalmetia.bo.UserLesson;
import qa.zalmetia.com.zalmetia.callbacks.MemorizeCallBack;
import qa.zalmetia.com.zalmetia.data.QADataSource;
import qa.zalmetia.com.zalmetia.helpers.FontUtils;
import qa.zalmetia.com.zalmetia.helpers.QAConstants;

public class MemorizePopupWindow extends Dialog implements View.OnClickListener {

    /**
     * Only onCreate sets this. It stays null when no incomplete lesson is found or when the lookup
     * throws before assignment.
     */
    private UserLesson lessons = null;

    private Context context;

    MemorizeCallBack memorizeCallBack;

    public MemorizePopupWindow(Context context, MemorizeCallBack memorizeCallBack) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        this.context = context;

        this.memorizeCallBack = memorizeCallBack;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.memorized_layout);
        findViewById(R.id.plan_changer_container).setOnClickListener(this);
        findViewById(R.id.ll_close_dialog).setOnClickListener(this);
        findViewById(R.id.btn_save).setOnClickListener(this);
        findViewById(R.id.btn_exit).setOnClickListener(this);
        TextView manualStartTv = (TextView) findViewById(R.id.tv_manual_start_2);


        try {
            // A null result means no incomplete lesson, and the prompt offers a guided lesson;
            // otherwise it offers a manual one. If the lookup throws, the catch leaves the
            // layout's own text in place.
            lessons = QADataSource.getInCompletedLesson(context, QAConstants.CURRENT_SURAH_NUMBER);
            if (lessons == null) {
                manualStartTv.setText("guided memorization lesson?");
            } else
                manualStartTv.setText("manual memorization lesson?");
        } catch (Exception e) {
            e.printStackTrace();
        }
        setFonts();
        setCancelable(false);
    }

    /**
     * tv_manual_start_2 gets Paint.UNDERLINE_TEXT_FLAG OR-ed into its current paint flags, so
     * flags already set stay on.
     */
    private void setFonts() {
        ((TextView) findViewById(R.id.tv_title)).setTypeface(FontUtils.getEnglishSans700Font(context.getApplicationContext()));
        ((TextView) findViewById(R.id.tv_msg)).setTypeface(FontUtils.getEnglishSans300Font(context.getApplicationContext()));
        ((TextView) findViewById(R.id.tv_manual_start)).setTypeface(FontUtils.getEnglishFont300(context.getApplicationContext()));
        ((TextView) findViewById(R.id.tv_manual_start_2)).setTypeface(FontUtils.getEnglishFont300(context.getApplicationContext()));
        ((TextView) findViewById(R.id.tv_manual_start_2)).setPaintFlags(((TextView) findViewById(R.id.tv_manual_start_2)).getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        ((Button) findViewById(R.id.btn_save)).setTypeface(FontUtils.getEnglishFont500(context.getApplicationContext()));
        ((Button) findViewById(R.id.btn_exit)).setTypeface(FontUtils.getEnglishFont500(context.getApplicationContext()));
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.plan_changer_container:
                // The callback runs first; the dialog closes right after.
                memorizeCallBack.OnPlanChangeClicked();
                dismiss();
                break;
            case R.id.ll_close_dialog:
                dismiss();
                break;

            case R.id.btn_save:
                // Save calls no MemorizeCallBack method. After the event it dismisses and finishes
                // the context as an Activity, so a non-Activity context throws ClassCastException
                // here.
                QAUserManager.getInstance().updateCleverTapUserProfile();
                QAUserManager.getInstance().getCleverTapObj(context.getApplicationContext()).event.push(QAConstants.CleverTap.Events.SAVED_MEMORIZATION_LESSON);
                dismiss();
                ((Activity) context).finish();
                break;
            case R.id.btn_exit:
                // The callback runs before tracking. Tracking failures are printed and don't stop
                // the finish below, which again needs the context to be an Activity.
                memorizeCallBack.OnQuitClicked();
                try {
                    QAUserManager.getInstance().updateCleverTapUserProfile();
                    // Both counters rise by 1 per exit tap, as on MemorizationCancelDialog's done
                    // button.
                    QAUserManager.getInstance().updateCleverTapUserProfile(QAConstants.CleverTap.Profile.TOTAL_LESSONS_CANCELED, 1);
                    QAUserManager.getInstance().getCleverTapObj(context.getApplicationContext()).event.push(QAConstants.CleverTap.Events.LESSON_CANCELED);

                    HashMap<String, Object> prodViewedAction = new HashMap<String, Object>();
                    QAUserManager.getInstance().updateCleverTapUserProfile();
                    QAUserManager.getInstance().updateCleverTapUserProfile(QAConstants.CleverTap.Profile.TOTAL_MEMORIZATION_QUIT, 1);
                    // Both location properties use the exit values, which tell this path apart
                    // from the double-tap and clear values in MemorizationCancelDialog.
                    prodViewedAction.put(QAConstants.CleverTap.Events.MEMORIZATION_QUIT_LOCATION, QAConstants.CleverTap.Events.MEMORIZATION_QUIT_LOCATION_EXIT);
                    QAUserManager.getInstance().getCleverTapObj(context.getApplicationContext()).event.push(QAConstants.CleverTap.Events.MEMORIZATION_QUIT, prodViewedAction);

                    HashMap<String, Object> prodViewedAction2 = new HashMap<String, Object>();
                    prodViewedAction2.put(QAConstants.CleverTap.Events.CANCELED_MEMORIZATION_LOCATION, QAConstants.CleverTap.Events.CANCELED_MEMORIZATION_LOCATION_EXIT);
                    QAUserManager.getInstance().getCleverTapObj(context.getApplicationContext()).event.push(QAConstants.CleverTap.Events.CANCELED_MEMORIZATION, prodViewedAction2);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ((Activity) context).finish();
                break;

        }
    }

}
