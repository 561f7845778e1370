/*
 * Runs a Google sign-in and reports the outcome through Game.responseAccessToken, passing the
 * token with code 0 on success or an empty string with -1 on failure. The constructor reads the
 * first Google account on the device. onLogin then either opens the add-account screen when no
 * account was found, or requests an OAuth token on a background thread. stepLogin records which
 * step is pending, so that onResume (after the add-account screen) and onActivityResult (after a
 * consent screen) can resume the flow. If the user must grant consent, the consent intent is
 * launched from Game's _ggActivity.
 */
package com.zaltatia.platform;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;

import java.io.IOException;

public class GoogleInst {
	
	public final static int GOOGLE_REQUEST_CODE 	= 6000;				///< Google request code
	
	/**
	 * Same value as Activity.RESULT_OK, which a consent screen returns when the user accepts.
	 */
	public final static int GOOGLE_RESULT_SIGN_IN 	= -1;				///< Google sign in result code
	public final static int GOOGLE_RESULT_CANCEL  	= 0;				///< Google sign in cancel code
	
	public final static int STEP_ACCOUNT_ADD					= 0;	///< Show add google account step
	public final static int STEP_GOOGLE_REQUIRE_PERMISSION		= 2;	///< Show autorization step
	
	public final static String GOOGLE_COM = "com.google";
	public final static String GOOGLE_OAUTH	= "oauth2:";
	
	public final static String SCOPE_FEED = "https://www.google.com/m8/feeds";
	public static final String SCOPE_PROFILE= "https://www.googleapis.com/auth/userinfo.profile";
	public static final String SCOPE_EMAIL	= "https://www.googleapis.com/auth/userinfo.email";
	public static final String SCOPE_ME 	= "https://www.googleapis.com/auth/plus.me";
	public static final String SCOPE_LOGIN 	= "https://www.googleapis.com/auth/plus.login";
	
	public String 	accountEmail;			///< Email of login google account
	public String 	accessToken;			///< Access Token of account google
	public boolean 	isWaiting;				///< Is waiting to do something.
	
	public int		stepLogin;				///< Current step login google

	public GoogleInst() {
		accessToken = "";
		accountEmail = "";
		onGetAccountGoogle();
	}
	
	//--------------------------------------------------------
	public void onLogin()
	{
		// Cleared here so a stale STEP_ACCOUNT_ADD cannot make onResume restart the flow; the
		// worker threads set the real step.
		stepLogin = -1;
		// An empty email means onGetAccountGoogle found no Google account, so the user must add
		// one first.
		if (accountEmail == "")
			doAddAccount();
		else 
			doRequirePermission();
	}

	//---------------------------------------------------
	public void doAddAccount()
	{
		new Thread(new Runnable() {
			@Override
			public void run() {
				AccountManager acm = AccountManager.get(Game.instance()._activity.getApplicationContext());
				acm.addAccount(GOOGLE_COM, null, null, null, Game.instance()._activity, null, null);
				// Marks that the add-account screen was requested, so the next onResume re-reads
				// the accounts and either retries or reports failure.
				stepLogin = STEP_ACCOUNT_ADD;
			}
		}).start();
	}
	//---------------------------------------------------
	public void doRequirePermission()
	{
		new Thread(new Runnable() {
			@Override
			public void run() {
				stepLogin = STEP_GOOGLE_REQUIRE_PERMISSION;
				try{
					// Runs off the main thread because getToken blocks on the network; it asks for
					// the profile and email scopes together.
					accessToken = GoogleAuthUtil.getToken(Game.instance()._activity, accountEmail, GOOGLE_OAUTH + " " + SCOPE_PROFILE + " " + SCOPE_EMAIL);
					Game.instance().responseAccessToken(accessToken, 0);
				} catch(UserRecoverableAuthException authEx) {

					// The exception carries a consent intent, which must be started from an
					// activity so the result comes back with GOOGLE_REQUEST_CODE.
					if (Game.instance()._ggActivity != null)
					{
						Game.instance()._ggActivity.startActivityForResult(authEx.getIntent(), GOOGLE_REQUEST_CODE);
					}
					else
					{
						Game.instance().responseAccessToken("", -1);
					}
				} catch (IOException e) {
					e.printStackTrace();
					Game.instance().responseAccessToken("", -1);
				} catch (GoogleAuthException e) {
					e.printStackTrace();
					Game.instance().responseAccessToken("", -1);
				}
			}
		}).start();

	}

	//----------------------------------------------------
	public void onGetAccountGoogle()
	{
		Activity main = Game.instance()._activity;
		AccountManager am = AccountManager.get(main);
		
		Account[] accounts = am.getAccountsByType(GOOGLE_COM);
		
		if(accounts.length > 0) {
			// Only the first Google account is used when several exist.
			accountEmail = accounts[0].name;
		}
		else
		{
			accountEmail = "";
		}
	}

	//--------------------------------------------------------------
	public void onResume() {
		// Only acts after an add-account request; any other resume is ignored.
		if (stepLogin == STEP_ACCOUNT_ADD)
		{
			onGetAccountGoogle();
			if (accountEmail.equalsIgnoreCase(""))
				Game.instance().responseAccessToken("", -1);
			else			
				onLogin();
		}
	}
	
	//--------------------------------------------------------------
	public void onActivityResult(int requestCode, int resultCode) {
		// Only GOOGLE_REQUEST_CODE is handled: RESULT_OK (-1) retries the token request, a cancel
		// (0) reports failure, and other codes are ignored.
		switch(requestCode) {
		case GOOGLE_REQUEST_CODE:
			switch(resultCode) {
			case GOOGLE_RESULT_SIGN_IN:
				onLogin();
				break;
			case GOOGLE_RESULT_CANCEL:
				Game.instance().responseAccessToken("", -1);
				break;
			default:
				break;
			}
			break;
		}
	}

}
