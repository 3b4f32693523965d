package billing;

import android.content.Context;

import analytics.AnalyticsTracker;

import w1.f_2;

public interface BillingClientFactory {
    /**
     * Single-method interface, so a lambda can stand in for the default factory.
     */
    f_2 createBillingClient(Context context, AnalyticsTracker analyticsTracker);
}
