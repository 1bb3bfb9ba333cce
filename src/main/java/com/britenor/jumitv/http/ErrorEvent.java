/*
 * Holds message strings for requests whose parameters are empty or not valid.
 */
package com.britenor.jumitv.http;

public class ErrorEvent {
	// 请求参数为空
	public static final String PARAM_NULL = "请求参数为空";

	// 请求参数不合理
	public static final String PARAM_ILLEGAL = "请求参数不合理";

}
