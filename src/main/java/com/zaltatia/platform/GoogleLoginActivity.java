/*
 * Hosts the Google sign-in screen. On create it saves the accelerometer-rotation system setting
 * and turns auto-rotation off. It then registers itself as Game's _ggActivity and starts
 * GoogleInst.onLogin. Resume and activity results are forwarded to Game, the back key is
 * swallowed, and finish restores the saved rotation setting.
 */
package com.zaltatia.platform;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;

import chess.gsn.portalnew.R;

public class GoogleLoginActivity extends Activity {
	public int currentScreenRotation = 0;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.google_login);
		
        try
		{
			// Saved so finish can put the user's setting back; 0 is the fallback when the setting
			// does not exist.
			currentScreenRotation = Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION);
		}
		catch (Settings.SettingNotFoundException e)
		{
			currentScreenRotation = 0;
		}
		
		// disable auto-rotation while this activity is shown
		Settings.System.putInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION,0);

		
        // Must be set before onLogin, because a consent screen is launched from this activity.
        Game.instance()._ggActivity = this;
        
        Game.instance()._gg.onLogin();
    }
    
    @Override
	protected void onResume()
	{
		super.onResume();
		Game.instance().onResume();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		Game.instance().onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onBackPressed() {
		return;
	}
	
	@Override	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // Returning false without calling super keeps the back key from closing the sign-in
	    // screen.
	    if(keyCode == KeyEvent.KEYCODE_BACK) {
	      return false;
	    }
	    return super.onKeyDown(keyCode, event);
	}
	
	public void finish()
	{
		super.finish();
		// Restores the rotation setting that onCreate saved and then turned off.
		Settings.System.putInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, currentScreenRotation);
	}
}
