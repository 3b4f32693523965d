/*
 * Lets callers obtain a Play Billing client tied to an analytics tracker without building it
 * themselves.
 */
package billing;

import android.content.Context;

import analytics.AnalyticsTracker;

import com.android.billingclient.api.BillingClient;

public interface BillingClientFactory {
    BillingClient createBillingClient(Context context, AnalyticsTracker analyticsTracker);
}
