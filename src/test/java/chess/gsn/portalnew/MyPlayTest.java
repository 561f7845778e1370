/*
 * Checks that a launch leaves Game holding this very activity, an active Facebook session and a
 * lifecycle helper, and that the app name resource resolves.
 */
package chess.gsn.portalnew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import com.facebook.Session;
import com.zaltatia.platform.Game;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyPlayTest {
	@Test
	public void startsTheGameWithItsSessionAndResources() {
		myPlay activity = Host.start();

		// assertSame rather than equality, because Game must hold the launched instance itself.
		assertSame(activity, Game.instance()._activity);
		assertNotNull(Session.getActiveSession());
		assertNotNull(myPlay.uiHelper);
		assertEquals("Card Game", activity.getString(R.string.app_name));
	}
}
