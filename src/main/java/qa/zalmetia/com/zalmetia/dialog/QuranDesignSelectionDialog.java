/*
 * A full-screen dialog that lets the user choose one of three Quran page designs, indexed 0 to 2
 * ("normal", "traditional", "ayah-by-ayah" in the string helpers below). onCreate loads the stored
 * design into the static QURAN_DESIGN_ID and builds one holder per design. switchState then
 * highlights the current design with red text and an enabled tick. Each tap calls switchState and
 * pushes a CleverTap selection event. Save writes the design to the login preferences. If nothing
 * was tapped it closes through dissmissDialog; otherwise it sends a settings update through
 * SyncSetting, passing this dialog as the RefreshCallBack whose Refresh() ends in dissmissDialog.
 * dissmissDialog shows the get-started dialog on first use, persists the design and notifies the
 * optional callBack.
 */
package qa.zalmetia.com.zalmetia.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmetia.qurancompanion.memorizequran.R;

import java.util.HashMap;

import qa.zalmetia.com.zalmetia.UserType.QAUserManager;
import qa.zalmetia.com.zalmetia.callbacks.RefreshCallBack;
import qa.zalmetia.com.zalmetia.helpers.FontUtils;
import qa.zalmetia.com.zalmetia.helpers.QAConstants;
import qa.zalmetia.com.zalmetia.preferences.QAPrefrencesManager;
import qa.zalmetia.com.zalmetia.sync.SyncSetting;

public class QuranDesignSelectionDialog extends Dialog implements android.view.View.OnClickListener, RefreshCallBack {
    public Dialog d;
    public View yes;
    public Context context;
    /**
     * Static, so every instance shares it; it holds the selected design index, is overwritten from
     * preferences in onCreate and again by each switchState.
     */
    public static int QURAN_DESIGN_ID = 0;
    ViewHolder[] viewHolders;
    /**
     * Becomes true on any tap, including a tap on the already selected design, because switchState
     * always sets it; setBasicContents resets it after the initial highlight.
     */
    boolean isChangeOccured = false;
    /**
     * Optional listener; dissmissDialog skips it when null.
     */
    public RefreshCallBack callBack;


    public QuranDesignSelectionDialog(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);

