/*
 * Gathers the device id, build fields, app version, channel and the given token into one
 * JSONObject and returns it as a JSON string.
 */
package com.britenor.jumitv.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.britenor.jumitv.ActivityStaticValue;
import com.britenor.jumitv.KApplication;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备信息
 */
public class DeviceTool {

	/**
	 * 设备注册时上传的设备信息（JSON文本）。
	 *
	 * @param token
	 *            本地保存的Token，未注册时为空串
	 */
	public static String getDeviceInfo(Context context, String token) {
		JSONObject json = new JSONObject();
		try {
			json.put("deviceId", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
			json.put("brand", Build.BRAND);
			json.put("model", Build.MODEL);
			json.put("osVersion", Build.VERSION.RELEASE);
			json.put("appVersion", ActivityStaticValue.Version);
			json.put("channel", KApplication.Channel);
			// org.json removes a key whose value is null, so a null token leaves out the token
			// field.
			json.put("token", token);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}
}
