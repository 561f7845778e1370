/*
 * Tests the Zalo login and payment paths from their native entry points. A login is started for
 * result toward the Zalo app, and its answer is fed back through the main activity, which forwards
 * it through Game to the Zalo object. A payment opens a signed order screen at once. Login
 * outcomes are read from nativeCalls, and payment outcomes from the started intent's extras.
 */
package com.zaltatia.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import chess.gsn.portalnew.Host;
import chess.gsn.portalnew.R;
import chess.gsn.portalnew.myPlay;

import com.zing.zalo.zalosdk.oauth.ZaloSDK;
import com.zing.zalo.zalosdk.payment.direct.HMACHelper;
import com.zing.zalo.zalosdk.payment.direct.ZaloPaymentService;

import gsn.zingplay.utils.ZPJNI;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class ZaloTest {
	private myPlay game;

	@Before
	public void startGame() {
		game = Host.start();
	}

	/** Native code's entry point, then Zalo's login screen answering with the result. */
	private void loginZalo(int resultCode, Intent result) {
		Game.loginZalo();
		IntentForResult login = shadowOf(game).getNextStartedActivityForResult();
		assertEquals(ZaloSDK.ZALO_PACKAGE, login.intent.getPackage());
		// The result is delivered to the game activity, so it takes the same route as on a device:
		// myPlay, then Game, then the Zalo object.
		shadowOf(game).receiveResult(login.intent, resultCode, result);
		Host.await(() -> Host.nativeCalls.size() > 0);
	}

	@Test
	public void loginGivesTheOAuthCode() {
		Host.install(ZaloSDK.ZALO_PACKAGE, ZaloSDK.MIN_VERSION_CODE);
		// With Zalo at its minimum version, an OK result hands the code extra to native code as
		// the token with error 0, and the uid is not reported.
		loginZalo(Activity.RESULT_OK, new Intent().putExtra(ZaloSDK.EXTRA_UID, 77L).putExtra(ZaloSDK.EXTRA_CODE, "oauth-code"));
		assertEquals(Arrays.asList("nativeResponseAccessToken(oauth-code,0)"), Host.nativeCalls);
	}

	@Test
	public void failedLoginOrMissingZaloGivesItsError() {
		Host.install(ZaloSDK.ZALO_PACKAGE, ZaloSDK.MIN_VERSION_CODE);
		// A cancelled login passes the error extra through unchanged as the error.
		loginZalo(Activity.RESULT_CANCELED, new Intent().putExtra(ZaloSDK.EXTRA_ERROR, -1105));
		assertEquals(Arrays.asList("nativeResponseAccessToken(,-1105)"), Host.nativeCalls);
		Host.nativeCalls.clear();

		// One version below the minimum, and then no Zalo at all, both answer error 1 at once
		// without starting a login screen.
		Host.install(ZaloSDK.ZALO_PACKAGE, ZaloSDK.MIN_VERSION_CODE - 1);
		Game.loginZalo();
		shadowOf(game.getPackageManager()).removePackage(ZaloSDK.ZALO_PACKAGE);
		Game.loginZalo();
		Host.await(() -> Host.nativeCalls.size() == 2);
		assertEquals(Arrays.asList("nativeResponseAccessToken(,1)", "nativeResponseAccessToken(,1)"), Host.nativeCalls);
		assertNull(shadowOf(game).getNextStartedActivityForResult());
	}

	private Intent openedPayment() {
		Intent pay = shadowOf(game).getNextStartedActivity();
		assertEquals(ZaloPaymentService.ACTION_PAY, pay.getAction());
		assertEquals(Long.parseLong(game.getString(R.string.zalo_app_id)), pay.getLongExtra("appID", 0));
		assertEquals("bob:42", pay.getStringExtra("embedData"));
		assertEquals("in app purchase", pay.getStringExtra("description"));
		// An ordinary order carries amount 0, and embedData joins the user name and id with a
		// colon.
		assertEquals(0, pay.getLongExtra("amount", -1));
		String tranxID = pay.getStringExtra("appTranxID");
		assertTrue(tranxID, tranxID.matches("[0-9a-f]{32}"));
		// The mac covers these fields joined with nothing between them, in this order: app id,
		// transaction id, amount, time, description, embed data. With amount 0, the third field is
		// the single character 0.
		String fields = pay.getLongExtra("appID", 0) + tranxID + 0 + pay.getLongExtra("appTime", 0)
				+ "in app purchase" + "bob:42";
		assertEquals(HMACHelper.HMacHexStringEncode(HMACHelper.HMACS.get(1), ZaloInst.PRIVATE_KEY_1, fields),
				pay.getStringExtra("mac"));
		return pay;
	}

	@Test
	public void paymentOpensASignedOrder() {
		Game.openZaloPayment("bob", "42");
		Intent first = openedPayment();
		assertNull(first.getStringExtra("method"));

		Game.openZaloPayment("bob", "42");
		assertNotEquals(first.getStringExtra("appTranxID"), openedPayment().getStringExtra("appTranxID"));
	}

	@Test
	public void smsPaymentSuggestsTheAmountOutsideTheMac() {
		Game.openZaloSMSPayment("bob", "42", "20000");
		Intent pay = openedPayment();
		assertEquals("SMS", pay.getStringExtra("method"));
		// The suggested amount is parsed to a long and left out of the mac, since openedPayment
		// checks the same mac as for an ordinary order.
		assertEquals(20000, pay.getLongExtra("suggestAmount", 0));

		// A non-numeric amount fails with the parse exception thrown to the caller.
		assertThrows(NumberFormatException.class, () -> Game.openZaloSMSPayment("bob", "42", "20k"));
	}

	@Test
	public void trackingPrintsTheSubmitResult() {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Autoflush is on, and the old stream is restored in finally so later tests print
		// normally.
		System.setOut(new PrintStream(printed, true));
		try {
			ZPJNI.sendLoginZalo("1234", "zalo", "game", "none");
		} finally {
			System.setOut(out);
		}
		assertTrue(printed.toString(), printed.toString().startsWith("TRACK: ") && printed.toString().contains("ERROR : 0"));
	}
}
