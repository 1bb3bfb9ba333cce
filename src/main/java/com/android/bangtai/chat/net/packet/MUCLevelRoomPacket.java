/*
 * Builds a "muc" packet with a new packet ID, the target room in to, and oper "level", mirroring
 * the join packet.
 */
package com.android.bangtai.chat.net.packet;

import com.android.bangtai.server.chat.protocol.PacketIDCreater;
import com.android.bangtai.server.chat.protocol.SystemPacket;

public class MUCLevelRoomPacket extends SystemPacket
{
	public MUCLevelRoomPacket(Integer roomID)
	{
		super("muc");
		setPacketID(PacketIDCreater.nextID());
		setField("to", roomID.intValue());		
		setField("oper", "level");
	}
}
