// Stand-in for the Play Billing library's PurchasesUpdatedListener, implemented by the app's
// BillingUpdateListener.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {

    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
