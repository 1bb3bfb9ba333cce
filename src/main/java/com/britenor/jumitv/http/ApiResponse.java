package com.britenor.jumitv.http;

import org.json.JSONObject;

/**
 * One answer of the API: its code, its message and its data object. -1 marks a request that
 * never got an answer (no network, a failed connection). Errors are coded by class, 30001 (no
 * data), 40001 (log in), 40002 (not paid), 50002, 70000 (new token), so success is 10000.
 */
public class ApiResponse {

	/**
	 * isSuccess compares against this code alone; every other code, -1 included, counts as
	 * failure.
	 */
	private static final int SUCCESS_CODE = 10000;

	private int code;
	private String msg;
	/**
	 * data stays null unless setData is called, since the constructor takes only code and message.
	 */
	private JSONObject data;

	public ApiResponse(int code, String msg) {
		this.code = code;
		this.msg = msg;
	}

	public boolean isSuccess() {
		return code == SUCCESS_CODE;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public JSONObject getData() {
		return data;
	}

	public void setData(JSONObject data) {
		this.data = data;
	}
}
