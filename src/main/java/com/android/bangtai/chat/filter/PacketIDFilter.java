/*
 * Accepts only packets whose packet ID equals the stored ID; a null packet ID is rejected.
 */
package com.android.bangtai.chat.filter;

import com.android.bangtai.server.chat.protocol.Packet;

//仅按照packetID过滤packet
public class PacketIDFilter implements PacketFilter
{
	private String id;
	
	public PacketIDFilter(String id)
	{
		this.id = id;
	}
	
	public boolean accept(Packet packet)
	{
		return id.equals(packet.getPacketID());
	}
}
