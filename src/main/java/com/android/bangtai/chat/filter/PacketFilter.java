/*
 * Yes/no test on a Packet that decides whether it is accepted.
 */
package com.android.bangtai.chat.filter;

import com.android.bangtai.server.chat.protocol.Packet;

public interface PacketFilter
{
	
	/**
	 * 判断packet是否被接受
	 * 
	 * @param packet
	 * @return
	 */
	public boolean accept(Packet packet);
	
}
