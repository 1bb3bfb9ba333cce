/*
 * Integer result codes: 0 to 4 match the success and error codes of the util ResultCode, and 5 to
 * 8 add not-authenticated, service error, forbidden and anonymous-not-allowed.
 */
package com.android.bangtai.server.chat.protocol;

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
	//认证失败
	public static final int NOT_AUTH = 5;
	
	//服务异常
	public static final int SERVICE_ERROR = 6;
	//无权限进行操作
	public static final int FORBIDDEN = 7;
	//不支持匿名用户
    public static final int NOT_ALLOWED_ANONYMOUS = 8;
	
	
}
