/*
 * Drives the buy flow for price plans. onCreate fills the list through showPlans. onStart binds
 * the billing service and onStop unbinds it, so mService can be used only while the dialog is
 * started and after the connection callback has arrived. Tapping a plan asks the service for a buy
 * intent and launches it from the host activity. The static onActivityResult, called by that
 * activity, reads the returned purchase and signature and hands them to QAUserManager, together
 * with the dialog remembered in sPurchasing.
 */
package qa.zalmetia.com.zalmetia.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.vending.billing.IInAppBillingService;
import com.zalmetia.qurancompanion.memorizequran.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import qa.zalmetia.com.zalmetia.UserType.QAUserManager;
import qa.zalmetia.com.zalmetia.adapter.SubscriptionItemAdapter;
import qa.zalmetia.com.zalmetia.bo.Datum;
import qa.zalmetia.com.zalmetia.bo.MainPriceBo;
import qa.zalmetia.com.zalmetia.callbacks.RefreshPurchaseViewCallback;
import qa.zalmetia.com.zalmetia.helpers.CommonUtils;
import qa.zalmetia.com.zalmetia.helpers.FontUtils;
import qa.zalmetia.com.zalmetia.helpers.QAConstants;

/**
 * Lists the price plans fetched from /pricing and buys the tapped one through the Play billing
 * service. The purchase result reaches the activity's onActivityResult under
 * QAConstants.INAPP_REQUEST_TAG, which posts it with QAUserManager.postUserPurchaseDateToServer;
 * that then calls updateUI.
 */
public class SubscriptionDialog extends Dialog implements View.OnClickListener, AdapterView.OnItemClickListener {

    private Activity mActivity;
    private IInAppBillingService mService;
    /**
     * Records whether bindService succeeded, so onStop unbinds only a connection that exists;
     * unbinding a connection that was never bound throws.
     */
    private boolean isServiceBound = false;
    private ListView mPlanListView;
    private TextView mStatusTextView;
    private SubscriptionItemAdapter mPlanAdapter;
    /** The dialog whose purchase is under way, for the activity that gets its result. */
    private static SubscriptionDialog sPurchasing;

