package billing;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Turns billing results and purchases into the plain maps and lists the tracker receives. */
final class BillingMapper {

  private BillingMapper() {}

  static Map<String, Object> fromBillingResult(BillingResult billingResult) {
    Map<String, Object> info = new HashMap<>();
    info.put("responseCode", billingResult.getResponseCode());
    info.put("debugMessage", billingResult.getDebugMessage());
    return info;
  }

  /** A null list (no purchases were made) maps to an empty list. */
  static List<Map<String, Object>> fromPurchasesList(List<Purchase> purchases) {
    List<Map<String, Object>> serialized = new ArrayList<>();
    if (purchases == null) {
      return serialized;
    }
    for (Purchase purchase : purchases) {
      Map<String, Object> info = new HashMap<>();
      info.put("originalJson", purchase.getOriginalJson());
      info.put("signature", purchase.getSignature());
      serialized.add(info);
    }
    return serialized;
  }
}
