/*
 * The constant names form the wire type string: the encoder writes toString() and the decoder
 * parses it with valueOf.
 */
package com.android.bangtai.server.chat.protocol;

public enum PacketType {
	
	SYSTEM,
	/**
	 * 单聊消息
	 */
	MESSAGE,
	/**
	 * 群组消息
	 */
	MUCMESSAGE;
	
}
