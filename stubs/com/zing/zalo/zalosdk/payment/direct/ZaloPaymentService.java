/*
 * Stand-in for Zalo's billing service, which is not rebuilt. It opens Zalo's payment screen with the
 * order's fields as extras, and always answers unpaid: the listener hears onCancel.
 */
package com.zing.zalo.zalosdk.payment.direct;

import android.app.Activity;
import android.content.Intent;

import com.zing.zalo.zalosdk.oauth.ZaloSDK;

public enum ZaloPaymentService {
	Instance;

	public static final String ACTION_PAY = "com.zing.zalo.intent.action.PAY";

	public enum PaymentMethodType {
		SMS
	}

	public void pay(Activity activity, ZaloPaymentInfo info, ZaloPaymentListener listener) {
		pay(activity, null, info, listener);
	}

	public void pay(Activity activity, PaymentMethodType method, ZaloPaymentInfo info, ZaloPaymentListener listener) {
		Intent intent = new Intent(ACTION_PAY).setPackage(ZaloSDK.ZALO_PACKAGE)
				.putExtra("appID", info.appID)
				.putExtra("appTranxID", info.appTranxID)
				.putExtra("appTime", info.appTime)
				.putExtra("amount", info.amount)
				.putExtra("suggestAmount", info.suggestAmount)
				.putExtra("items", info.items)
				.putExtra("description", info.description)
				.putExtra("embedData", info.embedData)
				.putExtra("mac", info.mac);
		if (method != null)
			intent.putExtra("method", method.name());
		activity.startActivity(intent);
		listener.onCancel();
	}
}
