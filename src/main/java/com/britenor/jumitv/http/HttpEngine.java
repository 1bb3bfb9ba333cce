/*
 * Sends form-encoded POST requests with Apache HttpClient and turns each JSON reply into an
 * ApiResponse. The one shared instance offers three paths: postHandle for the main API, where the
 * method name goes in the query string and two result codes send the user to login;
 * postHandleH5Login for the login-state URL; and postStatisticsHandle for a URL the caller passes
 * in. Each call builds a new client with 15-second timeouts and a user agent, and turns a non-200
 * status or an I/O failure into code -1. The first two paths also return -1 without sending
 * anything when the activity reports no network.
 */
package com.britenor.jumitv.http;

import com.britenor.jumitv.ActivityStaticValue;
import com.britenor.jumitv.activity.KBaseActivity;
import com.britenor.jumitv.activity.MainZActivity;
import com.britenor.jumitv.util.PreferenceUtil;
import com.britenor.jumitv.util.StringUtils;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpEngine {

	/**
	 * Milliseconds, used as both the connect timeout and the socket read timeout, so a call can
	 * wait about 15 s to connect and about 15 s between reads.
	 */
	private static final int TIME_OUT = 15000;
    /**
     * Base of every postHandle request; the method name and device type are added as a query
     * string.
     */
    public static final String SERVER_URL = "http://api-tv.tvservice.example/api";// 正式公网
	private static final String UrlHead = "http://api-tv.tvservice.example";// 正式公网
	public static final String GetH5LoginStateUrl0 = "http://passport.portal-a.example/verifyForTV";
    public static final String GetH5LoginStateUrl1 = "http://passport.portal-b.example/verifyForTV";
    /**
     * Target of postHandleH5Login, read on each call; it starts as the first of the two constants
     * above.
     */
    public static String GetH5LoginStateUrl = GetH5LoginStateUrl0;

	public static final String ImgURLHead0 = "http://img.portal-a.example/images/WebAdmin";
    public static final String ImgURLHead1 = "http://img.portal-b.example/images/WebAdmin";
    /**
     * Starts as the first image base; nothing in this class reads it.
     */
    public static String ImgURLHead = ImgURLHead0;

    public static final String StatisticsUrlHead = "";// 正式统计

    public static final String RoomUrl = "chat.tvservice.example";// 正式网聊天地址

	private static HttpEngine instance = null;

	private HttpEngine() {

	}

	/**
	 * Creates the instance on the first call and returns that same one afterwards; BaseApiImpl
	 * takes it when constructed.
	 */
	public static HttpEngine getInstance() {
		if (instance == null) {
			instance = new HttpEngine();
		}
		return instance;
	}

	/**
	 * 
	 * @param activity
	 * @param method
	 *            调用的方法名，如：搜索 search
	 * @param params
	 *            传递的参数
	 * @return ApiResponse
	 * @throws IOException
	 * @throws JSONException
	 */
	public ApiResponse postHandle(KBaseActivity activity, String method,
			ArrayList<NameValuePair> params) throws IOException,
			JSONException {
		ApiResponse response = null;

		// Returns code -1 before any client is built, so callers see the same failure shape as a
		// network error.
		if (!activity.isNetworkAvailable()) {
			response = new ApiResponse(-1, "当前无网络，请检查您的网络连接！");
			return response;
		}
		HttpClient httpClient = new DefaultHttpClient();
		httpClient.getParams().setIntParameter(
				CoreConnectionPNames.CONNECTION_TIMEOUT, TIME_OUT);
		httpClient.getParams().setIntParameter(
				CoreConnectionPNames.SO_TIMEOUT, TIME_OUT);
		// Uses the platform's http.agent property as the user agent, and falls back to android
		// when it is missing or only whitespace.
		String useragent = System.getProperty("http.agent");
		if (null == useragent || "".equals(useragent.trim())) {
			httpClient.getParams().setParameter(CoreProtocolPNames.USER_AGENT,
					"android");
		} else {
			httpClient.getParams().setParameter(CoreProtocolPNames.USER_AGENT,
					useragent);
		}
		
		// A method of search gives the URL SERVER_URL?method=search&p=tv; the method text is not
		// URL-encoded, so it must already be safe to put in a query.
		method = method+"&p=tv"; //获取接口设备类型（tv.app）
		
		HttpPost httpPost = new HttpPost(SERVER_URL + "?method=" + method);
		UrlEncodedFormEntity entity;
		try {
			// Params go in a UTF-8 form-urlencoded body, apart from the query string.
			entity = new UrlEncodedFormEntity(params, HTTP.UTF_8);
			httpPost.setEntity(entity);
			// ClientProtocolException and other IOExceptions, whether from execute or from reading
			// the body, land in the catches below and become code -1.
			HttpResponse httpResponse = httpClient.execute(httpPost);
			if (httpResponse != null) {
				if (httpResponse.getStatusLine().getStatusCode() == 200) {
					String res = EntityUtils.toString(httpResponse.getEntity());
					// A body that is not JSON, or that lacks code, msg or an object under data,
					// throws JSONException; it is not caught here and reaches the caller.
					JSONObject jsonObj = new JSONObject(res);
					int resultCode = jsonObj.getInt("code");
					String resultMsg = jsonObj.getString("msg");
					response = new ApiResponse(resultCode, resultMsg);

					JSONObject data = jsonObj.getJSONObject("data");

					response.setData(data);

					// Sets again the code the constructor already received.
					response.setCode(resultCode);
					
					switch (resultCode) {
					// 40001 clears the cached username and opens login; the current activity is
					// finished unless it is MainZActivity.
					case 40001:
						
						//手动清空个人信息
						KBaseActivity.application.getUserBean().setUsername(null);
						activity.openLoginActivity();
						
						if(!( activity instanceof MainZActivity)) {
							activity.finish();
						}
						break;
					// 70000 carries a new token in data: the token is saved to preferences and to
					// the user bean, the stored user bean is cleared, and then login opens as for
					// 40001.
					case 70000:
						PreferenceUtil mPreferenceUtil = new PreferenceUtil(activity);
						
						try {
							String token = response.getData().getString("token");
							mPreferenceUtil.putString(ActivityStaticValue.PreferenceKey_LocalToken, token);
							//手动清空个人信息
							mPreferenceUtil.putString(ActivityStaticValue.PreferenceKey_UserBean, null);
							KBaseActivity.application.getUserBean().setToken(token);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
						activity.openLoginActivity();
						
						if(!( activity instanceof MainZActivity)) {
							activity.finish();
						}
						
						break;

					}
				} else {
					// Any status other than 200, including other 2xx codes, is treated as a
					// network error and the body is not read.
					response = new ApiResponse(-1, "网络异常，请稍后重试！");
				}
			} else {
				response = new ApiResponse(-1, "网络异常，请稍后重试！");
			}
		} catch (ClientProtocolException e) {
			response = new ApiResponse(-1, "网络异常，请稍后重试！");
			return response;
		} catch (IOException e) {
			response = new ApiResponse(-1, "网络异常，请稍后重试！");
			return response;
		}
		return response;
	}

	/**
	 * 
	 * @param activity
	 * @param params
	 *            传递的参数
	 * @return ApiResponse
	 * @throws IOException
	 * @throws JSONException
	 */
	public ApiResponse postHandleH5Login(KBaseActivity activity, ArrayList<NameValuePair> params) throws IOException,
			JSONException {
		ApiResponse response = null;

		if (!activity.isNetworkAvailable()) {
			response = new ApiResponse(-1, "当前无网络，请检查您的网络连接！");
			return response;
		}
		HttpClient httpClient = new DefaultHttpClient();
		httpClient.getParams().setIntParameter(
				CoreConnectionPNames.CONNECTION_TIMEOUT, TIME_OUT);
		httpClient.getParams().setIntParameter(
				CoreConnectionPNames.SO_TIMEOUT, TIME_OUT);
		String useragent = System.getProperty("http.agent");
		if (null == useragent || "".equals(useragent.trim())) {
			httpClient.getParams().setParameter(CoreProtocolPNames.USER_AGENT,
					"android");
		} else {
			httpClient.getParams().setParameter(CoreProtocolPNames.USER_AGENT,
					useragent);
		}

		// No method query is added here; the request goes to whichever login-state URL is set at
		// the time of the call.
		HttpPost httpPost = new HttpPost(GetH5LoginStateUrl);
		UrlEncodedFormEntity entity;
		try {
			entity = new UrlEncodedFormEntity(params, HTTP.UTF_8);
			httpPost.setEntity(entity);
			HttpResponse httpResponse = httpClient.execute(httpPost);
			if (httpResponse != null) {
				if (httpResponse.getStatusLine().getStatusCode() == 200) {
					String res = EntityUtils.toString(httpResponse.getEntity());
					JSONObject jsonObj = new JSONObject(res);
					int resultCode = jsonObj.getInt("code");
					String resultMsg = jsonObj.getString("msg");
					response = new ApiResponse(resultCode, resultMsg);

					JSONObject data = new JSONObject();
					// The payload comes from resource, not data. It stays an empty object when
					// resource is null or blank, so setData always gets a non-null object.
					if(!jsonObj.isNull("resource") && !StringUtils.isBlank(jsonObj.getString("resource"))) {
						data  = jsonObj.getJSONObject("resource");
					}

					response.setData(data);

					response.setCode(resultCode);

					// There is only a default branch, so no result code has a side effect on this
					// path.
					switch (resultCode) {
						default:
							break;

					}
				} else {
					response = new ApiResponse(-1, "网络异常，请稍后重试！");
				}
			} else {
				response = new ApiResponse(-1, "网络异常，请稍后重试！");
			}
		} catch (ClientProtocolException e) {
			response = new ApiResponse(-1, "网络异常，请稍后重试！");
			return response;
		} catch (IOException e) {
			response = new ApiResponse(-1, "网络异常，请稍后重试！");
			return response;
		}
		return response;
	}

	/**
	 * 统计专用
	 *
	 * @param method
	 *            调用的方法名，如：搜索 search
	 * @param params
	 *            传递的参数
	 * @return ApiResponse
	 * @throws IOException
	 * @throws JSONException
	 */
	public ApiResponse postStatisticsHandle(String method,
									   ArrayList<NameValuePair> params) throws IOException,
			JSONException {
		ApiResponse response = null;

		// This path has no activity, so it makes no network check and always tries the request.
		HttpClient httpClient = new DefaultHttpClient();
		httpClient.getParams().setIntParameter(
				CoreConnectionPNames.CONNECTION_TIMEOUT, TIME_OUT);
		httpClient.getParams().setIntParameter(
				CoreConnectionPNames.SO_TIMEOUT, TIME_OUT);
		String useragent = System.getProperty("http.agent");
		if (null == useragent || "".equals(useragent.trim())) {
			httpClient.getParams().setParameter(CoreProtocolPNames.USER_AGENT,
					"android");
		} else {
			httpClient.getParams().setParameter(CoreProtocolPNames.USER_AGENT,
					useragent);
		}

		method = method+"?p=tv"; //获取接口设备类型（tv.app）

		HttpPost httpPost = new HttpPost(method );
		UrlEncodedFormEntity entity;
		try {
			entity = new UrlEncodedFormEntity(params, HTTP.UTF_8);
			httpPost.setEntity(entity);
			HttpResponse httpResponse = httpClient.execute(httpPost);
			if (httpResponse != null) {
				if (httpResponse.getStatusLine().getStatusCode() == 200) {
					String res = EntityUtils.toString(httpResponse.getEntity());
					JSONObject jsonObj = new JSONObject(res);
					int resultCode = jsonObj.getInt("code");
					String resultMsg = jsonObj.getString("msg");
					response = new ApiResponse(resultCode, resultMsg);

					// As in postHandle, data is required, and if it is missing a JSONException
					// reaches the caller.
					JSONObject data = jsonObj.getJSONObject("data");

					response.setData(data);

					response.setCode(resultCode);

					switch (resultCode) {
						default:
							break;

					}
				} else {
					response = new ApiResponse(-1, "网络异常，请稍后重试！");
				}
			} else {
				response = new ApiResponse(-1, "网络异常，请稍后重试！");
			}
		} catch (ClientProtocolException e) {
			response = new ApiResponse(-1, "网络异常，请稍后重试！");
			return response;
		} catch (IOException e) {
			response = new ApiResponse(-1, "网络异常，请稍后重试！");
			return response;
		}
		return response;
	}
}
