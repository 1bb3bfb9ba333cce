/*
 * Builds a "muc" packet with oper "addToBlacklist" and a new packet ID, for room to, naming the
 * target user by token.
 */
package com.android.bangtai.chat.net.packet;

import com.android.bangtai.server.chat.protocol.PacketIDCreater;
import com.android.bangtai.server.chat.protocol.SystemPacket;

public class MucAddToBlacklistPacket extends SystemPacket
{

	public MucAddToBlacklistPacket(Integer roomID, String targetToken)
	{
		super("muc");
		setPacketID(PacketIDCreater.nextID());
		setField("to", roomID.intValue());
		setField("oper", "addToBlacklist");
		setField("targetToken", targetToken);
	}

	
}
