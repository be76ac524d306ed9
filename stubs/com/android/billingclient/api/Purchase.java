// Stand-in for the Play Billing library's Purchase: only named as a list element type by the
// app's BillingUpdateListener.
package com.android.billingclient.api;

/**
 * Empty, unlike the library's Purchase, which exposes order and token data.
 */
public class Purchase {
}
