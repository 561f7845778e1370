/*
 * Connects the game's native code to the Facebook Android SDK. It opens, upgrades and closes
 * sessions, shows the app-request and photo-share dialogs, and runs Graph API calls, then reports
 * each outcome through the static native methods at the end. initSessionSocial must run first,
 * because most methods dereference the stored m_Activity to post work to the UI thread or, for
 * sharing, the GL thread. Login outcomes reach native code through SessionStatusCallback or the
 * identical anonymous callback in newLogin. Those pass the access token on OPENED and signal
 * failure on CLOSED_LOGIN_FAILED. Graph results are packed as JSON strings or plain arguments.
 */
package gsn.zingplay.utils.social;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import chess.gsn.portalnew.myPlay;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.FacebookRequestError;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;
import com.facebook.widget.FacebookDialog;
import com.facebook.widget.WebDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FacebookUtils {
	/**
	 * Null until initSessionSocial runs; methods that post Runnables or build dialogs throw if
	 * called before that.
	 */
	static Activity m_Activity = null;
	private static Bundle m_SavedInstance = null;

	/**
	 * Shared by login, loginWithPermission and the SDK's own openActiveSession, so every open
	 * started there ends in nativeGetAccessToken or nativeLoginFailed, and other states are
	 * ignored.
	 */
	public static SessionStatusCallback m_StatusCallback = new SessionStatusCallback();

	public FacebookUtils() {

	}

	public static void initSessionSocial(Activity activity, Bundle savedInstanceState) {
		m_SavedInstance = savedInstanceState;
		m_Activity = activity;
	}

	public static void getAccessToken() {
		newLogin();
	}

	public static void newLogin() {
		// allowLoginUI is true, so the private openActiveSession always builds, activates and
		// opens a new session with read permission user_friends. The login UI appears when no
		// token is cached.
		FacebookUtils.openActiveSession(m_Activity, true, Arrays.asList("user_friends"), new Session.StatusCallback() {
			@Override
			public void call(Session session, SessionState state, Exception exception) {
				System.out.println("FACEBOOK SESSION STATUS : " + session.getState());
				if (session.getState() == SessionState.OPENED) {
					String token = session.getAccessToken();
					Log.i("ACCESSTOKEN", "Access token received");
					nativeGetAccessToken(token);
				} else if (session.getState() == SessionState.CLOSED_LOGIN_FAILED) {
					Log.i("LOGINFB", "LOGIN CANCELED");
					nativeLoginFailed();
				}
			}
		});
	}

	/**
	 * Opens a session based on an existing active session state or a cached session token.
	 * 
	 * @param activity
	 *            the activity to use for Session callbacks.
	 * @param allowLoginUI
	 *            if true, allows prompting for login if no cached token is available; otherwise only opens the session
	 *            if an cached token is immediately available.
	 * @param callback
	 *            the callback to use for Session callbacks.
	 * @return the new Session, or null if one could not be created.
	 */
	private static Session openActiveSession(Activity activity, boolean allowLoginUI, List<String> permissions,
			Session.StatusCallback callback) {
		// The request carries the permissions and callback; it is only used if the state check
		// below lets the session open.
		Session.OpenRequest openRequest = new Session.OpenRequest(activity).setPermissions(permissions).setCallback(
				callback);
		Session session = new Session.Builder(activity).build();

		// With allowLoginUI false, the session opens only when the builder loaded a cached token.
		// Otherwise null is returned, the active session is left unchanged and no callback fires.
		if (SessionState.CREATED_TOKEN_LOADED.equals(session.getState()) || allowLoginUI) {
			Session.setActiveSession(session);
			session.openForRead(openRequest);
			return session;
		}
		return null;
	}

	public static void login() {
		Log.i("HUHU", "Login ne");
		final Session session = Session.getActiveSession();
		// A new active session is opened in place with read permission only. An opened or closed one
		// goes through openActiveSession, which builds a new session and reports its state to
		// m_StatusCallback.
		if (!session.isOpened() && !session.isClosed()) {
			// Opening may start the login activity, so the open is posted to the UI thread. The
			// captured session is the one checked above.
			m_Activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Log.i("HUHU", "Lay cai moi ne");
					Session.OpenRequest request = new Session.OpenRequest(m_Activity).setCallback(m_StatusCallback);
					request.setPermissions("user_friends");
					session.openForRead(request);
				}
			});
		} else {
			Log.i("HUHU", "Session da ton tai");
			Session.openActiveSession(m_Activity, true, m_StatusCallback);
		}
	}

	/**
	 * True only if the active session holds every listed permission. With no arguments it returns
	 * true, and it requires a non-null active session.
	 */
	private static boolean permissionContain(String... permissions) {
		for (String permis : permissions) {
			if (!(Session.getActiveSession().getPermissions().contains(permis))) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Three cases: a session neither opened nor closed is opened for publish with the given
	 * permissions; an opened session missing any of them gets a new publish-permission request;
	 * anything else goes through Session.openActiveSession. Example: an open session holding only
	 * user_friends, asked for publish_actions, takes the second branch.
	 */
	public static void loginWithPermission(final String... permissions) {
		final Session session = Session.getActiveSession();
		if (!session.isOpened() && !session.isClosed()) {
			m_Activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Session.OpenRequest openRequest = new Session.OpenRequest(m_Activity);
					openRequest.setPermissions(Arrays.asList(permissions));
					openRequest.setCallback(m_StatusCallback);
					session.openForPublish(openRequest);
				}
			});
		} else {
			if (session.isOpened() && !permissionContain(permissions)) {
				Session.getActiveSession().requestNewPublishPermissions(
						new Session.NewPermissionsRequest(m_Activity, Arrays.asList(permissions)));
			} else {
				Session.openActiveSession(m_Activity, true, m_StatusCallback);
			}

		}
	}

	public static void logout() {
		final Session session = Session.getActiveSession();
		// An already closed session is left alone. Otherwise the token cache is cleared as well,
		// so the next login cannot reuse it.
		if (!session.isClosed()) {
			m_Activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					session.closeAndClearTokenInformation();
				}
			});
		}
	}

	public static void sendRequests(String toId, String message) {
		Bundle params = new Bundle();
		params.putString("message", message);
		params.putString("data", "i luv u <3");

		// toId must be non-null; an empty id simply omits the "to" key from the dialog parameters.
		if (!toId.equals("")) {
			params.putString("to", toId);
		}
		openRequestDialog(params);
	}

	public static void openRequestDialog(final Bundle params) {
		Session session = Session.getActiveSession();
		// With no opened session nothing is shown and nativeRequestResult is never called.
		if (session.isOpened()) {
			m_Activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					WebDialog requestsDialog = (new WebDialog.RequestsDialogBuilder(m_Activity,
							Session.getActiveSession(), params)).setOnCompleteListener(new WebDialog.OnCompleteListener() {

						@Override
						public void onComplete(Bundle values, FacebookException error) {
							JSONObject obj = new JSONObject();
							// Stays -1 for a cancel, any other error, or a completion without a
							// request id. It becomes 0 only when the dialog returned a request id.
							int _error = -1;
							if (error != null) {
								if (error instanceof FacebookOperationCanceledException) {
								} else {
									Toast.makeText(m_Activity.getApplicationContext(), "Yêu cầu đã bị hủy",
											Toast.LENGTH_SHORT).show();
								}
							} else {
								final String requestId = values.getString("request");
								if (requestId != null) {
									_error = 0;
									try {
										// Counts the returned keys other than "request". For
										// example, a bundle holding request plus two more keys
										// gives number 2.
										obj.put("number", (values.size() - 1));
									} catch (JSONException e) {
										e.printStackTrace();
									}
									Toast.makeText(m_Activity.getApplicationContext(), "Yêu cầu đã được gửi",
											Toast.LENGTH_SHORT).show();
								}
							}
							try {
								obj.put("error", _error);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// Reached on every completion, so native code always gets either
							// {"error":-1} or something like {"number":2,"error":0}.
							nativeRequestResult(obj.toString());
						}
					}).build();
					requestsDialog.show();
				}
			});
		}
	}

	public static void sendRequestMeInfo(final Session session) {
		// Only logs the current user's id from the active session; nothing is passed to native
		// code.
		Request.newMeRequest(Session.getActiveSession(), new Request.GraphUserCallback() {

			@Override
			public void onCompleted(GraphUser user, Response response) {
				if (user != null)
					Log.i("USER ID", user.getId());
			}
		}).executeAsync();
	}

	public static void getAppUsers() {
		m_Activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				final Session session = Session.getActiveSession();
				String requestNotifi;
				// Without an opened session no request is made and nativeReceiveAppUser is not
				// called.
				if (session != null && session.isOpened()) {
					requestNotifi = "/me/friends";
					Bundle bundleGetFriends = new Bundle();
					bundleGetFriends.putString("fields", "id,name,picture");
					// One page of up to 5000 friends, each with id, name and picture.
					bundleGetFriends.putString("limit", "5000");

					Request request = new Request(Session.getActiveSession(), requestNotifi, bundleGetFriends,
							HttpMethod.GET, new Request.Callback() {
								@Override
								public void onCompleted(Response response) {
									GraphObject gO = response.getGraphObject();
									FacebookRequestError requestError = response.getError();
									if (gO != null && requestError == null) {
										JSONObject jO = gO.getInnerJSONObject();
										try {
											// A response without a "data" array lands in the outer
											// catch and is reported as {"error":1}.
											JSONArray friendList = jO.getJSONArray("data");
											JSONObject _jO = new JSONObject();
											try {
												_jO.put("error", 0);
												_jO.put("data", friendList);
											} catch (JSONException e) {
											}
											// Success sends {"error":0,"data":[...]} with the
											// friend array as returned by the Graph API.
											nativeReceiveAppUser(_jO.toString());
										} catch (Exception ee) {
											JSONObject _jO = new JSONObject();
											try {
												_jO.put("error", 1);
											} catch (JSONException e) {
											}
											nativeReceiveAppUser(_jO.toString());
										}
									} else {
										// A missing graph object or any request error produces
										// {"error":1}.
										JSONObject _jO = new JSONObject();
										try {
											_jO.put("error", 1);
										} catch (JSONException e) {
											e.printStackTrace();
										}
										nativeReceiveAppUser(_jO.toString());
									}
								}
							});
					Request.executeBatchAsync(request);
				}
			}
		});

	}

	public static void sendRequestGetAppRequests() {
		m_Activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				final Session session = Session.getActiveSession();
				String requestNotifi;
				if (session != null && session.isOpened()) {
					requestNotifi = "/me/apprequests";
					// The callback is empty, so the apprequests response is fetched and then
					// dropped.
					Request request = new Request(Session.getActiveSession(), requestNotifi, null, HttpMethod.GET,
							new Request.Callback() {

								@Override
								public void onCompleted(Response response) {
								}
							});
					Request.executeBatchAsync(request);
				}
			}
		});
	}

	/**
	 * Builds one DELETE per id and sends them all as a single async batch.
	 */
	public static void deleteRequest(final String[] requestID) {
		m_Activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				List<Request> requests = new ArrayList<Request>();
				for (final String _requestID : requestID) {
					Request req = new Request(Session.getActiveSession(), "/" + _requestID, null, HttpMethod.DELETE,
							new Request.Callback() {
								@Override
								public void onCompleted(Response response) {
									Log.i("DELELE REQUEST", response.toString());
									// Each callback reports its own id on success or "-1" on
									// error, so native code receives one call per id. For ids "a"
									// and "b" where only "b" fails, it gets "a" and "-1".
									String _id = "-1";
									FacebookRequestError _error = response.getError();
									if (_error == null) {
										_id = _requestID;
									}
									nativeCallbackDeleteMail(_id);
								}
							});
					requests.add(req);
				}
				Request.executeBatchAsync(requests);
			}
		});
	}

	public static void getAvatarLink(final String[] friendIDs) {
		m_Activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				List<Request> requests = new ArrayList<Request>();
				// One GET per friend requesting username and picture, all sent in a single batch.
				for (final String friendID : friendIDs) {
					String graphPath = "/" + friendID;
					Bundle params = new Bundle();
					params.putString("fields", "username,picture");
					Request req = new Request(Session.getActiveSession(), graphPath, params, HttpMethod.GET,
							new Request.Callback() {
								@Override
								public void onCompleted(Response response) {
									GraphObject obj = response.getGraphObject();
									FacebookRequestError error = response.getError();
									// Outcomes: a url gives the link; a picture without data or
									// url, or with unparsable data, gives an empty link. No
									// picture field, or an unparsable one, gives no callback, and
									// an error without a graph object gives an empty name and
									// link.
									if (obj != null) {
										JSONObject jObj = obj.getInnerJSONObject();
										// A response without username keeps the empty string
										// rather than failing the whole callback.
										String username = "";
										try {
											username = jObj.getString("username");
										} catch (JSONException e) {
										}
										if (jObj.has("picture")) {
											JSONObject jO = null;
											try {
												jO = new JSONObject(jObj.get("picture").toString());
											} catch (JSONException e) {
												// unparsable picture: no callback
												return;
											}
											if (jO.has("data")) {
												try {
													JSONObject jData = new JSONObject(jO.get("data").toString());
													if (jData.has("url")) {
														String avatarLink = jData.getString("url");
														nativeCallbackGetAvatarLink(friendID, username, avatarLink);
														return;
													}
												} catch (JSONException e) {
													// fall through and report an empty link
												}
												nativeCallbackGetAvatarLink(friendID, username, "");

											} else {
												nativeCallbackGetAvatarLink(friendID, username, "");
											}
										}
									} else if (error != null) {
										nativeCallbackGetAvatarLink(friendID, "", "");
									}

								}
							});
					requests.add(req);
				}
				Request.executeBatchAsync(requests);
			}
		});
	}

	public static void onStart() {
	}

	public static void onStop() {
	}

	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Lets the active session finish a login or permission flow started from this activity so
		// its callback fires. It throws if there is no active session.
		Session.getActiveSession().onActivityResult(m_Activity, requestCode, resultCode, data);
	}

	public static void onSaveInstanceState(Bundle outState) {
	}

	// share photo

	public static void openDialogSharePhoto(final String photo) {
		((Cocos2dxActivity) m_Activity).runOnGLThread(new Runnable() {

			@Override
			public void run() {
				// When the share dialog cannot be presented, -1 is reported at once. Otherwise the
				// pending call is handed to myPlay.uiHelper, which receives the dialog's later
				// result.
				if (FacebookDialog.canPresentShareDialog(m_Activity.getApplicationContext(),
						FacebookDialog.ShareDialogFeature.SHARE_DIALOG)) {

					// BitmapFactory.decodeFile returns null when the path cannot be decoded.
					Bitmap screenshot = BitmapFactory.decodeFile(photo);

					// Create the Share Dialog
					FacebookDialog shareDialog = new FacebookDialog.PhotoShareDialogBuilder(m_Activity).addPhotos(
							Arrays.asList(screenshot)).build();
					myPlay.uiHelper.trackPendingDialogCall(shareDialog.present());
				} else {
					onDialogShareResult(-1);
				}
			}
		});

	}

	/**
	 * Only OPENED and CLOSED_LOGIN_FAILED reach native code. Other states, such as OPENING or
	 * CLOSED, are only printed.
	 */
	public static class SessionStatusCallback implements Session.StatusCallback {
		@Override
		public void call(Session session, SessionState state, Exception exception) {
			System.out.println("FACEBOOK SESSION STATUS : " + session.getState());
			if (session.getState() == SessionState.OPENED) {
				String token = session.getAccessToken();
				Log.i("ACCESSTOKEN", "Access token received");
				nativeGetAccessToken(token);
			} else if (session.getState() == SessionState.CLOSED_LOGIN_FAILED) {
				Log.i("LOGINFB", "LOGIN CANCELED");
				nativeLoginFailed();
			}
		}
	}

	/**
	 * Bodies live in the game's native library; calling any of these before that library is loaded
	 * throws UnsatisfiedLinkError.
	 */
	public static native void onDialogShareResult(int back);

	public static native void nativeGetAccessToken(String token);

	public static native void nativeLoginFailed();

	public static native void nativeCallbackAskFriendHelp(boolean result);

	public static native void nativeCallbackSendHeart(boolean result);

	public static native void nativeReceiveAppUser(String result);

	public static native void nativeRequestResult(String requestResult);

	public static native void nativeReceiveMail(String data);

	public static native void nativeCallbackDeleteMail(String requestId);

	public static native void nativeCallbackGetAvatarLink(String fbId, String userName, String avatarLink);
}