        this.context = context;
        // Three slots, one per design index; switchState loops over this length, so it must match
        // the number of designs filled in setBasicContents.
        viewHolders = new ViewHolder[3];

    }

    public void setFonts() {
        ((Button) findViewById(R.id.btn_save_design)).setTypeface(FontUtils.getEnglishFont500(context.getApplicationContext()));

        ((TextView) findViewById(R.id.tv_normal_design)).setTypeface(FontUtils.getEnglishFont(context.getApplicationContext()));
        ((TextView) findViewById(R.id.tv_tradional)).setTypeface(FontUtils.getEnglishFont(context.getApplicationContext()));
        ((TextView) findViewById(R.id.tv_linebyline_design)).setTypeface(FontUtils.getEnglishFont(context.getApplicationContext()));
        ((TextView) findViewById(R.id.tv_launching)).setTypeface(FontUtils.getEnglishFont300(context.getApplicationContext()));
        ((TextView) findViewById(R.id.tv_setting_info)).setTypeface(FontUtils.getEnglishFont300(context.getApplicationContext()));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.quran_design_layout);
        yes = findViewById(R.id.btn_save_design);
        yes.setOnClickListener(this);

        // Must be read before setBasicContents, because the switchState call there uses it to pick
        // the initial highlight.
        QURAN_DESIGN_ID = QAPrefrencesManager.getInstance(context.getApplicationContext()).getUserLoginInfoBO().getQuran_design();
        setBasicContents();

        setCancelable(false);
        try {
            // replaceFonts runs first over the whole tree, then setFonts overrides specific views;
            // the reverse order would erase those overrides. Font failures are only printed, so
            // the dialog still shows.
            FontUtils.replaceFonts((ViewGroup) findViewById(R.id.rl_main), FontUtils.getEnglishFont(context.getApplicationContext()));
            setFonts();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setBasicContents() {
        viewHolders[0] = new ViewHolder();
        viewHolders[0].mDescriptionTextView = (TextView) findViewById(R.id.tv_normal_design);
        viewHolders[0].mSlectorIcon = (ImageView) findViewById(R.id.img_nomal_design_tickmark);

        viewHolders[1] = new ViewHolder();
        viewHolders[1].mDescriptionTextView = (TextView) findViewById(R.id.tv_tradional);
        viewHolders[1].mSlectorIcon = (ImageView) findViewById(R.id.img_tradional_ticickmark);

        viewHolders[2] = new ViewHolder();
        viewHolders[2].mDescriptionTextView = (TextView) findViewById(R.id.tv_linebyline_design);
        viewHolders[2].mSlectorIcon = (ImageView) findViewById(R.id.img_linebyline_design_tickmark);


        // switchState sets isChangeOccured to true, so the next line resets it and the initial
        // highlight does not count as a user change.
        switchState(QURAN_DESIGN_ID);
        isChangeOccured = false;

        // The traditional design gets no click listeners here
        viewHolders[0].mSlectorIcon.setOnClickListener(this);
        viewHolders[2].mSlectorIcon.setOnClickListener(this);

        findViewById(R.id.rl_design_normal).setOnClickListener(this);
        findViewById(R.id.rl_design_linebyline).setOnClickListener(this);
    }

    /**
     * For selectedState 2, holders 0 and 1 become black with a disabled tick and holder 2 becomes
     * red with an enabled tick. An index outside 0 to 2 leaves every holder unselected but is
     * still stored in QURAN_DESIGN_ID.
     */
    void switchState(int selectedState) {

        isChangeOccured = true;
        QURAN_DESIGN_ID = selectedState;
        for (int i = 0; i < viewHolders.length; i++) {

            if (selectedState == i) {
                viewHolders[i].mDescriptionTextView.setTextColor(ContextCompat.getColor(context, R.color.red));
                viewHolders[i].mSlectorIcon.setBackgroundResource(R.drawable.tick_enabled);
            } else {
                viewHolders[i].mDescriptionTextView.setTextColor(ContextCompat.getColor(context, R.color.black));
                viewHolders[i].mSlectorIcon.setBackgroundResource(R.drawable.tick_disabled);
            }
        }

    }

    /**
     * Until the "is_home_open_first_time" flag is true, it opens GetStartedInfoDialog and then
     * sets the flag, so later calls skip it. It also writes and saves the design again, so the
     * sync path through Refresh persists it as well.
     */
    public void dissmissDialog() {

        if (!QAPrefrencesManager.getInstance(context.getApplicationContext()).getSharedPreferenceBoolean("is_home_open_first_time")) {
            GetStartedInfoDialog getStartedInfoDialog = new GetStartedInfoDialog(context, true);
            getStartedInfoDialog.show();
        }
        QAPrefrencesManager.getInstance(context.getApplicationContext()).setSharedPreference("is_home_open_first_time", true);
        QAPrefrencesManager.getInstance(context.getApplicationContext()).getUserLoginInfoBO().setQuran_design(QURAN_DESIGN_ID);
        QAPrefrencesManager.getInstance(context.getApplicationContext()).saveLoginPreference();
        if (callBack != null)
            callBack.Refresh();
        dismiss();
    }

    @Override
    public void onClick(View v) {
        try {
            // A new map is built on each click and carries the chosen design name as the property
            // of the QURAN_SELECTED event.
            HashMap<String, Object> prodViewedAction = new HashMap<>();


            switch (v.getId()) {
                // The row and its tick icon share one case, so tapping either selects the design.
                case R.id.rl_design_normal:
                case R.id.img_nomal_design_tickmark:

                    switchState(0);

                    prodViewedAction.put(QAConstants.CleverTap.Events.QURAN_SELECTED_DESIGN, QAConstants.CleverTap.Events.QURAN_SELECTED_DESIGN_FULLPAGEVIEW);

                    QAUserManager.getInstance().updateCleverTapUserProfile();
                    QAUserManager.getInstance().getCleverTapObj(context.getApplicationContext()).event.push(QAConstants.CleverTap.Events.QURAN_SELECTED, prodViewedAction);

                    break;

                case R.id.rl_design_traditional:

                    switchState(1);
                    prodViewedAction.put(QAConstants.CleverTap.Events.QURAN_SELECTED_DESIGN, QAConstants.CleverTap.Events.QURAN_SELECTED_DESIGN_BORDERS);

                    QAUserManager.getInstance().updateCleverTapUserProfile();
                    QAUserManager.getInstance().getCleverTapObj(context.getApplicationContext()).event.push(QAConstants.CleverTap.Events.QURAN_SELECTED, prodViewedAction);
                    break;

                case R.id.rl_design_linebyline:
                case R.id.img_linebyline_design_tickmark:
                    switchState(2);
                    prodViewedAction.put(QAConstants.CleverTap.Events.QURAN_SELECTED_DESIGN, QAConstants.CleverTap.Events.QURAN_SELECTED_DESIGN_AYAHVIEW);

                    QAUserManager.getInstance().updateCleverTapUserProfile();
                    QAUserManager.getInstance().getCleverTapObj(context.getApplicationContext()).event.push(QAConstants.CleverTap.Events.QURAN_SELECTED, prodViewedAction);
                    break;


                // The design is saved locally before the branch, so it is stored even when the
                // settings sync is sent instead of closing at once.
                case R.id.btn_save_design:

                    QAPrefrencesManager.getInstance(context.getApplicationContext()).getUserLoginInfoBO().setQuran_design(QURAN_DESIGN_ID);
                    QAPrefrencesManager.getInstance(context.getApplicationContext()).saveLoginPreference();

                    if (!isChangeOccured)
                        dissmissDialog();
                    else
                        SyncSetting.sendUpdateSettingRequest(context, this, true);

                    break;

                default:

                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void Refresh() {

        dissmissDialog();
    }

    /**
     * Pairs the label and tick icon of one design so switchState can restyle them together.
     */
    public class ViewHolder {
        public TextView mDescriptionTextView;
        public ImageView mSlectorIcon;

    }


    /**
     * Maps 0, 1 and 2 to the design names; any other value returns an empty string.
     */
    public static String getDesignStringByType(int type) {
        String design = "";
        switch (type) {
            case 0:
                design = "normal";
                break;

            case 1:

                design = "traditional";
                break;
            case 2:
                design = "ayah-by-ayah";
                break;
        }
        return design;
    }

    /**
     * Inverse of getDesignStringByType, ignoring case; unknown names fall back to 0, and a null
     * argument throws a NullPointerException on equalsIgnoreCase.
     */
    public static int getTypeFromString(String type) {
        int design = 0;

        if (type.equalsIgnoreCase("normal")) {

            design = 0;
        } else if (type.equalsIgnoreCase("traditional")) {
            design = 1;
        } else if (type.equalsIgnoreCase("ayah-by-ayah")) {
            design = 2;
        }
        return design;
    }

}
