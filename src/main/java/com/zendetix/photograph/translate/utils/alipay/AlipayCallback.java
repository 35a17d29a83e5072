/*
 * Implemented by the code that starts a payment; `AlipayPayTask` fills the three arguments from
 * its `payV2` result map, so a key missing from that map arrives as null.
 */
package com.zendetix.photograph.translate.utils.alipay;

/**
 * Outcome of an Alipay payment, on the main thread: status is Alipay's resultStatus ("9000" paid,
 * "6001" cancelled, others failed), detail its memo, result its result text.
 */
public interface AlipayCallback {

    void onResult(String status, String detail, String result);
}
