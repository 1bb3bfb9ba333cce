/*
 * Base for API implementations: it gives each request a fresh form-parameter list already holding
 * the app key, channel, device type, platform and version, plus the shared HttpEngine that sends
 * it.
 */
package com.britenor.jumitv.http;

import com.britenor.jumitv.ActivityStaticValue;
import com.britenor.jumitv.KApplication;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class BaseApiImpl {

	// One list per thread: ApiActionImpl posts from up to three threads through one instance.
	private final ThreadLocal<ArrayList<NameValuePair>> list = new ThreadLocal<ArrayList<NameValuePair>>();
	public HttpEngine httpEngine = HttpEngine.getInstance();
	public static final String APP_KEY="ANDROID_KCOUPON";

	/**
	 * This is the same -1 code that HttpEngine returns for failed requests.
	 */
	public static final int TIME_OUT_EVENT = -1;
	public static final String TIME_OUT_EVENT_MSG="连接服务器失败";

	/**
	 * Call this first on each thread: it starts a new list for that thread, and add throws
	 * NullPointerException on a thread that has no list yet.
	 */
	public ArrayList<NameValuePair> getParamMap() {
		list.set(new ArrayList<NameValuePair>());
		add("appKey", APP_KEY);
		add("channel", KApplication.Channel);
		add("p","tv");  //获取接口设备类型（tv.app）
		add("platform", "13");
		add("ver", ActivityStaticValue.Version);
		return list.get();
	}

	public void add(String name, String value) {
		BasicNameValuePair pair = new BasicNameValuePair(name, value);
		list.get().add(pair);
	}
	
	
}
