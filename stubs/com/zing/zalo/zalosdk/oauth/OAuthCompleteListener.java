/*
 * Stand-in for the Zalo SDK's login listener (see ZaloSDK): the base does nothing.
 */
package com.zing.zalo.zalosdk.oauth;

import android.content.Context;

public class OAuthCompleteListener {
	public void onGetOAuthComplete(long uId, String oauthCode, String channel) {
	}

	public void onAuthenError(int errorCode) {
	}

	public void onZaloNotInstalled(Context context) {
	}

	public void onZaloOutOfDate(Context context) {
	}
}
