package billing;

import com.android.billingclient.api.Purchase;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import analytics.AnalyticsTracker;

import w1.o_2;

public class PurchaseUpdateListener implements o_2 {

  public final AnalyticsTracker eventChannel;

  public PurchaseUpdateListener(AnalyticsTracker eventChannel) {
    this.eventChannel = eventChannel;
  }

  @Override
  public void a(com.android.billingclient.api.c_2 billingResult, List<Purchase> list) {
    // A fresh map per callback. The event name and these three keys make up the payload the
    // tracker receives.
    Map<String, Object> callbackArgs = new HashMap<>();
    callbackArgs.put("billingResult", BillingMapper.fromBillingResult(billingResult));
    // The value from b() is also sent on its own, beside the mapped result.
    callbackArgs.put("responseCode", billingResult.b());
    callbackArgs.put("purchasesList", BillingMapper.fromPurchasesList(list));
    eventChannel.send(
        "PurchasesUpdatedListener#onPurchasesUpdated(int, List<Purchase>)", callbackArgs);
  }
}
