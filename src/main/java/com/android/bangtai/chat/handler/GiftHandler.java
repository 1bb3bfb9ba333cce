/*
 * Handles "gift" system packets. Only oper "recv" is acted on; other opers are ignored. For
 * "recv", the gift, room, user, nickname and show-count fields are read and handed to the room
 * object that MUCService returns. No reply packet is ever produced.
 */
package com.android.bangtai.chat.handler;

import com.android.bangtai.chat.service.muc.MUCService;
import com.android.bangtai.chat.service.muc.MucRoom;
import com.android.bangtai.server.chat.protocol.SystemPacket;

public class GiftHandler implements SystemHandler
{

	private MUCService mucService;
	
	public GiftHandler(MUCService mucService)
	{
		this.mucService = mucService;
	}

	public String getNamespace()
	{
		return "gift";
	}

	public SystemPacket handler(SystemPacket request)
	{
		String oper = request.getSingleStringValue("oper");
		if("recv".equals(oper))
		{
			int giftID = request.getSingleIntValue("giftID");
			int roomID = request.getSingleIntValue("roomID");
			long userID = request.getSingleLongValue("userID");
			String nickName = request.getSingleStringValue("nickName");
			int showCount = request.getSingleIntValue("showCount");
			
			// The room is looked up by the packet's roomID field, and that same roomID is also
			// passed on to processRecvGift.
			MucRoom mucRoom = mucService.getMUCRoom(roomID);
			mucRoom.processRecvGift(giftID, roomID, userID, nickName, showCount);
		}
		return null;
	}

}
