/*
 * Builds a "muc" packet with a new packet ID and oper "join" for the room given in the to field.
 */
package com.android.bangtai.chat.net.packet;

import com.android.bangtai.server.chat.protocol.PacketIDCreater;
import com.android.bangtai.server.chat.protocol.SystemPacket;

public class MUCJoinRoomPacket extends SystemPacket
{

	public MUCJoinRoomPacket(Integer roomID)
	{
		super("muc");
		setPacketID(PacketIDCreater.nextID());
		setField("to", roomID.intValue());
		setField("oper", "join");
	}

}
