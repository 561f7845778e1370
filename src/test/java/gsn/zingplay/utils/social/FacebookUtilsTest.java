/*
 * Tests the Facebook bridge end to end. FacebookUtils calls open or use the active session,
 * Facebook's login screen is answered through the game activity, and results come back as recorded
 * native calls. login() gives later tests an open session with no calls left over. Requests,
 * friends, deletions and avatars then run against the session's answers once the main looper
 * idles.
 */
package gsn.zingplay.utils.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import chess.gsn.portalnew.Host;
import chess.gsn.portalnew.myPlay;

import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.widget.FacebookDialog;

import java.util.Arrays;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FacebookUtilsTest {
	private myPlay game;

	@Before
	public void startGame() {
		game = Host.start();
	}

	/** Facebook's login screen, started for result, answers OK with the token, or cancels. */
	private void answerLogin(String token) {
		IntentForResult login = shadowOf(game).getNextStartedActivityForResult();
		assertEquals(Session.LOGIN_REQUEST_CODE, login.requestCode);
		Intent result = new Intent().putExtra(Session.EXTRA_ACCESS_TOKEN, token);
		// A null token answers RESULT_CANCELED; any other token answers OK with that token.
		shadowOf(game).receiveResult(login.intent, token == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, result);
	}

	private void login() {
		FacebookUtils.getAccessToken();
		answerLogin("fb-token");
		// Cleared so each test sees only the calls made by its own actions.
		Host.nativeCalls.clear();
	}

	private void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void loginReportsTheTokenUntilLogout() {
		FacebookUtils.getAccessToken();
		answerLogin("fb-token");
		FacebookUtils.login();
		// With the session open, login reports the same token straight away without a new answer.
		assertEquals(Arrays.asList("nativeGetAccessToken(fb-token)", "nativeGetAccessToken(fb-token)"), Host.nativeCalls);

		FacebookUtils.logout();
		idle();
		assertTrue(Session.getActiveSession().isClosed());
		// A session built afterwards starts in CREATED, so logout left no token behind for it to
		// reuse.
		assertEquals(SessionState.CREATED, new Session.Builder(game).build().getState());

		Host.nativeCalls.clear();
		FacebookUtils.login();
		// After logout, login opens the login screen again and reports only the new token.
		answerLogin("fb-token-2");
		assertEquals(Arrays.asList("nativeGetAccessToken(fb-token-2)"), Host.nativeCalls);
	}

	@Test
	public void cancelledLoginFails() {
		FacebookUtils.getAccessToken();
		answerLogin(null);
		assertEquals(Arrays.asList("nativeLoginFailed()"), Host.nativeCalls);
	}

	@Test
	public void publishPermissionIsAskedOfAnOpenSession() {
		login();
		// Basic login does not grant publish_actions.
		assertFalse(Session.getActiveSession().getPermissions().contains("publish_actions"));

		FacebookUtils.loginWithPermission("publish_actions");
		answerLogin("fb-publish-token");
		assertTrue(Session.getActiveSession().getPermissions().contains("publish_actions"));
		// Granting it on the open session updates that session's token instead of opening a new
		// session.
		assertEquals(SessionState.OPENED_TOKEN_UPDATED, Session.getActiveSession().getState());
	}

	@Test
	public void requestToTwoFriendsIsSent() {
		login();
		FacebookUtils.sendRequests("1001,1002", "Play with me");
		// The result counts the recipients in the comma-separated list.
		assertEquals(Arrays.asList("nativeRequestResult({\"number\":2,\"error\":0})"), Host.nativeCalls);
	}

	@Test
	public void requestToNobodyOrAStrangerFails() {
		login();
		// An empty list fails quietly, with no toast.
		FacebookUtils.sendRequests("", "Play with me");
		assertEquals(0, ShadowToast.shownToastCount());
		FacebookUtils.sendRequests("4242", "Play with me");
		// An id that is not a friend fails with a toast; both failures report error -1 and no
		// number.
		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals(Collections.nCopies(2, "nativeRequestResult({\"error\":-1})"), Host.nativeCalls);
	}

	@Test
	public void friendsAreSentOnlyWithAnOpenSession() throws Exception {
		FacebookUtils.getAppUsers();
		idle();
		// Without an open session, nothing reaches native code.
		assertEquals(Collections.emptyList(), Host.nativeCalls);

		login();
		FacebookUtils.getAppUsers();
		idle();
		String call = Host.nativeCalls.get(0);
		// Strips the method name and the closing parenthesis to get the JSON argument.
		JSONObject result = new JSONObject(call.substring("nativeReceiveAppUser(".length(), call.length() - 1));
		assertEquals(0, result.getInt("error"));
		JSONArray friends = result.getJSONArray("data");
		assertEquals(3, friends.length());
		assertEquals("Lan Pham", friends.getJSONObject(0).getString("name"));
	}

	@Test
	public void deletedRequestsAreReportedOnceEach() {
		login();
		FacebookUtils.deleteRequest(new String[] { "9001", "4242" });
		FacebookUtils.deleteRequest(new String[] { "9001" });
		idle();
		// 9001 is deleted once and reported by its id; deleting it again and deleting 4242 both
		// report -1, in call order.
		assertEquals(Arrays.asList("nativeCallbackDeleteMail(9001)", "nativeCallbackDeleteMail(-1)",
				"nativeCallbackDeleteMail(-1)"), Host.nativeCalls);
	}

	@Test
	public void avatarLinksFollowThePictureData() {
		login();
		FacebookUtils.getAvatarLink(new String[] { "1001", "1003", "4242" });
		idle();
		// Each id gets exactly one callback: 1001 gets a name and link, 1003 a name with an empty
		// link, and the unknown 4242 gets both empty.
		assertEquals(Arrays.asList("nativeCallbackGetAvatarLink(1001,lan.pham,https://graph.example/1001/picture.jpg)",
				"nativeCallbackGetAvatarLink(1003,thu.vo,)", "nativeCallbackGetAvatarLink(4242,,)"), Host.nativeCalls);
	}

	@Test
	public void meInfoLogsTheUserAndAppRequestsAreFetched() {
		FacebookUtils.sendRequestMeInfo(Session.getActiveSession());	// fails: no open session, no user
		idle();
		login();
		FacebookUtils.sendRequestMeInfo(Session.getActiveSession());
		FacebookUtils.sendRequestGetAppRequests();
		idle();
		assertEquals("1000", ShadowLog.getLogsForTag("USER ID").get(0).msg);
		// Neither request makes a native call; only the user id is logged.
		assertEquals(Collections.emptyList(), Host.nativeCalls);
	}

	@Test
	public void photoShareReportsItsOutcome() {
		// Without the Facebook app installed, the share fails at once with -1.
		FacebookUtils.openDialogSharePhoto("/sdcard/screenshot.png");
		Host.install(FacebookDialog.FACEBOOK_PACKAGE, 1);
		FacebookUtils.openDialogSharePhoto("/sdcard/screenshot.png");
		IntentForResult share = shadowOf(game).getNextStartedActivityForResult();
		assertEquals(FacebookDialog.FACEBOOK_PACKAGE, share.intent.getPackage());
		// The OK result passes through myPlay's lifecycle helper, whose onComplete reports 0.
		shadowOf(game).receiveResult(share.intent, Activity.RESULT_OK, new Intent());
		assertEquals(Arrays.asList("onDialogShareResult(-1)", "onDialogShareResult(0)"), Host.nativeCalls);
	}
}
