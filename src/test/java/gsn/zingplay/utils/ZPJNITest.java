/*
 * Exercises the native-facing utility calls through what they leave behind in Robolectric: started
 * intents, the browser's web view, package manager queries, settings, system services, log lines
 * and network state. Each test calls a ZPJNI or NetworkUtility method the way native code would.
 * It then checks the intent or value produced against the launched game activity.
 */
package gsn.zingplay.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Vibrator;
import android.provider.Settings;
import android.webkit.WebView;
import android.widget.TextView;

import chess.gsn.portalnew.Host;
import chess.gsn.portalnew.R;
import chess.gsn.portalnew.myPlay;

import com.zaltatia.platform.ZingPlayWebview;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class ZPJNITest {
	private myPlay game;

	@Before
	public void startGame() {
		game = Host.start();
	}

	private Intent started() {
		// Takes one recorded start off the shadow, so each call checks a different intent.
		return shadowOf(game).getNextStartedActivity();
	}

	@Test
	public void browserOpensTheUrlAndFollowsItsPages() {
		ZPJNI.openURL("https://news.example/today");
		// The browser is built from the intent openURL started, so the URL travels in that intent.
		ZingPlayWebview browser = Robolectric.buildActivity(ZingPlayWebview.class, started()).setup().get();
		WebView page = browser.findViewById(R.id.webviewzp);
		ShadowWebView shadow = shadowOf(page);
		assertEquals("https://news.example/today", shadow.getLastLoadedUrl());

		browser.openLink("https://news.example/weather");
		assertEquals("https://news.example/weather", shadow.getLastLoadedUrl());
		TextView title = browser.findViewById(R.id.lbTitle);
		// Following a link inside the page shows the loading title until the page finishes, then
		// shows the page's own title.
		shadow.getWebViewClient().shouldOverrideUrlLoading(page, "https://news.example/sport");
		assertEquals("Loading ...", title.getText().toString());
		shadow.getWebViewClient().onPageFinished(page, "https://news.example/sport");
		assertEquals(String.valueOf(page.getTitle()), title.getText().toString());
		// A URL loaded directly is not taken as the current link, so refresh reloads the last link
		// the client followed.
		page.loadUrl("about:blank");
		browser.findViewById(R.id.btnRefresh).performClick();
		assertEquals("https://news.example/sport", shadow.getLastLoadedUrl());

		browser.findViewById(R.id.btnBack).performClick();
		assertTrue(browser.isFinishing());

		// Without an intent, the browser opens its default home page.
		ZingPlayWebview home = Robolectric.buildActivity(ZingPlayWebview.class).setup().get();
		assertEquals("http://me.zing.vn", shadowOf((WebView) home.findViewById(R.id.webviewzp)).getLastLoadedUrl());
	}

	@Test
	public void outsideScreensGetTheirIntents() {
		ZPJNI.openURLUpdate("https://store.example/update");
		Intent view = started();
		// The update link goes to whatever app handles the view action, not to the in-game
		// browser.
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("https://store.example/update", view.getDataString());

		ZPJNI.callPhoneNumber("0123456789");
		Intent call = started();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// The call is placed with ACTION_CALL and a tel: URI.
		assertEquals("tel:0123456789", call.getDataString());

		ZPJNI.sendMessage("8080", "HELP");
		Intent sms = started();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:8080", sms.getDataString());
		assertEquals("HELP", sms.getStringExtra("sms_body"));

		ZPJNI.sendEmail("support@example.com", "Bug", "It broke");
		// The mail is wrapped in a chooser so the user picks the app, and the address goes in as a
		// one-element array.
		Intent chooser = started();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("message/rfc822", mail.getType());
		assertArrayEquals(new String[] { "support@example.com" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals("Bug", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("It broke", mail.getStringExtra(Intent.EXTRA_TEXT));
	}

	private void install(String packageName, String launcher) {
		Host.install(packageName, 1);
		// A null launcher installs a package with no launchable activity.
		if (launcher != null) {
			ComponentName component = new ComponentName(packageName, launcher);
			IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
			filter.addCategory(Intent.CATEGORY_LAUNCHER);
			// The activity and a MAIN/LAUNCHER filter are both needed for the package to be found
			// as launchable.
			shadowOf(game.getPackageManager()).addActivityIfNotPresent(component);
			shadowOf(game.getPackageManager()).addIntentFilterForActivity(component, filter);
		}
	}

	@Test
	public void installedAppsAreToldApart() {
		install("com.example.launchable", "com.example.launchable.Main");
		install("com.example.service", null);

		// checkInstallApp is true for any installed package, while isAppInstalled is true only
		// when the package has a launcher activity; unknown packages are false for both.
		assertTrue(ZPJNI.checkInstallApp("com.example.launchable"));
		assertTrue(ZPJNI.isAppInstalled("com.example.launchable"));
		assertTrue(ZPJNI.checkInstallApp("com.example.service"));
		assertFalse(ZPJNI.isAppInstalled("com.example.service"));
		assertFalse(ZPJNI.checkInstallApp("com.example.unknown"));
		assertFalse(ZPJNI.isAppInstalled("com.example.unknown"));
	}

	@Test
	public void supportAppGetsTheReportOrTheStorePage() {
		ZPJNI.openApp("vng.cs.td.hotro", "abc");
		// Before the support package is installed, openApp sends the user to its store page.
		assertEquals("market://details?id=vng.cs.td.hotro", started().getDataString());

		install("vng.cs.td.hotro", "vng.cs.td.hotro.Report");
		ZPJNI.openApp("vng.cs.td.hotro", "abc");
		Intent report = started();
		assertEquals(new ComponentName("vng.cs.td.hotro", "vng.cs.td.hotro.Report"), report.getComponent());
		// Once the package is installed with a launcher, its launcher activity starts with a
		// report whose text includes the account line, plus the game's package name and the
		// account as separate extras.
		assertTrue(report.getStringExtra("HoTroInterContent").contains("\nAccount: abc\n"));
		assertEquals(game.getPackageName(), report.getStringExtra("PackageName"));
		assertEquals("abc", report.getStringExtra("Account"));
	}

	@Test
	public void deviceFactsAreRead() throws Exception {
		Settings.Secure.putString(game.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
		// The device id returned is the secure ANDROID_ID setting.
		assertEquals("a1b2c3d4", ZPJNI.getIMEI());

		WifiManager wifi = (WifiManager) game.getSystemService(Context.WIFI_SERVICE);
		shadowOf(wifi.getConnectionInfo()).setMacAddress("02:00:00:12:34:56");
		assertEquals("02:00:00:12:34:56", ZPJNI.getMac());
		shadowOf(wifi.getConnectionInfo()).setMacAddress(null);
		// A null MAC gives this fixed message instead of null.
		assertEquals("Device don't have mac address or wi-fi is disabled", ZPJNI.getMac());

		assertEquals(String.valueOf(Build.VERSION.SDK_INT), ZPJNI.getOsVersion());
		assertEquals("v1.0", ZPJNI.getVersion());
		ZPJNI.vibrate(300);
		// The vibration length passes through unchanged, in milliseconds.
		assertEquals(300, shadowOf((Vibrator) game.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
	}

	@Test
	public void closeGameFinishesItAndLoginIsTracked() {
		ZPJNI.sendLogin("1234", "zingme", "open-1", "player1");
		// The tracker's first log line must carry all four login fields.
		String event = ShadowLog.getLogsForTag("GSNTracker").get(0).msg;
		assertTrue(event, event.contains("1234") && event.contains("zingme") && event.contains("open-1") && event.contains("player1"));

		ZPJNI.closeGame();
		// closeGame finishes the activity that Game holds, which is this one.
		assertTrue(game.isFinishing());
	}

	@Test
	public void networkCountsWifiConnectingButMobileOnlyConnected() {
		ConnectivityManager cm = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTING, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTING));
		// Wi-Fi counts as available while it is still connecting.
		assertTrue(NetworkUtility.checkNetworkAvaiable(game));

		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTING, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTING));
		// Mobile data in the connecting state does not count; once it is connected, it does.
		assertFalse(NetworkUtility.checkNetworkAvaiable(game));
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
		assertTrue(NetworkUtility.checkNetworkAvaiable(game));

		String ip = NetworkUtility.getLocalIpAddress();
		// The address depends on the machine's interfaces, so the check accepts either no address
		// or a dotted IPv4 form.
		assertTrue(ip, ip.isEmpty() || ip.matches("\\d{1,3}(\\.\\d{1,3}){3}"));
	}
}
