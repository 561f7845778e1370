/*
 * Static entry points that let game code reach Android features: dialing, SMS, email, browser and
 * webview, installed-app checks, device identifiers, vibration, version info and login tracking.
 * Every platform call goes through the activity held by Game.instance(), so that activity must
 * exist before these methods run. Methods that open another screen post startActivity to the UI
 * thread with runOnUiThread, and most of them build their Intent on the calling thread first.
 * Several getters return fixed empty strings.
 */
package gsn.zingplay.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.Settings;

import com.zaltatia.platform.Game;
import com.zaltatia.platform.ZingPlayWebview;
import com.zaltatia.tracker.GSNTracker;
import com.zing.zalo.devicetrackingsdk.AppUserDataCallback;
import com.zing.zalo.zalosdk.oauth.ZaloSDK;

import gsn.zingplay.ZingPlay;

import java.util.List;

public class ZPJNI {
	/**
	 * Extra keys under which openApp hands the report text, the account name and this app's
	 * package name to the launched app.
	 */
	private static final String keyContent = "HoTroInterContent";
	private static final String keyAccount = "Account";
	private static final String keyMyPackage = "PackageName";
	private static final String packageHotro = "vng.cs.td.hotro";

	/**
	 * The tel: prefix lets ACTION_CALL place the call directly rather than only filling in a
	 * dialer.
	 */
	public static void callPhoneNumber(String number) {
		final Intent t = new Intent(Intent.ACTION_CALL);
		t.setData(Uri.parse("tel:" + number));
		Game.instance()._activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Game.instance()._activity.startActivity(t);
			}
		});
	}

	public static String getPhoneModel() {
		return "";
	}

	/**
	 * Hands the URL to whichever outside app handles ACTION_VIEW, unlike openURL, which shows it
	 * in ZingPlayWebview under the web_url extra.
	 */
	public static void openURLUpdate(String URL) {
		final Intent t = new Intent(Intent.ACTION_VIEW);
		t.setData(Uri.parse(URL));
		Game.instance()._activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Game.instance()._activity.startActivity(t);
			}
		});
	}

	public static void openURL(String URL) {
		final Intent intent = new Intent(Game.instance()._activity.getApplicationContext(), ZingPlayWebview.class);
		intent.putExtras(new Bundle());
		intent.putExtra("web_url", URL);
		Game.instance()._activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Game.instance()._activity.startActivity(intent);
			}
		});
	}

	/**
	 * Detects installation by requesting package info, where NameNotFoundException means absent.
	 * Unlike isAppInstalled, this also counts packages that have no launcher activity.
	 */
	public static boolean checkInstallApp(String packagename) {
		boolean exist = false;
		Context context = Game.instance()._activity.getApplicationContext();
		PackageManager pm = context.getPackageManager();
		try {
			pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
			exist = true;
		} catch (PackageManager.NameNotFoundException e) {
			exist = false;
		}
		return exist;
	}

	/**
	 * Launches the given app with a support report, or opens its store page when it cannot be
	 * launched. The parameter packageHotro shadows the field of the same name, so the caller's
	 * package is the one used.
	 */
	public static void openApp(final String packageHotro, final String userName) {
		Game.instance()._activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {

				PackageInfo pinfo = null;
				@SuppressWarnings("unused")
				int versionCode = 0;
				@SuppressWarnings("unused")
				String versionName;

				try {
					pinfo = Game.instance()._activity.getPackageManager().getPackageInfo(
							Game.instance()._activity.getPackageName(), 0);
				} catch (Exception e) {

				}

				versionCode = pinfo.versionCode;
				versionName = pinfo.versionName;
				int versionNumber = pinfo == null ? 0 : pinfo.versionCode;

				String name = "";
				Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_LAUNCHER);
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

				List<ResolveInfo> resolveInfoList = Game.instance()._activity.getPackageManager()
						.queryIntentActivities(intent, 0);
				// Scans all launcher activities for the target package. If several match, the last
				// one's class name wins, and name stays empty when none match.
				for (ResolveInfo info : resolveInfoList) {
					if (info.activityInfo.packageName.equalsIgnoreCase(
							packageHotro)) {

						name = info.activityInfo.name;
					}
				}

				if (!ZPJNI.isAppInstalled(packageHotro)) {

					Intent intent2 = new Intent(Intent.ACTION_VIEW,
							Uri.parse("market://details?id=" + packageHotro));
					intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					Game.instance()._activity.startActivity(intent2);

				} else {
					Intent intent3 = new Intent(Intent.ACTION_MAIN);
					intent3.addCategory(Intent.CATEGORY_LAUNCHER);
					intent3.setComponent(
							new ComponentName(packageHotro, name));
					intent3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

					// Builds a newline-separated "key: value" report, for example "Account: " plus
					// userName, with the device model and OS release. The other lines are fixed
					// text, and the whole report is also printed to standard output.
					String sValue = "GameVersion:  Tala_gg " + versionNumber
							+ "\n";
					sValue = sValue + "Account: " + userName + "\n";
					sValue = sValue + "PlayerServer: VietName\n";
					sValue = sValue + "PlayerRole: User\n";
					sValue = sValue + "PlayerLevel: 0\n";
					sValue = sValue + "DeviceType: " + Build.MODEL + "\n";
					sValue = sValue + "DeviceOS: Android\n";
					sValue = sValue + "OSVersion: " + Build.VERSION.RELEASE
							+ "\n";
					sValue = sValue + "AvailableMemory: 0\n";
					sValue = sValue + "Description:Loi game\n";

					intent3.putExtra(keyContent, sValue);
					System.out.print(sValue);
					intent3.putExtra(keyMyPackage,
							Game.instance()._activity.getPackageName());
					intent3.putExtra(keyAccount, userName);
					Game.instance()._activity.startActivity(intent3);
				}

			}

		});
	}

	public static boolean isAppInstalled(String packageName) {
		PackageManager manager = Game.instance()._activity.getPackageManager();
		Intent i = manager.getLaunchIntentForPackage(packageName);
		if (i == null) {
			return false;
		}
		return true;
	}

	public static String getGameCODE() {
		return "";
	}

	public static void sendMessage(String phonenumber, String msg) {
		final Intent t = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"
				+ phonenumber));
		t.putExtra("sms_body", msg);
		Game.instance()._activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Game.instance()._activity.startActivity(t);
			}
		});
	}

	public static void sendEmail(String addr, String subject, String body) {
		final Intent t = new Intent(Intent.ACTION_SEND);
		t.setType("message/rfc822");
		t.putExtra(Intent.EXTRA_EMAIL, new String[] { addr });
		t.putExtra(Intent.EXTRA_SUBJECT, subject);
		t.putExtra(Intent.EXTRA_TEXT, body);
		Game.instance()._activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Game.instance()._activity.startActivity(Intent.createChooser(t,
						"Send Email"));
			}
		});
	}

	/**
	 * Returns the Settings.Secure ANDROID_ID for this app's content resolver, not a telephony
	 * identifier.
	 */
	public static String getIMEI() {
		return Settings.Secure.getString(Game.instance()._activity.getContentResolver(),
				Settings.Secure.ANDROID_ID);
	}

	public static String getAPP_ID() {
		return "";
	}

	public static void closeGame(){
		ZingPlay.shared().closeGame();
	}

	/**
	 * Vibrates for the given number of milliseconds, and does nothing when the system returns no
	 * vibrator service.
	 */
	public static void vibrate(long milisecond) {
		Vibrator v = (Vibrator) Game.instance()._activity
				.getSystemService(Context.VIBRATOR_SERVICE);
		if (v != null) {
			v.vibrate(milisecond);
		}
	}

	public static String getRefer() {
		return "";
	}

	/**
	 * Reads the MAC from the current Wi-Fi connection info and replaces a null result with a
	 * descriptive message, so callers get text instead of null. The value is also printed to
	 * standard output.
	 */
	public static String getMac() {
		WifiManager wimanager = (WifiManager) Game.instance()._activity
				.getSystemService(Context.WIFI_SERVICE);
		String macAddress = wimanager.getConnectionInfo().getMacAddress();
		if (macAddress == null) {
			macAddress = "Device don't have mac address or wi-fi is disabled";
		}
		System.out.println("MAC ANDRESS : " + macAddress);
		return macAddress;
	}

	/**
	 * Build.VERSION.SDK is the API level as a string, for example "21", not the release name.
	 */
	public static String getOsVersion() {
		return Build.VERSION.SDK;
	}

	/**
	 * Prefixes versionName with "v", so 1.2 becomes v1.2. A failed package lookup propagates to
	 * the caller as NameNotFoundException.
	 */
	public static String getVersion() throws PackageManager.NameNotFoundException {
		PackageInfo pInfo = Game.instance()._activity.getPackageManager()
				.getPackageInfo(Game.instance()._activity.getPackageName(), 0);
		return "v" + pInfo.versionName;
	}

	public static void sendLogin(String accountId, String accountType,
			String openAccount, String zingName) {
		GSNTracker.login(accountId, accountType, openAccount, zingName);
	}
	/**
	 * Submission runs through ZaloSDK with a callback that only prints the message and error code,
	 * so a failure is never reported back to the caller.
	 */
	public static void sendLoginZalo(String accountId, String accountType,
									  String source, String refer) {

		ZaloSDK.Instance.submitAppUserData(accountId, accountType, source,
				refer, new AppUserDataCallback() {
					@Override
					public void onResult(int errorCode, String msg) {
						System.out.println("TRACK: " + msg
								+ "ERROR : " + errorCode);
					}
				});
	}
}
