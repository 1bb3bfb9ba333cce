/*
 * Integer result codes 0 to 4: success, then token, request-parameter, client-version and server
 * errors.
 */
package com.android.bangtai.chat.util;

public class ResultCode {
	//成功
	public static final  int SUCCESS = 0;
	//常量Token失效
	public static final int TOKEN_ERROR = 1;
	//请求参数错误
	public static final int REQUEST_PARAM_ERROR = 2;
	//不支持的客户端版本
	public static final int UNSUPPORT_CLIENT_VERSION = 3;
	//服务端异常
	public static final int SERVER_ERROR = 4;
}
