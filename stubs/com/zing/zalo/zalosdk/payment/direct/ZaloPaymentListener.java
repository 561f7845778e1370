/*
 * Stand-in for the Zalo SDK's payment listener (see ZaloPaymentService).
 */
package com.zing.zalo.zalosdk.payment.direct;

public interface ZaloPaymentListener {
	void onCancel();

	void onComplete(ZaloPaymentWraper callback);

	void onSMSCallBack(String invoiceCode);
}
