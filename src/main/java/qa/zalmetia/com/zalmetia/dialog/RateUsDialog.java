/*
 * Full-screen, non-cancelable rating prompt whose buttons chain further prompts. key selects which
 * rate-later counter a close or later tap raises, and key2 selects what rate now does: 6 opens a
 * Play Store prompt, 8 opens FeedbackDialog, 9 opens the store listing and records APP_RATE. Each
 * later tap with key 0 to 3 bumps a static counter, stores it in preferences and replaces this
 * dialog with a feedback prompt built with key -1 and key2 8. Chained prompts use key -1, so their
 * later and close buttons only dismiss.
 */
package qa.zalmetia.com.zalmetia.dialog;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zalmetia.qurancompanion.memorizequran.R;

import qa.zalmetia.com.zalmetia.helpers.FontUtils;
import qa.zalmetia.com.zalmetia.preferences.QAPrefrencesManager;

public class RateUsDialog extends Dialog implements android.view.View.OnClickListener {

    /**
     * key picks the rate-later counter, 0 to 3 with others raising none; key2 picks the rate-now
     * action, 6, 8 or 9 with others only dismissing.
     */
    int key, key2;

    public Context context;
    public Dialog d;
    public View yes, no;
    /**
     * Static, so the counters are shared across instances for the life of the process and start at
     * 1 each time the class is loaded, not from the stored preference values.
     */
    static int key_challenges = 1, key_global_leaderboard = 1,
            key_memorization = 1, key_group_leaderboard = 1;
    TextView rateMessage;
    boolean isRateScreen;

    public RateUsDialog(Context a_context, int keyType, int key2Type) {
        super(a_context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        this.key = keyType;
        key2 = key2Type;
        context = a_context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_rate_dialog);
        yes = findViewById(R.id.btn_rate_now);
        no = findViewById(R.id.tv_rate_later);
        rateMessage = (TextView) findViewById(R.id.tv_message);

        yes.setOnClickListener(this);
        no.setOnClickListener(this);
        findViewById(R.id.img_close).setOnClickListener(this);
        // Back and outside touches are ignored, so the dialog closes only through its buttons.
        setCancelable(false);
        try {
            setFonts();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void setFonts(){
        ((Button)findViewById(R.id.btn_rate_now)).setTypeface(FontUtils.getEnglishFont500(this.context.getApplicationContext()));
        ((TextView)findViewById(R.id.tv_rate_later)).setTypeface(FontUtils.getEnglishFont500(this.context.getApplicationContext()));
        ((TextView)findViewById(R.id.tv_title)).setTypeface(FontUtils.getEnglishFont(this.context.getApplicationContext()));
        ((TextView)findViewById(R.id.tv_message)).setTypeface(FontUtils.getEnglishFont300(this.context.getApplicationContext()));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_rate_now:
                switch (key2) {
                    case 6:
                        // Built with key -1 and key2 9, so its later button only dismisses and its
                        // rate button opens the store.
                        RateUsDialog rateUsratingAppDialog = new RateUsDialog(
                                getContext(), -1,
                                9);
                        rateUsratingAppDialog.show();
                        // rateMessage is assigned in onCreate, which show() runs, so the text can
                        // be set only after show(); setting it earlier would hit a null field.
                        rateUsratingAppDialog.rateMessage
                                .setText("How about a rating on the \nPlay Store, then?");
                        break;
                    case 8:
                        dismiss();
                        FeedbackDialog userSubmitFeedbackDialog = new FeedbackDialog(getContext());
                        userSubmitFeedbackDialog.show();
                        break;
                    case 9:

                        // Tries the market scheme first; if no activity handles it, the same
                        // package id is opened as a Play Store web page instead.
                        Uri uri = Uri.parse("market://details?id="
                                + context.getPackageName());
                        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                        // NO_HISTORY keeps the store activity out of the back stack once the user
                        // leaves it.
                        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
                                | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                        try {
                            context.startActivity(goToMarket);
                        } catch (ActivityNotFoundException e) {
                            context.startActivity(new Intent(
                                    Intent.ACTION_VIEW,
                                    Uri.parse("http://play.google.com/store/apps/details?id="
                                            + context.getPackageName())));
                        }

                        // Do not show the dialog next time.
                        QAPrefrencesManager.getInstance(context)
                                .setSharedPreferenceWithoutEmail(
                                        "APP_RATE", true);

                        dismiss();
                        break;
                    default:
                        break;
                }
                // Reached for every key2 value, so the current dialog closes after any rate-now
                // action, including right after the new prompt for key2 6 is shown.
                dismiss();
                break;
            case R.id.img_close:
            case R.id.tv_rate_later:
                switch (key) {
                    // Example: the first later tap with key 0 in a process raises key_memorization
                    // from 1 to 2 and stores 2 under nothanks_memorization; the other three cases
                    // follow the same steps with their own counter and preference key.
                    case 0: {
                        // rate later
                        key_memorization += 1;
                        showFeedbackPopup();

                        Log.d("key", String.valueOf(key_memorization));
                        QAPrefrencesManager.getInstance(context)
                                .setSharedPreference(
                                        "nothanks_memorization",
                                        key_memorization);
                        break;
                    }
                    case 1: {
                        key_challenges += 1;
                        showFeedbackPopup();
                        Log.d("key", String.valueOf(key_challenges));
                        QAPrefrencesManager.getInstance(context)
                                .setSharedPreference(
                                        "nothanks_challenges",
                                        key_challenges);
                        // rate later
                        break;
                    }
                    case 2: {
                        key_global_leaderboard += 1;
                        showFeedbackPopup();
                        Log.d("key", String.valueOf(key_global_leaderboard));

                        QAPrefrencesManager.getInstance(context)
                                .setSharedPreference(
                                        "nothanks_global_leaderboard",
                                        key_global_leaderboard);
                        // rate later
                        break;
                    }
                    case 3: {
                        key_group_leaderboard += 1;
                        showFeedbackPopup();
                        Log.d("key", String.valueOf(key_group_leaderboard));
                        QAPrefrencesManager.getInstance(context)
                                .setSharedPreference(
                                        "nothanks_group_leaderboard",
                                        key_group_leaderboard);
                        // rate later
                        break;
                    }

                    // Key -1, used by the chained prompts, lands here and stores nothing.
                    default:
                        break;
                }
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Closes this dialog before showing a new prompt with key -1 and key2 8, whose rate button
     * opens FeedbackDialog; the message is set after show() because rateMessage is only assigned
     * in onCreate.
     */
    private void showFeedbackPopup() {
        dismiss();
        RateUsDialog rateUsFeedbackDialog = new RateUsDialog(
                getContext(), -1, 8);
        rateUsFeedbackDialog.show();
        rateUsFeedbackDialog.rateMessage
                .setText("Would you mind giving us \nsome feedback?");
    }

}
