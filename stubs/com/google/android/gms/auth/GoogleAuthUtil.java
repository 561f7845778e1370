/*
 * Stand-in for Google Play services' token service, which is a sign-in service and is not rebuilt.
 * It answers from Android's account store: the token that AccountManager holds for the Google
 * account, with the scope as the token type. Granting consent stores that token.
 */
package com.google.android.gms.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;

import java.io.IOException;
import java.util.Arrays;

public class GoogleAuthUtil {
	public static final String ACCOUNT_TYPE = "com.google";
	/** The consent screen's action; its extras name the account and the scope. */
	public static final String ACTION_CONSENT = "com.google.android.gms.auth.CONSENT";
	public static final String EXTRA_SCOPE = "scope";

	public static String getToken(Context context, String accountName, String scope)
			throws IOException, UserRecoverableAuthException, GoogleAuthException {
		// There is no main-thread check here. Play services' getToken throws IllegalStateException
		// when called on the main thread.
		AccountManager am = AccountManager.get(context);
		Account account = new Account(accountName, ACCOUNT_TYPE);
		if (!Arrays.asList(am.getAccountsByType(ACCOUNT_TYPE)).contains(account))
			throw new GoogleAuthException("BadUsername: " + accountName);
		String token = am.peekAuthToken(account, scope);
		if (token == null) {
			Intent consent = new Intent(ACTION_CONSENT)
					.putExtra(AccountManager.KEY_ACCOUNT_NAME, accountName)
					.putExtra(EXTRA_SCOPE, scope);
			throw new UserRecoverableAuthException("NeedPermission", consent);
		}
		return token;
	}
}
