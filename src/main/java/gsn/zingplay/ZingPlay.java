/*
 * Provides one shared instance whose closeGame finishes the activity that Game holds, so Game.init
 * must have run first.
 */
package gsn.zingplay;

import com.zaltatia.platform.Game;

public class ZingPlay {
	private static ZingPlay _shared = null;

	public static synchronized ZingPlay shared() {
		if (_shared == null)
			_shared = new ZingPlay();
		return _shared;
	}

	/**
	 * Closes the game by finishing its activity.
	 */
	public void closeGame() {
		Game.instance()._activity.finish();
	}
}
