/*
 * Stand-in for the cocos2d-x engine's activity. The engine and its GL renderer are not rebuilt:
 * this is a plain Activity, and the "GL thread" is the UI thread.
 */
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxActivity extends Activity {
	public void runOnGLThread(Runnable runnable) {
		runOnUiThread(runnable);
	}
}
