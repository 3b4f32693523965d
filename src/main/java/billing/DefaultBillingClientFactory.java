package billing;

import android.content.Context;

import analytics.AnalyticsTracker;

import w1.f_2;

public final class DefaultBillingClientFactory implements BillingClientFactory {

    @Override
    public f_2 createBillingClient(Context context, AnalyticsTracker analyticsTracker) {
        // Each call builds a new client with its own PurchaseUpdateListener bound to the given
        // tracker.
        return f_2.i(context)
                .b()
                .c(new PurchaseUpdateListener(analyticsTracker))
                .a();
    }

}
