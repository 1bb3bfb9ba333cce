/*
 * Runs the splash screen: it applies settings cached in preferences, shows a stored ad image,
 * makes sure a device token exists and builds the application's user bean, then moves on to
 * MainZActivity. Stored image-host and H5-login URLs override the static fields in HttpEngine.
 * registDevice asks the server for a token only when none is stored, and then hands the token to
 * initUserData. That method rebuilds the user from cached JSON. When askKeyBack is false, a
 * 3-second delayed runnable opens the main screen if the network is up. When askKeyBack is true,
 * only doFinish opens it.
 */
package com.britenor.jumitv.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import com.britenor.jumitv.ActivityStaticValue;
import com.britenor.jumitv.R;
import com.britenor.jumitv.http.ActionCallbackListener;
import com.britenor.jumitv.http.HttpEngine;
import com.britenor.jumitv.model.UserBean;
import com.britenor.jumitv.util.DateUtil;
import com.britenor.jumitv.util.DeviceTool;
import com.britenor.jumitv.util.PreferenceUtil;
import com.britenor.jumitv.util.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends KBaseActivity {
	/**
	 * Read from preferences in onCreate; it decides whether the timed jump is scheduled and
	 * whether doFinish starts the main screen itself.
	 */
	private boolean askKeyBack = false;
	private Handler uiHandler = new Handler();
	/**
	 * Posted only when askKeyBack is false, so doFinish here just finishes and the main screen is
	 * started once. With no network it shows a toast and does not reschedule.
	 */
	private Runnable runable = new Runnable() {
		@Override
		public void run() {
			if (isNetworkAvailable()) {
				Intent intent = new Intent(SplashActivity.this,
						MainZActivity.class);
				startActivity(intent);
				doFinish();
			} else {
				uiHandler.removeCallbacks(runable);
				showToast("当前无网络，请检查您的网络连接！");
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_splash);
		mPageName = "SplashActivity";
		PreferenceUtil preferenceUtil = new PreferenceUtil(SplashActivity.this);
		String splashAdUrl = preferenceUtil.getString(
				"splashAdUrl", "");
		String ImgUrlHead = preferenceUtil.getString(
				"ImgUrlHead", "");
		// Blank stored values leave HttpEngine's current URLs in place.
		if(!StringUtils.isBlank(ImgUrlHead)){
			HttpEngine.ImgURLHead = ImgUrlHead;
		}
		String H5LoginUrl = preferenceUtil.getString(
				"H5LoginUrl", "");
		if(!StringUtils.isBlank(H5LoginUrl)){
			HttpEngine.GetH5LoginStateUrl = H5LoginUrl;
		}
		ImageView imgvUrlContent = (ImageView) findViewById(R.id.imgvGround);
		// The ad is shown only when a URL is stored. The same placeholder covers loading, empty
		// and failed loads, and the image is cached on disk but not in memory. RGB_565 uses two
		// bytes per pixel instead of four.
		if (!StringUtils
				.isBlank(splashAdUrl)) {
			DisplayImageOptions.Builder optionsHeadB = new DisplayImageOptions.Builder();
			optionsHeadB.showImageOnLoading(R.drawable.roomitem_videopage);
			optionsHeadB.showImageForEmptyUri(R.drawable.roomitem_videopage);
			optionsHeadB.showImageOnFail(R.drawable.roomitem_videopage);
			optionsHeadB.cacheInMemory(false);
			optionsHeadB.cacheOnDisk(true);
			optionsHeadB.considerExifParams(false);
			if(isCompressChannel()){
				optionsHeadB.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2);
			}
			optionsHeadB.bitmapConfig(Bitmap.Config.RGB_565);
			DisplayImageOptions options = optionsHeadB.build();
			ImageLoader.getInstance().displayImage(
							splashAdUrl, imgvUrlContent,
							options);
		}
		registDevice();
		askKeyBack = preferenceUtil.getBoolean(
				"askKeyBack", false);
		if (!askKeyBack) {
			// The jump happens 3000 ms after creation.
			uiHandler.postDelayed(runable, 3000);
		}
	}

	@Override
	public void initView() {
	}

	@Override
	protected void doFinish() {
		// True only when the timed runnable was never posted, so the main screen is not started
		// twice.
		if (askKeyBack) {
			Intent intent = new Intent(this, MainZActivity.class);
			startActivity(intent);
		}
		finish();
	}

	@Override
	public void onDestroy() {
		isDestoryed = true;
		uiHandler.removeCallbacks(runable);
		ImageLoader.getInstance().clearMemoryCache();
		System.gc();
		super.onDestroy();
	}

	@Override
	protected void showHideExitGround(boolean isShow) {
	}

	/**
	 * 设备注册
	 */
	private void registDevice() {
		// Without a network no token is fetched and initUserData is not called, so the application
		// user bean is not set here.
		if (!isNetworkAvailable()) {
			showToast("当前无网络，请检查您的网络连接！");
		} else {
			final PreferenceUtil preferenceUtil = new PreferenceUtil(SplashActivity.this);
			String localToken = preferenceUtil.getString(
					ActivityStaticValue.PreferenceKey_LocalToken, "");
			// A token is requested only when none is stored; it is saved, so later launches reuse
			// it.
			if(StringUtils.isBlank(localToken)){
				appAction.registDevice(this, DeviceTool
						.getDeviceInfo(this, localToken),
						new ActionCallbackListener<JSONObject>() {
							@Override
							public void onSuccess(JSONObject data, String msg) {
								try {
									String token = data.getString("token");
									preferenceUtil.putString(
											ActivityStaticValue.PreferenceKey_LocalToken, token);
									initUserData(preferenceUtil, token);
								} catch (JSONException e) {
									// If the response has no "token" field, the exception is
									// swallowed and initUserData is not called.
									e.printStackTrace();
								}
							}

							@Override
							public void onFailure(int errorEvent, String message) {
								showToast(message);
								// On a failed registration the user is still built, with an empty
								// token.
								initUserData(preferenceUtil, "");
							}
						});
			}else{
				initUserData(preferenceUtil, localToken);
			}
		}
	}

	/**
	 * 初始化用户数据。
	 * 
	 * @param token
	 *            设备注册生成的Token。
	 */
	private void initUserData(PreferenceUtil preferenceUtil, String token) {
		// Cached user JSON may hold userId and username at the top level, or a full profile under
		// "userInfo". Missing or null fields become "" or -1; for example {"token":"t","userId":5}
		// gives token t, userId 5 and username "".
		String userJsonStr = preferenceUtil.getString(
				ActivityStaticValue.PreferenceKey_UserBean, null);
		UserBean bean = new UserBean();
		if (StringUtils.isBlank(userJsonStr)) {
			// The passed-in token is used only when no user is cached; otherwise the token comes
			// from the cached JSON.
			bean.setToken(token);
		} else {
			try {
				JSONObject json = new JSONObject(userJsonStr);
				bean
						.setToken(json.isNull("token") ? "" : json
								.getString("token"));
				if(json.isNull("userInfo")){
					bean.setUserId(json.isNull("userId") ? -1 : json.getInt("userId"));
					bean.setUsername(json.isNull("username") ? ""
							: json.getString("username"));
				}else{
					JSONObject userJson = json.getJSONObject("userInfo");
					bean.setUserId(userJson.isNull("userId") ? -1 : userJson.getInt("userId"));
					bean.setUsername(userJson.isNull("username") ? ""
							: userJson.getString("username"));
					bean.setEmail(userJson.isNull("email") ? "" : userJson
							.getString("email"));
					bean.setMobilePhone(userJson.isNull("mobilePhone") ? ""
							: userJson.getString("mobilePhone"));
					bean.setSourceId(userJson.isNull("sourceId") ? -1 : userJson
							.getInt("sourceId"));
					bean.setAvatar(userJson.isNull("avatar") ? "" : userJson
							.getString("avatar"));
					bean.setIntroducerId(userJson.isNull("introducerId") ? -1 : userJson
							.getInt("introducerId"));
					bean.setLastTime(userJson.isNull("lastTime") ? "" : userJson
							.getString("lastTime"));
					bean.setType(userJson.isNull("type") ? -1 : userJson
							.getInt("type"));
					bean.setStatus(userJson.isNull("status") ? -1 : userJson
							.getInt("status"));
					// Times are stored as long values and turned into strings through DateUtil.
					bean.setCreateTime(userJson.isNull("createTime") ? "" : DateUtil
							.getStringfromDateTime(userJson.getLong("createTime")));
					bean.setUpdateTime(userJson.isNull("updateTime") ? "" : DateUtil
							.getStringfromDateTime(userJson.getLong("updateTime")));
					bean.setOpId(userJson.isNull("opId") ? -1 : userJson.getInt("opId"));
					bean.setUsernamePinyin(userJson.isNull("usernamePinyin") ? ""
							: userJson.getString("usernamePinyin"));
				}
			} catch (JSONException e) {
			}
		}
		// The bean is stored even if parsing stopped partway, keeping the fields set before the
		// failing one.
		application.setUserBean(bean);
	}
}
