// Stand-in for com.android.billingclient.api.Purchase of Google Play Billing (not served by any
// registry). The stand-in client never makes one: nothing is ever purchased.
package com.android.billingclient.api;

public class Purchase {
    private final String originalJson;
    private final String signature;

    public Purchase(String originalJson, String signature) {
        this.originalJson = originalJson;
        this.signature = signature;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }
}
