/*
 * Starts the game's activity and connects every login and share service to it. onCreate sets up
 * the platform singleton, then the Facebook session and its lifecycle helper. onActivityResult
 * passes each result through all of them in turn, and each one checks whether the request code is
 * its own.
 */
package chess.gsn.portalnew;

import android.content.Intent;
import android.os.Bundle;

import com.facebook.UiLifecycleHelper;
import com.facebook.widget.FacebookDialog;
import com.zaltatia.platform.Game;

import gsn.zingplay.utils.social.FacebookUtils;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The app's main activity: the game runs in it, and it hands activity results on to Facebook,
 * Google and Zalo.
 */
public class myPlay extends Cocos2dxActivity {
	public static UiLifecycleHelper uiHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Game.instance().init(this);
		FacebookUtils.initSessionSocial(this, savedInstanceState);
		// Static, so the activity created last replaces any helper made by an earlier one.
		uiHelper = new UiLifecycleHelper(this, FacebookUtils.m_StatusCallback);
		uiHelper.onCreate(savedInstanceState);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The share outcome: 0 when the post completed, -1 otherwise.
		uiHelper.onActivityResult(requestCode, resultCode, data, new FacebookDialog.Callback() {
			@Override
			public void onComplete(FacebookDialog.PendingCall pendingCall, Bundle data) {
				FacebookUtils.onDialogShareResult(0);
			}

			@Override
			public void onError(FacebookDialog.PendingCall pendingCall, Exception error, Bundle data) {
				FacebookUtils.onDialogShareResult(-1);
			}
		});
		// These two handlers get every result whatever its request code, so they also see a result
		// that the helper has already handled.
		FacebookUtils.onActivityResult(requestCode, resultCode, data);
		Game.instance().onActivityResult(requestCode, resultCode, data);
	}
}
