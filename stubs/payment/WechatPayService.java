// Stand-in for WeChat Pay's order service and payment step: answers unpaid unless a test set it to paid.
package payment;

import java.util.Map;

/**
 * Stands in for WeChat Pay's unified-order service and the payment in the WeChat app, neither of
 * which can be had here. An order is unpaid unless a test has called setPaid(true).
 */
public final class WechatPayService {

    private static volatile boolean paid;

    private WechatPayService() {
    }

    // For tests only: whether the next orders get paid
    public static void setPaid(boolean value) {
        paid = value;
    }

    // Places the order and returns whether it was paid
    public static boolean pay(Map<String, String> order) {
        // The order is never read; only the flag last passed to setPaid decides the result.
        return paid;
    }
}
