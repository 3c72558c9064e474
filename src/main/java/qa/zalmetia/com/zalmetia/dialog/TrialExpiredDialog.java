/*
 * Full-screen translucent dialog telling the user that the trial or the subscription has ended,
 * chosen by QAUserManager.isTrialUser when the dialog is created. The close button and the back
 * key both notify the TrialExpireDialogCallback, while the purchase button records an analytics
 * event and opens a SubscriptionDialog on top without dismissing this one. The context must be an
 * Activity, since the constructor casts it and it is later passed to the subscription dialog.
 */
package qa.zalmetia.com.zalmetia.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zalmetia.qurancompanion.memorizequran.R;

import java.util.HashMap;
import java.util.List;

import qa.zalmetia.com.zalmetia.UserType.QAUserManager;
import qa.zalmetia.com.zalmetia.bo.Datum;
import qa.zalmetia.com.zalmetia.bo.MainPriceBo;
import qa.zalmetia.com.zalmetia.helpers.FontUtils;
import qa.zalmetia.com.zalmetia.helpers.QAConstants;

public class TrialExpiredDialog extends Dialog implements View.OnClickListener {

    private View mCloseButton;
    private Button mPurchaseButton;
    private TrialExpireDialogCallback mTrialExpireDialogCallback;
    Activity mcontext;

    public TrialExpiredDialog(Context context, TrialExpireDialogCallback callback) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        this.mcontext=(Activity)context;
        this.mTrialExpireDialogCallback = callback;
    }

    @SuppressLint("SetTextI18n")
    public void setPurchaseAmount(String amount){
        if(mPurchaseButton!=null){
            mPurchaseButton.setText("START MY MEMORIZATION");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_trial_expired);

        boolean isTrialUser = QAUserManager.getInstance().isTrialUser();
        if (isTrialUser) {
            ((TextView) findViewById(R.id.tv_title)).setText("Trial has expired");
            ((TextView) findViewById(R.id.textView36)).setText(R.string.trial_expired_text);
        }else{
            ((TextView) findViewById(R.id.tv_title)).setText("Subscription has expired");
            ((TextView) findViewById(R.id.textView36)).setText(R.string.subscrption_expired_text);
        }
        mCloseButton = findViewById(R.id.ll_close_dialog);
        mPurchaseButton = (Button) findViewById(R.id.btn_trial_ok);
        ((TextView) findViewById(R.id.tv_title)).setTypeface(FontUtils.getEnglishSans700Font(getContext()));
        // A layout without ll_trial_expire, or any failure inside replaceFonts, is only logged, so
        // the rest of onCreate still runs.
        try {
            FontUtils.replaceFonts((ViewGroup)findViewById(R.id.ll_trial_expire), FontUtils.getEnglishSans500Font(getContext()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        mPurchaseButton.setTypeface(FontUtils.getEnglishFont500(getContext()));

        // The label is set only when a price plan exists and its data list has at least one entry;
        // the first entry's price is the one passed.
        MainPriceBo priceObj = QAUserManager.getInstance().getPriceplanObject();

        if (priceObj != null) {
            List<Datum> priceList = priceObj.getData();
            if (priceList.size() > 0) {
                Datum inappPriceObj = priceList.get(0);
                setPurchaseAmount(inappPriceObj.getPrice());
            }
        }

        mCloseButton.setOnClickListener(this);
        mPurchaseButton.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_close_dialog:
                // The callback runs before dismiss, so the host hears of the close while this
                // dialog is still showing.
                mTrialExpireDialogCallback.onTrialDialogClose();
                dismiss();
                break;
            case R.id.btn_trial_ok:

                HashMap<String, Object> prodViewedAction = new HashMap<String, Object>();
                QAUserManager.getInstance().updateCleverTapUserProfile();
                prodViewedAction.put(QAConstants.CleverTap.Events.PURCHASE_NOW_LOCATION, QAConstants.CleverTap.Events.PURCHASE_NOW_LOCATION_EXPIRE_POPUP);
                QAUserManager.getInstance().getCleverTapObj(getContext()).event.push(QAConstants.CleverTap.Events.PURCHASE_NOW,prodViewedAction);

                // This dialog stays open underneath; only close or back removes it.
                SubscriptionDialog sd = new SubscriptionDialog(mcontext);
                sd.show();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // super handles the back key as a cancel, which closes a cancelable dialog; the callback
        // then fires, so leaving by back and leaving by close both reach onTrialDialogClose.
        super.onBackPressed();

        mTrialExpireDialogCallback.onTrialDialogClose();
    }

    /**
     * Called when the user leaves through close or back; the purchase button does not call it.
     */
    public interface TrialExpireDialogCallback {
        void onTrialDialogClose();
    }
}
