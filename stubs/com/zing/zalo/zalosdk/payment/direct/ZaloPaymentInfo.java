/*
 * Stand-in for the Zalo SDK's payment order (see ZaloPaymentService).
 */
package com.zing.zalo.zalosdk.payment.direct;

public class ZaloPaymentInfo {
	public long appID;
	public String appTranxID;
	public long appTime;
	public long amount;
	public long suggestAmount;
	public String items;
	public String description;
	public String embedData;
	public String mac;
}