    public SubscriptionDialog(Activity activity) {
        super(activity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        mActivity = activity;
    }

    /**
     * mService is set asynchronously once the bind completes and cleared if the service goes away;
     * onItemClick checks it for null.
     */
    private ServiceConnection mServiceConn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            mService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mService = IInAppBillingService.Stub.asInterface(service);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_subscription);
        mPlanListView = (ListView) findViewById(R.id.lv_subscription_plans);
        mPlanListView.setOnItemClickListener(this);
        mStatusTextView = (TextView) findViewById(R.id.tv_subscription_status);
        findViewById(R.id.ll_close_dialog).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_title)).setTypeface(FontUtils.getEnglishSans700Font(getContext()));
        mStatusTextView.setTypeface(FontUtils.getEnglishFont500(getContext()));
        showPlans();
    }

    /**
     * The billing service is bound while the dialog shows, so a dialog shown again binds again.
     */
    @Override
    protected void onStart() {
        super.onStart();
        try {
            Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
            // setPackage makes the intent explicit, which bindService requires on Android 5.0 and
            // later.
            serviceIntent.setPackage("com.android.vending");
            // bindService returns false when no matching service is found, and the flag then stays
            // false.
            isServiceBound = mActivity.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        if (isServiceBound) {
            mActivity.unbindService(mServiceConn);
            isServiceBound = false;
            // Cleared so that a tap after stopping does not use a released binder.
            mService = null;
        }
        super.onStop();
    }

    /**
     * Shows the plans and the user's subscription state. Plans come from the price object held by
     * QAUserManager, else from its file cache.
     */
    private void showPlans() {
        boolean isSubscriptionExpired = QAUserManager.getInstance().isSubscriptionExpired();
        // An expired trial and an expired paid plan show different texts. An active trial shows
        // the days left, and anything else shows the pro state.
        if (isSubscriptionExpired) {
            mStatusTextView.setText(QAUserManager.getInstance().isTrialUser() ? R.string.subscription_state_trial_expired : R.string.subscription_state_expired);
        } else if (QAUserManager.getInstance().isTrialUser()) {
            mStatusTextView.setText(QAUserManager.getInstance().getRemaingTrialDays());
        } else {
            mStatusTextView.setText(R.string.subscription_state_pro);
        }

        MainPriceBo price = QAUserManager.getInstance().getPriceplanObject();
        if (price == null) {
            price = CommonUtils.getPriceObjectFromFile(getContext());
        }
        // Stays an empty list when neither source has plans, so the list shows no rows instead of
        // failing.
        List<Datum> plans = new ArrayList<Datum>();
        if (price != null && price.getData() != null) {
            plans = price.getData();
        }
        // Prices are added in the same order as the plans, so row i shows the price of plan i.
        List<String> prices = new ArrayList<String>();
        for (Datum plan : plans) {
            prices.add(plan.getPrice());
        }
        mPlanAdapter = new SubscriptionItemAdapter(getContext(), R.layout.custom_row_lv_subscription_plan, plans, prices);
        mPlanListView.setAdapter(mPlanAdapter);
    }

    /**
     * Called after a purchase was posted to the server: shows the new state and tells the activity,
     * when it listens for purchases.
     */
    public void updateUI() {
        // updateUI can run before onCreate has set up the views, and showPlans would then reach
        // null views.
        if (mPlanListView != null) {
            showPlans();
        }
        if (mActivity instanceof RefreshPurchaseViewCallback) {
            ((RefreshPurchaseViewCallback) mActivity).OnPurcahseSuccess();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Datum plan = mPlanAdapter.getItem(position);
        PendingIntent pendingIntent = null;
        try {
            if (mService != null) {
                // Requests a buy intent for the tapped plan's key as a one-time "inapp" product.
                // The last argument is a developer payload string that comes back with the
                // purchase.
                Bundle buyIntentBundle = mService.getBuyIntent(3, mActivity.getPackageName(), plan.getKey(), "inapp", "jcjvdsjv+gbd7gqDXvKRqq+cdwpncuwn4nwidnpfJ");
                // A bundle without BUY_INTENT leaves pendingIntent null, which leads to the toast
                // below.
                pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
            }
            if (pendingIntent != null) {
                // Stored before launching, because the result arrives in the activity, and the
                // static onActivityResult needs this dialog to update.
                sPurchasing = this;
                // The fill-in intent is empty and all flags are 0, so the intent is sent exactly
                // as the service built it.
                mActivity.startIntentSenderForResult(pendingIntent.getIntentSender(), QAConstants.INAPP_REQUEST_TAG, new Intent(), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0));
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, even one after a buy intent was found, counts as failure, so the
            // toast below still shows.
            pendingIntent = null;
        }
        // No billing service, or it gave no buy intent: nothing can be bought now.
        if (pendingIntent == null) {
            CommonUtils.showToast(getContext(), getContext().getString(R.string.subscription_purchase_unavailable), Gravity.BOTTOM);
        }
    }

    /**
     * Posts a purchase made through a subscription dialog to the server. Each activity that shows
     * the dialog hands its results here.
     */
    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Other request codes, cancelled purchases, missing data and results with no pending
        // dialog return here; sPurchasing is left as it was in those cases.
        if (requestCode != QAConstants.INAPP_REQUEST_TAG || resultCode != Activity.RESULT_OK || data == null || sPurchasing == null) {
            return;
        }
        try {
            // The purchase is the JSON string the billing service returned. It is posted as text
            // and parsed here only to read productId.
            String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
            JSONObject purchaseObject = new JSONObject();
            purchaseObject.put("data", purchaseData);
            purchaseObject.put("signature", data.getStringExtra("INAPP_DATA_SIGNATURE"));
            QAUserManager.getInstance().postUserPurchaseDateToServer(purchaseObject, new JSONObject(purchaseData).getString("productId"), activity, sPurchasing);
        } catch (JSONException e) {
            // A malformed purchase string skips the post; sPurchasing is still cleared below.
            e.printStackTrace();
        }
        // Cleared after a handled result, so a later result cannot update this dialog again.
        sPurchasing = null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_close_dialog:
                dismiss();
                break;
        }
    }
}
