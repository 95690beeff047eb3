/*
 * Bridges the game's login layer to the CCSdk account service and the Facebook SDK. Each account
 * action passes CCSdk a callback whose JSON result goes through showResult, which saves the coco,
 * un and tkn values and, when the result sets fb and no Facebook profile exists, starts a Facebook
 * login and installs token and profile trackers. Most actions then forward the raw JSON to
 * SG_LoginBase.instance. GetFacebookInfo and tryGetFaceBookFriendInfo deliver profile and friend
 * data to the same instance. onCreate must run first to set mActivity, which SDK setup, login and
 * lifecycle calls use.
 */
package org.cocos2dx.gamejava;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.coco.sdk.CCCallback;
import com.coco.sdk.CCSdk;
import com.coco.sdk.util.CCLog;
import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class SG_LoginChannel extends SG_LoginBase{

	/**
	 * Cached Facebook token, re-read from the SDK before each friend request and replaced by the
	 * token tracker.
	 */
	private AccessToken accessToken;
	/**
	 * Both trackers are created only by initFacebookTokenCallBack, so they stay null until a
	 * result with fb set arrives while no profile is current.
	 */
	private ProfileTracker profileTracker;
	private AccessTokenTracker accessTokenTracker;
	/**
	 * Cached profile, filled at SDK setup, lazily in GetFacebookInfo, by showResult and by the
	 * profile tracker.
	 */
	private Profile profile;

	@Override
	public void onCreate( AppCompatActivity activity)
	{
		mActivity = activity;
		initSDK();
	}
    private void initSDK() {
        // Facebook setup runs first and reads any saved token and profile; CCSdk is then
        // initialized and given the same two read permissions that showResult requests directly.
        initFacebookSdk();
		CCSdk.init(mActivity, "YOUR_GAME_ID", "YOUR_CHANNEL_ID");
        ArrayList<String> fbPermissList = new ArrayList<String>();
        fbPermissList.add("public_profile");
        fbPermissList.add("user_friends");
        CCSdk.setFacebookPermissions(fbPermissList);
    }

	@Override
	public void GetFacebookInfo()
	{

		Log.d("Facebook", "GetFacebookInfo called");
		// The cached profile is reused; the SDK is asked only when none is cached, and if that is
		// also null nothing is reported.
		if (profile == null) {
			profile = Profile.getCurrentProfile();
		}

		// If the profile is not null, the user is logged in.
		if (profile != null) {
			String linkUrl = profile.getLinkUri().toString();

			String userId = profile.getId();
			// Requests a 95 by 95 picture URI, the same size the profile tracker uses.
			Uri profilePic = profile.getProfilePictureUri(95, 95);
			String headPath = profilePic.toString();// image url to user head
													// image file

			String name = profile.getName();

			// Passes id, picture URL, display name and profile link to the shared login instance,
			// then starts the asynchronous friend request.
			SG_LoginBase.instance.onGetFacebookInfo(userId, headPath, name,
					linkUrl);

			// Facebook friend info
			tryGetFaceBookFriendInfo();
		}
	}

	private void initFacebookSdk(){
		FacebookSdk.sdkInitialize(mActivity.getApplicationContext());
		accessToken = AccessToken.getCurrentAccessToken();
		profile = Profile.getCurrentProfile();
	}


	void tryGetFaceBookFriendInfo() {

		// Reads the current token afresh instead of trusting the cached field; with no token no
		// request is sent and nothing is reported.
		accessToken = AccessToken.getCurrentAccessToken();

		if (accessToken != null) {
			GraphRequest request = new GraphRequest(accessToken,
					"/me/friends", null, HttpMethod.GET,
					new GraphRequest.Callback() {
						@Override
						public void onCompleted(GraphResponse response) {
							// A response without a JSON body is dropped; otherwise the whole body
							// is forwarded as one string.
							JSONObject JsonObj = response.getJSONObject();
							if (JsonObj != null) {
								String strJson = JsonObj.toString();
								Log.e("callback", "Members: " + strJson);
								SG_LoginBase.instance.onFacebookFriendsGet(strJson);
							}
						}
					});
			request.executeAsync();
		}
	}

	void initFacebookTokenCallBack() {

		// Officially, set the callback mechanism to track the user's profile.
		if (accessTokenTracker == null) {
			accessTokenTracker = new AccessTokenTracker() {
				@Override
				protected void onCurrentAccessTokenChanged(
						AccessToken oldAccessToken,
						AccessToken currentAccessToken) {

					// A new token, including one from the login started in showResult, triggers a
					// friend fetch; a null token makes that fetch do nothing.
					accessToken = currentAccessToken;

					tryGetFaceBookFriendInfo();
				}
			};
		}

		if (profileTracker == null) {
			profileTracker = new ProfileTracker() {
				@Override
				protected void onCurrentProfileChanged(Profile oldProfile,
						Profile currentProfile) {
					// Only a non-null profile replaces the cache, so a Facebook logout leaves the
					// previous profile cached.
					if (currentProfile != null) {
						String linkUrl = currentProfile.getLinkUri()
								.toString();

						Uri profilePic = currentProfile
								.getProfilePictureUri(95, 95);
						String headPath = profilePic.toString();

						profile = currentProfile;
					}
				}

			};
		}
	}

	private String coco = "";
	private String un = "";
	private String tkn = "";

	/**
	 * Parses a CCSdk result and saves its coco, un and tkn strings, using empty strings for absent
	 * keys. If the JSON does not parse, the exception is printed and the three fields keep their
	 * previous values.
	 */
	private void showResult(String resultJson)
	{
		JSONObject infoMap = new JSONObject();
		JSONObject result = new JSONObject();

		String resultInfo = "";
		try {
			result = new JSONObject(resultJson);
			infoMap.put("0", "成功");
			infoMap.put("-1", "用户取消");
			infoMap.put("-2", "接口重复非法调用");
			infoMap.put("-3", "失败");

			for (Iterator<String> iter = result.keys(); iter.hasNext();) {
				String key = iter.next();
				resultInfo += "  " + key + ":  " + result.getString(key) + "\n";
			}

			coco = result.optString("coco", "");
			un = result.optString("un", "");
			tkn = result.optString("tkn", "");
			// An absent fb key counts as false. When true and the SDK has no current profile, a
			// Facebook read-permission login is launched from mActivity and the trackers are set
			// up to catch its token and profile.
			boolean fb = result.optBoolean("fb", false);
			if (fb == true) {
				profile = Profile.getCurrentProfile();
				if (profile == null) {
					LoginManager.getInstance().logInWithReadPermissions(
							mActivity,
							Arrays.asList("public_profile", "user_friends"));
					initFacebookTokenCallBack();
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void Login()
	{
		// showResult runs before forwarding, so any Facebook login it triggers is already launched
		// when SG_LoginBase sees the JSON; logout results are ignored here.
		CCSdk.login(mActivity, new CCCallback() {
			@Override
			public void onLoginCallback(String resultJson) {
				CCLog.e("onLogin....onLoginCallback...");
				showResult(resultJson);
				SG_LoginBase.instance.onLoginCallback(resultJson);
			}

			@Override
			public void onLogoutCallback(String resultJson) {
			}

			@Override
			public void onCertCallback(String resultJson) {
				showResult(resultJson);
			}

			@Override
			public void onBindFacebookCallback(String resultJson) {
				showResult(resultJson);
			}
		});
	}

	@Override
	public void LoginDefault() {
		// Same handling as Login, but through CCSdk.loginDefault.
		CCSdk.loginDefault(mActivity,new CCCallback() {
			@Override
			public void onLoginCallback(String resultJson) {
				CCLog.e("onLoginDefault....onLoginCallback...");
				showResult(resultJson);
				SG_LoginBase.instance.onLoginCallback(resultJson);
			}

			@Override
			public void onLogoutCallback(String resultJson) {
			}

			@Override
			public void onCertCallback(String resultJson) {
				showResult(resultJson);
			}
			
			@Override
			public void onBindFacebookCallback(String resultJson) {
				showResult(resultJson);
			}
		});
	}
	
	@Override
	public void Logout() {
		CCSdk.logout(new CCCallback() {

			@Override
			public void onLoginCallback(String result) {
				showResult(result);
			}

			@Override
			public void onLogoutCallback(String result) {
				showResult(result);
				// The logout notice to native code is posted to the GL thread instead of running
				// on the thread that delivered the callback.
				gamejava.instance.runOnGLThread(new Runnable() {
					public void run() {
						gamejava.nativeSDKLogoutSucc();
					}
				});
			}

			@Override
			public void onCertCallback(String result) {
				showResult(result);
			}

			@Override
			public void onBindFacebookCallback(String result) {
				showResult(result);
			}

		});
	}
	@Override
	public void BindEmail() {
		CCSdk.bindEmail(new CCCallback() {
			@Override
			public void onLoginCallback(String jsonString) {
				Log.e("..result", "jsonString received");
				showResult(jsonString);
				// Bind type 1 marks an email bind; each non-logout callback forwards the result
				// with it.
				SG_LoginBase.instance.onBindCallback(jsonString, 1);
			}

			@Override
			public void onLogoutCallback(String result) {
			}

			@Override
			public void onCertCallback(String jsonString) {
				showResult(jsonString);
				SG_LoginBase.instance.onBindCallback(jsonString, 1);
			}

			@Override
			public void onBindFacebookCallback(String jsonString) {
				showResult(jsonString);
				SG_LoginBase.instance.onBindCallback(jsonString, 1);
			}
		});
	}

	/**
	 * Results are only parsed by showResult; nothing is forwarded to SG_LoginBase.
	 */
	public void ResetPWD() {
		CCSdk.resetPassword(new CCCallback() {
			@Override
			public void onLoginCallback(String jsonString) {
				Log.e("..result", "jsonString received");
				showResult(jsonString);
			}

			@Override
			public void onLogoutCallback(String result) {
			}

			@Override
			public void onCertCallback(String jsonString) {
				showResult(jsonString);
			}

			@Override
			public void onBindFacebookCallback(String jsonString) {
				showResult(jsonString);
			}
		});
	}

	@Override
	public void BindFacebook() {
		CCSdk.bindFacebook(new CCCallback() {
			@Override
			public void onLoginCallback(String jsonString) {
        		Log.e("..result", "jsonString received");
				showResult(jsonString);
    			// Bind type 2 marks a Facebook bind, against 1 in BindEmail.
    			SG_LoginBase.instance.onBindCallback(jsonString, 2);
			}

			@Override
			public void onLogoutCallback(String result) {
			}

			@Override
			public void onCertCallback(String jsonString) {
				showResult(jsonString);
    			SG_LoginBase.instance.onBindCallback(jsonString, 2);
			}

			@Override
			public void onBindFacebookCallback(String jsonString) {
				showResult(jsonString);
    			SG_LoginBase.instance.onBindCallback(jsonString, 2);
			}
		});
	}

    @Override
    public void onDestroy()
    {
    	// If initFacebookTokenCallBack never ran, the trackers are null and the exception is
    	// swallowed; an exception on the first tracker also skips stopping the second.
    	try {
    	accessTokenTracker.stopTracking();
    	profileTracker.stopTracking();
    	} catch (Exception ex) {}
    }

    @Override
    public void onActivityResult( int request, int resultCode, Intent data)
    {
		try {
			// Activity results go to CCSdk; any exception it throws is ignored.
			CCSdk.onActivityResult(request, resultCode, data);
		} catch (Exception ex) {}
    }
    
	@Override
	void ToastInUIThread(String str)
	{
		super.ToastInUIThread(str);
	}
	
	@Override
	public void onResume()
	{
		try {
			// mActivity is null until onCreate runs, so lifecycle calls before then are skipped.
			if (mActivity != null) {
				CCSdk.onResume(mActivity);
			}
		} catch (Exception ex) {}
	}

	@Override
	public void onPause() {
		try {
			if (mActivity != null) {
				CCSdk.onPause(mActivity);
			}
		} catch (Exception ex) {}
	}

}
