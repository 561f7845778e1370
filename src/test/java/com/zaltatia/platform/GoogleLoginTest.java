/*
 * Drives the Google login end to end against Robolectric's account manager. The native entry point
 * starts GoogleLoginActivity, a worker looks for an account and token, and the outcome reaches
 * native code as exactly one nativeResponseAccessToken call with error 0 or -1. Tests add accounts
 * and tokens before or during the login to steer it down the granted, consent, add-account and
 * failure paths. They also check that the screen finishes and that the rotation setting is
 * restored.
 */
package com.zaltatia.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.provider.Settings;

import chess.gsn.portalnew.Host;
import chess.gsn.portalnew.myPlay;

import com.google.android.gms.auth.GoogleAuthUtil;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class GoogleLoginTest {
	/**
	 * Tokens are stored under this exact string so they match the scope the login requests, which
	 * awaitConsent also checks on the consent intent.
	 */
	private static final String SCOPE = GoogleInst.GOOGLE_OAUTH + " " + GoogleInst.SCOPE_PROFILE + " " + GoogleInst.SCOPE_EMAIL;
	private final Account account = new Account("player@example.com", GoogleInst.GOOGLE_COM);
	private myPlay game;
	private AccountManager accounts;

	@Before
	public void startGame() {
		game = Host.start();
		accounts = AccountManager.get(game);
	}

	/** Native code's entry point, then the login screen that it starts. */
	private ActivityController<GoogleLoginActivity> loginGoogle() {
		Game.loginGoogle();
		Intent screen = shadowOf(game).getNextStartedActivityForResult().intent;
		assertEquals(GoogleLoginActivity.class.getName(), screen.getComponent().getClassName());
		// On a device the screen has resumed before the add-account screen covers it: the login's
		// worker thread waits at Game.instance() until then.
		synchronized (Game.class) {
			// Game.instance() is static synchronized and so locks Game.class; holding that lock
			// here keeps the worker waiting until setup has resumed the screen.
			return Robolectric.buildActivity(GoogleLoginActivity.class, screen).setup();
		}
	}

	private void awaitResponse(String expected) {
		// Waits for the first native call, then requires it to be the only one, so a login that
		// answered twice fails.
		Host.await(() -> !Host.nativeCalls.isEmpty());
		assertEquals(Collections.singletonList(expected), Host.nativeCalls);
	}

	private IntentForResult awaitConsent(GoogleLoginActivity screen) {
		// With an account but no token, the login asks for consent by starting an activity for
		// result from the login screen.
		Host.await(() -> shadowOf(screen).peekNextStartedActivityForResult() != null);
		IntentForResult consent = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(GoogleInst.GOOGLE_REQUEST_CODE, consent.requestCode);
		assertEquals(account.name, consent.intent.getStringExtra(AccountManager.KEY_ACCOUNT_NAME));
		assertEquals(SCOPE, consent.intent.getStringExtra(GoogleAuthUtil.EXTRA_SCOPE));
		return consent;
	}

	private ActivityController<GoogleLoginActivity> loginGoogleWithNoAccount() {
		ActivityController<GoogleLoginActivity> screen = loginGoogle();
		// With no account, the login reaches the add-account step and goes on only when the screen
		// resumes.
		Host.await(() -> Game.instance()._gg.stepLogin == GoogleInst.STEP_ACCOUNT_ADD);
		return screen;
	}

	@Test
	public void grantedAccountGivesItsTokenAndRestoresRotation() throws Exception {
		shadowOf(accounts).addAccount(account);
		accounts.setAuthToken(account, SCOPE, "gg-token");
		ContentResolver settings = game.getContentResolver();
		Settings.System.putInt(settings, Settings.System.ACCELEROMETER_ROTATION, 1);

		GoogleLoginActivity screen = loginGoogle().get();
		// The rotation setting read at start is kept on the screen, and after the login the
		// setting holds that value again.
		assertEquals(1, screen.currentScreenRotation);

		awaitResponse("nativeResponseAccessToken(gg-token,0)");
		assertTrue(screen.isFinishing());
		assertEquals(1, Settings.System.getInt(settings, Settings.System.ACCELEROMETER_ROTATION));
	}

	@Test
	public void consentGrantedRetriesTheLogin() {
		shadowOf(accounts).addAccount(account);
		GoogleLoginActivity screen = loginGoogle().get();
		IntentForResult consent = awaitConsent(screen);

		accounts.setAuthToken(account, SCOPE, "granted-token");
		// RESULT_OK from the consent screen makes the login try again, and this time the token is
		// there.
		shadowOf(screen).receiveResult(consent.intent, Activity.RESULT_OK, null);
		awaitResponse("nativeResponseAccessToken(granted-token,0)");
	}

	@Test
	public void addedAccountGoesOnToItsToken() {
		ActivityController<GoogleLoginActivity> screen = loginGoogleWithNoAccount();

		shadowOf(accounts).addAccount(account);
		accounts.setAuthToken(account, SCOPE, "new-token");
		// Resuming the screen makes the login look at the accounts again and find the new one.
		screen.pause().resume();
		awaitResponse("nativeResponseAccessToken(new-token,0)");
	}

	@Test
	public void cancelledConsentOrNoAccountAddedFails() {
		shadowOf(accounts).addAccount(account);
		GoogleLoginActivity screen = loginGoogle().get();
		// A cancelled consent ends the login with an empty token and error -1.
		shadowOf(screen).receiveResult(awaitConsent(screen).intent, Activity.RESULT_CANCELED, null);
		awaitResponse("nativeResponseAccessToken(,-1)");
		assertTrue(screen.isFinishing());

		Host.nativeCalls.clear();
		shadowOf(accounts).removeAllAccounts();
		ActivityController<GoogleLoginActivity> noAccount = loginGoogleWithNoAccount();
		noAccount.pause().resume();
		awaitResponse("nativeResponseAccessToken(,-1)");
		assertTrue(noAccount.get().isFinishing());
	}

	@Test
	public void failedTokenRequestFails() {
		shadowOf(accounts).addAccount(account);
		Game.loginGoogle();
		shadowOf(accounts).removeAllAccounts();		// gone before the token request: GoogleAuthException
		Intent screen = shadowOf(game).getNextStartedActivityForResult().intent;
		GoogleLoginActivity login = Robolectric.buildActivity(GoogleLoginActivity.class, screen).setup().get();
		awaitResponse("nativeResponseAccessToken(,-1)");
		assertTrue(login.isFinishing());
	}

	@Test
	public void backDoesNotLeaveTheLoginScreen() {
		GoogleLoginActivity screen = loginGoogleWithNoAccount().get();
		// While the add-account step is showing, auto-rotation is off; a missing setting would
		// read as -1 and fail this check.
		assertEquals(0, Settings.System.getInt(game.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, -1));

		screen.onBackPressed();
		// Back leaves the screen open while the login still waits on the add-account step.
		assertFalse(screen.isFinishing());
	}
}
