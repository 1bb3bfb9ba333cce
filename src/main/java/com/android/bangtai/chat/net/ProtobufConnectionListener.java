/*
 * Callbacks notifying of connection lifecycle changes, from connecting and authenticating through
 * reconnection to closing, with a reason-carrying variant when the server closes.
 */
package com.android.bangtai.chat.net;

public interface ProtobufConnectionListener
{

	/**
	 * 连接成功建立的通知
	 */
	public void connected();

	/**
	 * 认证登陆成功，无论是匿名登陆或是用户登陆
	 */
	public void authenticated();

	/**
	 * 成功重新连接到服务器上
	 */
	public void reconnectionSuccessful();

	/**
	 * 连接由于出现错误被关闭的时候的通知。
	 */
	public void connectionClosedOnError();
	
	/**
	 * 关闭连接时的通知
	 **/
	public void connectionClosed();
	
	/**
	 * 服务器主动关闭连接
	 * @param reason
	 */
	public void connectionClosed(String reason);

}
