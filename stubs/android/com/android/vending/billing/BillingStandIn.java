/*
 * Plain stand-in for the Google Play billing service; billing is not rebuilt. It answers unpaid:
 * getBuyIntent returns RESPONSE_CODE 3 (billing unavailable) with no BUY_INTENT, and
 * consumePurchase returns 8 (item not owned). Only a test's own call to setPaidForTest makes it
 * answer 0 with the test's PendingIntent as BUY_INTENT, and consumePurchase 0; nothing in the app
 * calls it. A test hands an instance to the app as the binder of the billing bind, e.g. with
 * Robolectric's shadowOf(application).setComponentNameAndServiceForBindService(name, standIn).
 */
package com.android.vending.billing;

import android.app.PendingIntent;
import android.os.Bundle;

public class BillingStandIn extends IInAppBillingService.Stub {

    private static final int RESULT_OK = 0;
    private static final int RESULT_BILLING_UNAVAILABLE = 3;
    private static final int RESULT_ITEM_NOT_OWNED = 8;

    private PendingIntent buyIntent;

    /** For tests only: buys succeed and start buyIntent, whose result the test then delivers. */
    public void setPaidForTest(PendingIntent buyIntent) {
        this.buyIntent = buyIntent;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
                               String developerPayload) {
        Bundle bundle = new Bundle();
        if (buyIntent == null) {
            bundle.putInt("RESPONSE_CODE", RESULT_BILLING_UNAVAILABLE);
        } else {
            bundle.putInt("RESPONSE_CODE", RESULT_OK);
            bundle.putParcelable("BUY_INTENT", buyIntent);
        }
        return bundle;
    }

    @Override
    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        return buyIntent == null ? RESULT_ITEM_NOT_OWNED : RESULT_OK;
    }
}
