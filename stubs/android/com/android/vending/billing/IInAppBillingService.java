/*
 * Plain stand-in for Google Play's In-app Billing v3 service interface (the AIDL the app would
 * carry as IInAppBillingService.aidl); billing is not rebuilt. Written from
 * activities/UserProfileActivity, which binds
 * "com.android.vending.billing.InAppBillingService.BIND" and turns the binder it gets into this
 * interface with Stub.asInterface. A binder that is a BillingStandIn (handed in by a test) is used
 * as it is; a null binder gives no service; any other binder (Play itself, which can't be spoken to
 * here) gets a fresh BillingStandIn, which answers unpaid.
 */
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IInAppBillingService extends IInterface {

    /** The returned Bundle holds RESPONSE_CODE (0 = OK) and, when OK, the BUY_INTENT PendingIntent. */
    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
                        String developerPayload) throws RemoteException;

    /** Returns a response code, 0 = OK. */
    int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException;

    abstract class Stub extends Binder implements IInAppBillingService {

        private static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IInAppBillingService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IInAppBillingService) {
                return (IInAppBillingService) local;
            }
            return new BillingStandIn();
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
