/*
 * Checks that PurchaseUpdateListener forwards a purchase update to the tracker callback given to
 * its constructor, as one event named after the listener method with the billing result flattened
 * into a map.
 */
package billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class PurchaseUpdateListenerTest {

    /** Play Billing's response code for "billing is not available". */
    private static final int BILLING_UNAVAILABLE = 3;

    @Test
    public void anUnpaidUpdateReachesTheTracker() {
        List<String> events = new ArrayList<>();
        List<Map<String, Object>> payloads = new ArrayList<>();
        PurchaseUpdateListener listener = new PurchaseUpdateListener((event, args) -> {
            events.add(event);
            payloads.add(args);
        });

        // A null purchase list goes in, and the payload must carry an empty list for it, not null.
        listener.onPurchasesUpdated(BillingResult.newBuilder()
                .setResponseCode(BILLING_UNAVAILABLE).build(), null);

        assertEquals("PurchasesUpdatedListener#onPurchasesUpdated(int, List<Purchase>)", events.get(0));
        Map<String, Object> args = payloads.get(0);
        // The response code appears both at the top level and inside the nested billingResult map.
        assertEquals(BILLING_UNAVAILABLE, args.get("responseCode"));
        Map<?, ?> result = (Map<?, ?>) args.get("billingResult");
        assertEquals(BILLING_UNAVAILABLE, result.get("responseCode"));
        assertTrue(((List<?>) args.get("purchasesList")).isEmpty());
    }
}
