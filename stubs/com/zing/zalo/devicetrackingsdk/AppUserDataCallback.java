/*
 * Stand-in for the Zalo SDK's tracking callback (see ZaloSDK).
 */
package com.zing.zalo.devicetrackingsdk;

public interface AppUserDataCallback {
	void onResult(int errorCode, String msg);
}
