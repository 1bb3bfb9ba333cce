package com.android.bangtai.server.chat.protocol;

/**
 * Common view of a packet for the encoder and decoder; from and to are plain strings here.
 */
public abstract class Packet  {

	/**
	 * # 获取唯一ID
	 */
	public abstract String getPacketID(); 
	
	/**
	 * # 获取packet类型
	 */
	public abstract PacketType getPacketType();
	
	/**
	 * # 获取消息发送方 
	 */
	public abstract String getFrom();
	
	/**
	 * # 设置消息发送方
	 * @param from
	 */
	public abstract void setFrom(String from);
	
	/**
	 * # 获取发送目的地
	 */
	public abstract String getTo();
	
	/**
	 * # 设置消息目的地
	 * @param to
	 */
	public abstract void setTo(String to);

}
