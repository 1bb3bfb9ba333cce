/*
 * Callback pair for asynchronous results: success receives typed data and a message, failure
 * receives an error code and a message.
 */
package com.britenor.jumitv.http;

public interface ActionCallbackListener<T> {

	void onSuccess(T data,String msg);
	
	void onFailure(int errorCode, String msg);
	
}
