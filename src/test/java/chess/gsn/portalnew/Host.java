/*
 * Test support for the whole suite. start resets the login state that stays in singletons between
 * tests and launches myPlay through its lifecycle. The shadows replace native methods and append
 * each call to nativeCalls through record. await drives the main looper until a condition holds,
 * because logins answer from worker threads and posted runnables. Tests read nativeCalls to see
 * exactly what the native game would have received.
 */
package chess.gsn.portalnew;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.os.Looper;

import com.facebook.Session;
import com.zaltatia.platform.Game;

import gsn.zingplay.utils.social.FacebookUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Starts the app in Robolectric as a new process would, and plays the native game's part: the
 * shadows (named in robolectric.properties) record each call that reaches native code.
 */
public class Host {
	/** What reached native code, as "method(arg,arg)". */
	public static final List<String> nativeCalls = new CopyOnWriteArrayList<String>();

	public static myPlay start() {
		// Clears the calls and the Google login left by an earlier test, and drops the active
		// Facebook session so the session the new activity sets up is its own.
		nativeCalls.clear();
		Game.instance()._gg = null;
		Game.instance()._ggActivity = null;
		Session.setActiveSession(null);
		// setup runs create, start and resume, so onCreate has already called Game.init when this
		// returns.
		return Robolectric.buildActivity(myPlay.class).setup().get();
	}

	/** Installs an app on the device. */
	public static void install(String packageName, int versionCode) {
		PackageInfo app = new PackageInfo();
		app.packageName = packageName;
		app.versionCode = versionCode;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(app);
	}

	/** Runs the main looper until the condition holds, waiting for worker threads (5 s at most). */
	public static void await(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 5000;
		while (true) {
			// Idling first runs whatever worker threads posted to the main thread, so the
			// condition sees its effects. The check comes before the deadline test, so a condition
			// that is already true never fails.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				fail("timed out; native calls: " + nativeCalls);
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	static void record(String method, Object... args) {
		// For example, record("f", "a", 1) gives "f(a,1)" and no arguments give "f()". An empty
		// string leaves its slot empty, as in "nativeResponseAccessToken(,-1)".
		StringBuilder call = new StringBuilder(method).append('(');
		for (int i = 0; i < args.length; i++)
			call.append(i == 0 ? "" : ",").append(args[i]);
		nativeCalls.add(call.append(')').toString());
	}

	@Implements(Game.class)
	public static class NativeGame {
		@Implementation
		public static void nativeResponseAccessToken(String token, int error) {
			record("nativeResponseAccessToken", token, error);
		}
	}

	@Implements(FacebookUtils.class)
	public static class NativeFacebook {
		@Implementation
		public static void onDialogShareResult(int back) {
			record("onDialogShareResult", back);
		}

		@Implementation
		public static void nativeGetAccessToken(String token) {
			record("nativeGetAccessToken", token);
		}

		@Implementation
		public static void nativeLoginFailed() {
			record("nativeLoginFailed");
		}

		@Implementation
		public static void nativeReceiveAppUser(String result) {
			record("nativeReceiveAppUser", result);
		}

		@Implementation
		public static void nativeRequestResult(String requestResult) {
			record("nativeRequestResult", requestResult);
		}

		@Implementation
		public static void nativeCallbackDeleteMail(String requestId) {
			record("nativeCallbackDeleteMail", requestId);
		}

		@Implementation
		public static void nativeCallbackGetAvatarLink(String fbId, String userName, String avatarLink) {
			record("nativeCallbackGetAvatarLink", fbId, userName, avatarLink);
		}
	}
}
