/*
 * Builds a "gift" packet with oper "send" and a new packet ID, carrying the room, gift and count
 * as ints unboxed from the Integer arguments.
 */
package com.android.bangtai.chat.net.packet;

import com.android.bangtai.server.chat.protocol.PacketIDCreater;
import com.android.bangtai.server.chat.protocol.SystemPacket;

public class MUCSendGiftPacket extends SystemPacket
{

	public MUCSendGiftPacket(Integer roomID, Integer giftID, Integer count)
	{
		super("gift");
		setPacketID(PacketIDCreater.nextID());
		
		setField("roomID", roomID.intValue());
		setField("oper", "send");
		setField("giftID", giftID.intValue());
		setField("count", count.intValue());
	}

}
