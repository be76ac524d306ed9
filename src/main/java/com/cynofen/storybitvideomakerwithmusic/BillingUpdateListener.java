/*
 * Receives purchase updates from the billing library and does nothing with them, because
 * onPurchasesUpdated has an empty body.
 */
package com.cynofen.storybitvideomakerwithmusic;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

import java.util.List;

class BillingUpdateListener implements PurchasesUpdatedListener {
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
    }
}
