/*
 * Each call builds a new BillingClient with pending purchases enabled and a PurchaseUpdateListener
 * forwarding updates to the given tracker; connecting is left to the caller.
 */
package billing;

import android.content.Context;

import analytics.AnalyticsTracker;

import com.android.billingclient.api.BillingClient;

public final class DefaultBillingClientFactory implements BillingClientFactory {

    @Override
    public BillingClient createBillingClient(Context context, AnalyticsTracker analyticsTracker) {
        return BillingClient.newBuilder(context)
                .enablePendingPurchases()
                .setListener(new PurchaseUpdateListener(analyticsTracker))
                .build();
    }

}
