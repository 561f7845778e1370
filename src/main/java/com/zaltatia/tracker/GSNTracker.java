/*
 * Writes each login event as one info line that joins the four fields as name=value pairs, for
 * example login accountId=1234 accountType=zingme openAccount=open-1 zingName=player1.
 */
package com.zaltatia.tracker;

import android.util.Log;

/**
 * Records the game's tracking events in the Android log under the tag GSNTracker.
 */
public class GSNTracker {
	public static final String TAG = "GSNTracker";

	public static void login(String accountId, String accountType, String openAccount, String zingName) {
		Log.i(TAG, "login accountId=" + accountId + " accountType=" + accountType
				+ " openAccount=" + openAccount + " zingName=" + zingName);
	}
}
