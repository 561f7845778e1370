/*
 * Holds the game's activity and its Google and Zalo logins in one shared instance, so that static
 * entry points called from native code can reach them. The main activity forwards resumes and
 * activity results here, and each login object handles its own. A login ends by calling
 * responseAccessToken, which closes any open Google screen and posts the token and error to native
 * code on the GL thread. init must run before any entry point, since each one reads _activity or
 * _zalo.
 */
package com.zaltatia.platform;

import android.app.Activity;
import android.content.Intent;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * One per process: holds the game's activity and the login bridges, and hands login results to
 * native code. The static methods are the entry points that native code calls.
 */
public class Game {
	private static Game _instance = null;

	public Cocos2dxActivity	_activity = null;		///< The game's main activity, set by init
	public Activity			_ggActivity = null;		///< The open Google login screen, if any
	public GoogleInst		_gg = null;				///< The running Google login, if any
	public ZaloInst			_zalo = null;			///< Zalo login and payment

	/**
	 * Synchronized on the class, so two threads calling at once still get a single instance.
	 */
	public static synchronized Game instance() {
		if (_instance == null)
			_instance = new Game();
		return _instance;
	}

	/**
	 * Called by the main activity's onCreate, before any entry point.
	 */
	public void init(Cocos2dxActivity activity) {
		_activity = activity;
		// Created only once, so the Zalo object outlives a recreated activity while _activity
		// always points at the newest one.
		if (_zalo == null)
			_zalo = new ZaloInst();
	}

	//--------------------------------------------------------
	public static void loginGoogle() {
		// GoogleInst reads the accounts at once, so _activity must be set.
		Game game = instance();
		// Each call replaces any earlier Google login with a fresh one.
		game._gg = new GoogleInst();
		game._activity.startActivity(new Intent(game._activity, GoogleLoginActivity.class));
	}

	public static void loginZalo() {
		instance()._zalo.onLogin();
	}

	public static void openZaloPayment(String strUname, String suId) {
		instance()._zalo.openPayment(strUname, suId);
	}

	public static void openZaloSMSPayment(String strUname, String suId, String strMoney) {
		instance()._zalo.openSMSPayment(strUname, suId, strMoney);
	}

	//--------------------------------------------------------
	/**
	 * The one way a login result leaves Java: closes the Google login screen when it is open, then
	 * hands the result to native code on the GL thread.
	 */
	public void responseAccessToken(final String token, final int error) {
		// Read once and cleared before finishing, so a second response does not try to finish the
		// same screen again.
		final Activity ggActivity = _ggActivity;
		if (ggActivity != null) {
			_ggActivity = null;
			ggActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					ggActivity.finish();
				}
			});
		}
		_activity.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				nativeResponseAccessToken(token, error);
			}
		});
	}

	public void onResume() {
		if (_gg != null)
			_gg.onResume();
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The Google login receives only the two codes, never the result data.
		if (_gg != null)
			_gg.onActivityResult(requestCode, resultCode);
		if (_zalo != null)
			_zalo.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Implemented in native code.
	 */
	public static native void nativeResponseAccessToken(String token, int error);
}
