/*
 * Static helpers for network state. One asks the system connectivity service whether Wi-Fi or
 * mobile data is up. The other walks the device's network interfaces for a usable IPv4 address.
 * Neither keeps state, so they can be called in any order.
 */
package gsn.zingplay.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class NetworkUtility {
	public static boolean checkNetworkAvaiable(Context context) {
		boolean networkAvaiable = false;
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Wi-Fi counts while it is still connecting, but the mobile fallback below needs a
		// finished connection, so a half-open mobile link gives false.
		NetworkInfo infoNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (infoNetwork != null
				&& infoNetwork.isConnectedOrConnecting()) {
			networkAvaiable = true;
		} else {
			infoNetwork = cm
					.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			if (infoNetwork != null && infoNetwork.isConnected()) {
				networkAvaiable = true;
			}
		}
		return networkAvaiable;
	}
	public static String getLocalIpAddress() {
		try {
			// Returns the first non-loopback IPv4 address in interface enumeration order and skips
			// IPv6 addresses. It returns an empty string when none exists or enumeration throws.
			for (Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf
						.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress()) {
						if (inetAddress instanceof Inet4Address) {
							return inetAddress.getHostAddress();
						}
					}
				}
			}
		} catch (SocketException ex) {
			ex.printStackTrace();
		}
		return "";
	}
}
