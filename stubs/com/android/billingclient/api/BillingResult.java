// Stand-in for the Play Billing library's BillingResult: only named as a parameter type by the
// app's BillingUpdateListener.
package com.android.billingclient.api;

/**
 * Empty, unlike the library's class, which carries a response code and a debug message.
 */
public class BillingResult {
}
