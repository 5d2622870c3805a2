/*
 * Checks how ChannelHandler of kind 0 reports key-event replies to a boolean callback. It also
 * checks how billing results, purchases and purchase-history records are forwarded as messages,
 * which are collected in order in a list.
 */
package app.seltetia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.PurchaseHistoryRecord;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KeyEventBillingTest {
    final List<Object> messages = new ArrayList<>();
    /**
     * messages::add records each forwarded message, so the tests read them back by index in send
     * order.
     */
    final ChannelHandler billing = new ChannelHandler(0, (f2.d_2) messages::add);
    final T0.h_2 ok = new T0.h_2(0, "fine");

    boolean keyEventReply(Object reply) {
        // Starts true, so a false result proves the callback ran with false; a reply the handler
        // never answers would read as true.
        boolean[] handled = {true};
        new ChannelHandler(0, new ChannelHandler(0, (R1.y_2) value -> handled[0] = value)).c(reply);
        return handled[0];
    }

    @Test
    public void keyEventReplyPassesHandledOrFalse() throws Exception {
        // Only a JSON reply whose handled is boolean true counts; null, false and the non-boolean
        // "maybe" all give false.
        assertTrue(keyEventReply(new JSONObject("{\"handled\":true}")));
        assertEquals(false, keyEventReply(new JSONObject("{\"handled\":false}")));
        assertEquals(false, keyEventReply(null));
        assertEquals(false, keyEventReply(new JSONObject("{\"handled\":\"maybe\"}")));
    }

    void assertResult(f2.m_2 result) {
        // The int 0 given to ok arrives as a Long.
        assertEquals(Long.valueOf(0), result.a);
        assertEquals("fine", result.b);
    }

    @Test
    public void resultsAndEmptyResponsesCarryTheBillingResult() {
        billing.sendBillingResult(ok);
        billing.sendEmptyResponse(ok);
        billing.sendEmptyDetails(ok);
        billing.sendPurchases(ok, List.of("p1"));
        // A null purchase list is expected to arrive as an empty list, not as null.
        billing.sendPurchases(ok, null);
        assertResult((f2.m_2) messages.get(0));
        assertResult(((f2.g_2) messages.get(1)).a);
        assertEquals("", ((f2.g_2) messages.get(1)).b);
        assertResult(((f2.j_2) messages.get(2)).a);
        assertEquals("", ((f2.j_2) messages.get(2)).b);
        assertResult(((f2.z_2) messages.get(3)).a);
        assertEquals(List.of("p1"), ((f2.z_2) messages.get(3)).b);
        assertEquals(List.of(), ((f2.z_2) messages.get(4)).b);
    }

    @Test
    public void purchaseHistoryFollowsItsFieldRules() throws Exception {
        // Every field is set, including both token and purchaseToken and both productIds and
        // productId, so the test shows which of each pair wins.
        String full = "{\"purchaseTime\":5,\"token\":\"t\",\"purchaseToken\":\"pt\",\"productIds\":[\"a\",\"b\"],\"productId\":\"c\","
                + "\"developerPayload\":\"dp\",\"quantity\":3}";
        String bare = "{\"purchaseToken\":\"pt\",\"productId\":\"c\"}";
        ArrayList<PurchaseHistoryRecord> records = new ArrayList<>(List.of(new PurchaseHistoryRecord(full, "s1"), new PurchaseHistoryRecord(bare, "s2"),
                new PurchaseHistoryRecord("{}", "s3")));
        billing.sendPurchaseHistory(ok, records);
        f2.x_2 response = (f2.x_2) messages.get(0);
        assertResult(response.a);
        f2.w_2 first = (f2.w_2) response.b.get(0);
        // Expected in this order: quantity, purchaseTime, developerPayload, the raw JSON, token
        // over purchaseToken, signature, and productIds over productId.
        assertEquals(List.of(3L, 5L, "dp", full, "t", "s1", List.of("a", "b")), List.of(first.a, first.b, first.c, first.d, first.e, first.f, first.g));
        f2.w_2 second = (f2.w_2) response.b.get(1);
        // Missing fields default to quantity 1, time 0 and payload "", while the token and the
        // product list fall back to purchaseToken and productId.
        assertEquals(List.of(1L, 0L, "", "pt", List.of("c")), List.of(second.a, second.b, second.c, second.e, second.g));
        f2.w_2 third = (f2.w_2) response.b.get(2);
        // With no token field and no product id, the test expects "" and an empty list.
        assertEquals(List.of("", List.of()), List.of(third.e, third.g));

        billing.sendPurchaseHistory(ok, null);
        assertEquals(List.of(), ((f2.x_2) messages.get(1)).b);

        records.add(new PurchaseHistoryRecord("{}", null));
        // A null signature throws, and the size check shows that no message is sent for that
        // batch.
        assertThrows(IllegalStateException.class, () -> billing.sendPurchaseHistory(ok, records));
        assertEquals(2, messages.size());
    }
}
