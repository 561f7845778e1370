/*
 * Stand-in for the Zalo SDK's payment result. The billing stand-in never completes a payment, so
 * it carries nothing.
 */
package com.zing.zalo.zalosdk.payment.direct;

public class ZaloPaymentWraper {
}
