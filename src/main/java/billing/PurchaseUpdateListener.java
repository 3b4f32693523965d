/*
 * Receives purchase updates from the billing client, converts the result and purchase list through
 * BillingMapper into a map, and forwards that map to the tracker under a fixed method-signature
 * key.
 */
package billing;

import com.android.billingclient.api.Purchase;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import analytics.AnalyticsTracker;

import com.android.billingclient.api.PurchasesUpdatedListener;

public class PurchaseUpdateListener implements PurchasesUpdatedListener {

  public final AnalyticsTracker eventChannel;

  public PurchaseUpdateListener(AnalyticsTracker eventChannel) {
    this.eventChannel = eventChannel;
  }

  @Override
  public void onPurchasesUpdated(com.android.billingclient.api.BillingResult billingResult, List<Purchase> list) {
    // The keys billingResult, responseCode and purchasesList form the payload's shape; renaming
    // one changes what the receiving side reads.
    Map<String, Object> callbackArgs = new HashMap<>();
    callbackArgs.put("billingResult", BillingMapper.fromBillingResult(billingResult));
    // The value from getResponseCode() is also sent on its own, beside the mapped result.
    callbackArgs.put("responseCode", billingResult.getResponseCode());
    callbackArgs.put("purchasesList", BillingMapper.fromPurchasesList(list));
    eventChannel.send(
        "PurchasesUpdatedListener#onPurchasesUpdated(int, List<Purchase>)", callbackArgs);
  }
}
