package com.android.bangtai.server.chat.protocol;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Turns a received CFZNPacket.Data into a Packet, choosing the parser from the data's type name.
 * Each parser first flattens the data's key/value entries into a map and then pulls fields out by
 * the keys in ProtocolConstant. A system packet keeps the whole map minus its namespace, while a
 * group message copies each field into a MUCMessagePacket. Required fields must appear exactly
 * once or a ProtocolException is thrown, and optional ones come back as null. The text "null" that
 * PacketEncoderFormater writes for absent values is read back as null here.
 */
public final class PacketDecoderFormater {

	/**
	 * A null data returns null rather than throwing; a type name that matches no PacketType
	 * already fails inside getPacketType.
	 */
	public Packet parserPacket(CFZNPacket.Data data) throws ProtocolException {
		Packet packet = null;
		if (data != null) {
			PacketType type = getPacketType(data);
			if (type == PacketType.SYSTEM) {
				packet = parserSystemPacket(data);
			}
			// 单聊消息
			else if (type == PacketType.MESSAGE) {

			} else if (type == PacketType.MUCMESSAGE) {
				packet = parserMUCMessagePacket(data);
			} else {
				throw new ProtocolException("不支持的数据包类型：" + type);
			}
		}
		return packet;
	}

	/**
	 * 获取包数据类型
	 * 
	 * @param data
	 * @return
	 * @throws ProtocolException
	 */
	private PacketType getPacketType(CFZNPacket.Data data) throws ProtocolException {

		try {
			// valueOf needs the exact constant name, such as "MUCMESSAGE", which is what the
			// encoder writes; any failure, including an unknown name, becomes a ProtocolException.
			return PacketType.valueOf(data.getType());
		} catch (Exception e) {
			throw new ProtocolException("获取数据包类型出现问题", e);
		}

	}

	/**
	 * 解析系统数据包
	 * @param data
	 * @return
	 * @throws ProtocolException
	 */
	private SystemPacket parserSystemPacket(CFZNPacket.Data data) throws ProtocolException {
		
		// The namespace entry is removed from this map, so the SystemPacket's values hold every
		// other key but not the namespace itself.
		Map<String, List<String>> packetValues = parserValues(data.getValueList());
		String namespace = getSystemPacketNamespace(packetValues);
		SystemPacket systemPacket = new SystemPacket(namespace);
		systemPacket.setPacketValues(packetValues);
		
		return systemPacket;
	}
	/**
	 * 解析群消息数据包
	 * @param data
	 * @return
	 * @throws ProtocolException 
	 */
	private MUCMessagePacket parserMUCMessagePacket(CFZNPacket.Data data) throws ProtocolException {
		
		Long fromUserID =null ,  toUserID = null;
		Map<String, List<String>> packetValues = parserValues(data.getValueList());
		// Room ID, from, content, ID, send time and both user IDs are required; to, nickname, the
		// P2P flag and the target token may be absent. Integer.valueOf, Long.valueOf and
		// Boolean.valueOf are plain library calls, so a present but non-numeric value ends in a
		// NumberFormatException, not a ProtocolException.
		Integer roomID = Integer.valueOf(getParam(packetValues, ProtocolConstant.PACKET_MUCMESSAGE_ROOMID));
		String from  = getParam(packetValues, ProtocolConstant.FROM);
	 	String to = getUnSafeParam(packetValues, ProtocolConstant.TO);
	 	String nickName = getUnSafeParam(packetValues, ProtocolConstant.PACKET_MUCMESSAGE_NICKNAME);
	 	String content = getParam(packetValues, ProtocolConstant.PACKET_MUCMESSAGE_CONTENT);
		String packetID = getParam(packetValues, ProtocolConstant.ID);
		// The send time travels as epoch milliseconds in decimal text, as written by the encoder.
		Date sendTime = new Date(Long.valueOf(getParam(packetValues, ProtocolConstant.PACKET_MUCMESSAGE_SENDTIME)));
		// A missing flag reads as null, and Boolean.valueOf(null) is false, so the message is then
		// treated as not P2P.
		boolean isP2PMessage = Boolean.valueOf(getUnSafeParam(packetValues, ProtocolConstant.PACKET_MUCMESSAGE_ISP2P));
		String p2pTargetToken = getUnSafeParam(packetValues, ProtocolConstant.PACKET_MUCMESSAGE_P2PTARGETTOKEN);
		if ("null".equals(p2pTargetToken)) // 编码器把没有的目标Token写为"null"
			p2pTargetToken = null;
		
		String fromUserIDText = getParam(packetValues, ProtocolConstant.PACKET_MUCMESSAGE_FROM_USERID);
		// The encoder writes a null user ID as "null"; for example, "42" becomes 42L, while "null"
		// leaves fromUserID null.
		if(!"null".equals(fromUserIDText))
		  fromUserID = Long.valueOf(fromUserIDText);
		
		String toUserIDText = getParam(packetValues, ProtocolConstant.PACKET_MUCMESSAGE_TO_USERID);
		if(!"null".equals(toUserIDText))
		   toUserID = Long.valueOf(toUserIDText);
		
		MUCMessagePacket result = new MUCMessagePacket(content, isP2PMessage, p2pTargetToken);
		result.setTo(to);
		result.setSendTime(sendTime);
		result.setFrom(from);
		result.setRoomID(roomID);
		result.setPacketID(packetID);
		result.setNickName(nickName);
		result.setFromUserID(fromUserID);
		result.setToUserID(toUserID);
		return result;
	}
	
	/**
	 * Same as getParam but returns null when the key is missing or has other than one value.
	 */
	private String getUnSafeParam(Map<String, List<String>> packetValues, String key) {
		String result = null;
		try{
			result = getParam(packetValues, key);
		}catch(ProtocolException pe){
			
		}
		return result;
	}
	
	private String getParam(Map<String, List<String>> packetValues, String key) throws ProtocolException {
		List<String> values = packetValues.get(key);
		// Exactly one value is accepted: a key with no entry, an empty list or two values all
		// throw.
		if( values == null || values.size() != 1 ){
			throw new ProtocolException("解析参数:" + key +"出现问题");
		}
		return values.get(0);
	}


	/**
	 * 将values转换为key-values
	 * @param valueList
	 * @return
	 */
	private Map<String, List<String>> parserValues(List<CFZNPacket.Value> valueList) {
		Map<String, List<String>> packetValues = new HashMap<String, List<String>>();
		// A key that appears twice keeps only its last list, since put replaces the earlier one.
		for(CFZNPacket.Value value :valueList){
			String key = value.getKey();
			List<String> valueDatas = value.getValueList();
			packetValues.put(key, valueDatas);
		}
		return packetValues;
	}

	/**
	 * 获取系统数据包的命名空间 并将namesapce从map中移除掉
	 * @param packetValues
	 * @return
	 * @throws ProtocolException
	 */
	private String getSystemPacketNamespace(Map<String, List<String>> packetValues) throws ProtocolException {
		// remove both reads the namespace and strips it from the map that the SystemPacket will
		// store.
		List<String> namespace = packetValues.remove(ProtocolConstant.PACKET_SYSYEM_NAMESPACE);
		if( namespace == null ){
			throw new ProtocolException("系统类型数据包不存在命名空间节点 无法解析");
		}
		
		try{
			// An empty list makes get(0) throw, which is reported as a ProtocolException; extra
			// values after the first are ignored.
			return namespace.get(0);
		}catch(Exception e){
			throw new ProtocolException("解析命名空间过程发生异常");
		}
	}
}
