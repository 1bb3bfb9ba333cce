/*
 * Builds a "muc" packet with oper "silenceUser" and a new packet ID, for room to, naming the user
 * by token and adding a time value and a memo text.
 */
package com.android.bangtai.chat.net.packet;

import com.android.bangtai.server.chat.protocol.PacketIDCreater;
import com.android.bangtai.server.chat.protocol.SystemPacket;

public class MUCSilenceUserPacket extends SystemPacket
{

	public MUCSilenceUserPacket(Integer roomID, String token, String memo, long time)
	{
		super("muc");
		setPacketID(PacketIDCreater.nextID());
		setField("to", roomID.intValue());
		setField("oper", "silenceUser");
		setField("userToken", token);
		setField("time", time);
		setField("memo", memo);
	}

	
}
