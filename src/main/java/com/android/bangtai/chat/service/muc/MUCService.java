/*
 * Keeps one MucRoom per room ID on a shared connection and routes incoming "muc" system packets to
 * the matching room. Rooms are created lazily by getMUCRoom, and only rooms already in the map
 * receive packets; handler looks the room up by the packet's "room" value and passes the packet on
 * when an "oper" field is present. exitAllRoom walks the same map at shutdown.
 */
package com.android.bangtai.chat.service.muc;

import com.android.bangtai.chat.handler.SystemHandler;
import com.android.bangtai.chat.net.ProtobufConnection;
import com.android.bangtai.server.chat.protocol.Packet;
import com.android.bangtai.server.chat.protocol.SystemPacket;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MUCService implements SystemHandler {

	private static final Logger logger = LoggerFactory.getLogger(MUCService.class);

	/**
	 * Handed unchanged to every MucRoom this service creates, so all rooms share one connection.
	 */
	private ProtobufConnection connection;

	private final Map<Integer, MucRoom> mucRooms = new ConcurrentHashMap<Integer, MucRoom>();

	public MUCService(ProtobufConnection connection) {
		this.connection = connection;
	}

	/**
	 * 获取指定房间
	 * @param roomID 房间号
	 * @return MucRoom
	 */
	public MucRoom getMUCRoom(Integer roomID) {
		// Later calls with the same ID return the same instance, so listeners and join state carry
		// over; a newly created room is not joined until the caller calls joinRoom.
		MucRoom result = null;
		MucRoom mucRoom = mucRooms.get(roomID);
		if (mucRoom != null) {
			result = mucRoom;
		} else {
			mucRoom = new MucRoom(connection, roomID);
			mucRooms.put(roomID, mucRoom);
			result = mucRoom;
		}
		
		return result;
	}

	/**
	 * Leaves every joined room without waiting for the replies: it runs in shutdown, possibly on the
	 * thread that would have to deliver them.
	 */
	public void exitAllRoom() {
		// ConcurrentHashMap iteration does not throw if rooms are added while this loop runs.
		for (MucRoom mucRoom : mucRooms.values()) {
			mucRoom.exit();
		}
	}

	public boolean accept(Packet packet) {
		// Matches the namespace returned by getNamespace, so both checks select the same packets.
		return packet instanceof SystemPacket && "muc".equals(((SystemPacket)packet).getNamespace());
	}

	@Override
	public String getNamespace() {
		return "muc";
	}

	@Override
	public SystemPacket handler(SystemPacket systemPacket) {
		Integer roomID = systemPacket.getSingleIntValue("room");
		String oper = systemPacket.getSingleStringValue("oper");
		// Packets without an "oper" field are dropped without logging.
		if (oper != null) {
			
			MucRoom mucRoom = mucRooms.get(roomID);
			if (mucRoom != null) {
				mucRoom.process(systemPacket);
			} else {
				// 未注册的房间
				logger.warn("收到错误的聊天室数据包：" + systemPacket);
			}
		}
		return null;
	}

}
