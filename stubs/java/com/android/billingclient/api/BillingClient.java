// Stand-in for com.android.billingclient.api.BillingClient of Google Play Billing (not served by
// any registry). There is no Play Store behind it, so nothing is ever purchased (unpaid).
package com.android.billingclient.api;

import android.content.Context;

public class BillingClient {

    public static final class Builder {
        private final Context context;
        private boolean pendingPurchasesEnabled;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder enablePendingPurchases() {
            pendingPurchasesEnabled = true;
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            if (context == null) {
                throw new IllegalArgumentException("Please provide a valid Context.");
            }
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            if (!pendingPurchasesEnabled) {
                throw new IllegalArgumentException("Support for pending purchases must be enabled.");
            }
            return new BillingClient(listener);
        }
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    /**
     * Unlike Google Play Billing's client, which delivers purchase updates to this listener, the
     * stub drops it, so nothing here ever calls onPurchasesUpdated.
     */
    private BillingClient(PurchasesUpdatedListener listener) {
    }
}
