package com.android.bangtai.server.chat.protocol;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Builds the CFZNPacket.Data sent on the wire from a SystemPacket or MUCMessagePacket. It sets the
 * type name and adds one key/value entry per field, under the keys in ProtocolConstant.
 * PacketDecoderFormater reverses this, so key names, which fields may be omitted, and how absent
 * values are written must stay in step with it.
 */
public class PacketEncoderFormater {

	public CFZNPacket.Data parserPacket(Packet packet) throws ProtocolException {
		CFZNPacket.Data result = null;
		if( packet == null ){
			throw new NullPointerException();
		}
		
		// Other Packet subclasses only print a notice and get null back, so callers must handle a
		// null result.
		if( packet instanceof SystemPacket ){
			result = parserSystemPacket((SystemPacket)packet);
		}else if( packet instanceof MUCMessagePacket){
			result = parserMUCMessagePacket((MUCMessagePacket)packet);
		}else{
			System.out.println("不支持编码的packet");
		}
		return result;
	}

	private CFZNPacket.Data parserSystemPacket(SystemPacket packet) {

		CFZNPacket.Data.Builder builder = CFZNPacket.Data.newBuilder();
		// The enum constant's name is the type string that the decoder feeds to
		// PacketType.valueOf.
		builder.setType(PacketType.SYSTEM.toString());
		
		String namespace = packet.getNamespace();
		CFZNPacket.Value.Builder namespaceValue = CFZNPacket.Value.newBuilder();
		// The namespace goes in as its own entry first, because the decoder removes it from the
		// map before storing the remaining values.
		namespaceValue.setKey(ProtocolConstant.PACKET_SYSYEM_NAMESPACE);
		namespaceValue.addValue(namespace);
		builder.addValue(namespaceValue);
		
		Map<String, List<String>> packetValue = packet.getPacketValues();
		Iterator<Map.Entry<String, List<String>>> entries = packetValue.entrySet().iterator();
		
		// Every value in each list is copied, so multi-valued keys keep all their values in order.
		while(entries.hasNext()){
			Map.Entry<String, List<String>> entry = entries.next();
		
			CFZNPacket.Value.Builder value = CFZNPacket.Value.newBuilder();
			value.setKey(entry.getKey());
			for(String s: entry.getValue()){
				value.addValue(s);
			}
			builder.addValue(value);
		}
		
		return builder.build();
	}

	
	
	private CFZNPacket.Data parserMUCMessagePacket(MUCMessagePacket packet) {
		
		
		CFZNPacket.Data.Builder builder = CFZNPacket.Data.newBuilder();
		builder.setType(PacketType.MUCMESSAGE.toString());
		
		CFZNPacket.Value.Builder value = CFZNPacket.Value.newBuilder();
		value.setKey(ProtocolConstant.PACKET_MUCMESSAGE_ROOMID);
		// String.valueOf turns the room ID into decimal text; the decoder reads it back with
		// Integer.valueOf.
		value.addValue(String.valueOf(packet.getRoomID()));
		builder.addValue(value);
		
		
		// To and nickname are left out entirely when null; the decoder reads both as optional and
		// gets null back.
		if(null!=packet.getTo()){
			value = CFZNPacket.Value.newBuilder();
			value.setKey(ProtocolConstant.TO);
			value.addValue(packet.getTo());
			builder.addValue(value);
		}
		
		if(null!=packet.getNickName()){
			value = CFZNPacket.Value.newBuilder();
			value.setKey(ProtocolConstant.PACKET_MUCMESSAGE_NICKNAME);
			value.addValue(packet.getNickName());
			builder.addValue(value);
		}
		
		value = CFZNPacket.Value.newBuilder();
		value.setKey(ProtocolConstant.FROM);
		value.addValue(packet.getFrom());
		builder.addValue(value);
		
		value = CFZNPacket.Value.newBuilder();
		value.setKey(ProtocolConstant.PACKET_MUCMESSAGE_CONTENT);
		value.addValue(packet.getContent());
		builder.addValue(value);
		
		value = CFZNPacket.Value.newBuilder();
		value.setKey(ProtocolConstant.ID);
		value.addValue(packet.getPacketID());
		builder.addValue(value);
		
		value = CFZNPacket.Value.newBuilder();
		value.setKey(ProtocolConstant.PACKET_MUCMESSAGE_SENDTIME);
		// The date is sent as epoch milliseconds, e.g. a Date of 1000 ms becomes "1000".
		value.addValue(String.valueOf(packet.getSendTime().getTime()));
		builder.addValue(value);
		
		
		value = CFZNPacket.Value.newBuilder();
		value.setKey(ProtocolConstant.PACKET_MUCMESSAGE_ISP2P);
		// Written as "true" or "false", which Boolean.valueOf on the decoding side reads back.
		value.addValue(String.valueOf(packet.isP2PMessage()));
		builder.addValue(value);
		
		value = CFZNPacket.Value.newBuilder();
		value.setKey(ProtocolConstant.PACKET_MUCMESSAGE_P2PTARGETTOKEN);
		// A null target token is sent as the text "null", which the decoder reads back as null.
		value.addValue(String.valueOf(packet.getP2PMessageTargetToken()));
		builder.addValue(value);
		
		value = CFZNPacket.Value.newBuilder();
		value.setKey(ProtocolConstant.PACKET_MUCMESSAGE_FROM_USERID);
		// String.valueOf on a null Long yields "null", which the decoder turns back into a null
		// user ID.
		value.addValue(String.valueOf(packet.getFromUserID()));
		builder.addValue(value);
		
		value = CFZNPacket.Value.newBuilder();
		value.setKey(ProtocolConstant.PACKET_MUCMESSAGE_TO_USERID);
		value.addValue(String.valueOf(packet.getToUserID()));
		builder.addValue(value);
		
		return builder.build();
	}

}
