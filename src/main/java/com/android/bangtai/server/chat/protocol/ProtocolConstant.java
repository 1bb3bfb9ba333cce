package com.android.bangtai.server.chat.protocol;

/**
 * Key strings shared by PacketEncoderFormater and PacketDecoderFormater, such as "ri" for room ID
 * and "st" for send time; a value the encoder writes under a key is read back under that same key.
 * It also holds the integer codes 1 to 7 named for value types.
 */
public final class ProtocolConstant {
	
	/**
	 * Packet数据包中的type参数
	 */
	public static final String PACKET_TYPE_KEY = "T";

	/**
	 * 群消息房间ID
	 */
	public static final String PACKET_MUCMESSAGE_ROOMID = "ri";
	
	//消息内容
	public static final String PACKET_MUCMESSAGE_CONTENT = "c";
	//消息发送时间
	public static final String PACKET_MUCMESSAGE_SENDTIME = "st";
	//是否是单聊消息
	public static final String PACKET_MUCMESSAGE_ISP2P = "ip";
	//如果是单聊消息  表明单聊消息的接收者
	public static final String PACKET_MUCMESSAGE_P2PTARGETTOKEN = "pt";
	
	//发方userID
	public static final String PACKET_MUCMESSAGE_FROM_USERID = "fui";
	//收方userID
	public static final String PACKET_MUCMESSAGE_TO_USERID = "tui";
	
	//用户昵称
	public static final String PACKET_MUCMESSAGE_NICKNAME = "nn";
	
	//msg 消息内容
	public static final String MSG = "msg";
	//from
	public static final String FROM = "from";
	//to
	public static final String TO = "to";
	//消息packetID
	public static final String ID = "ID";
	
	public static final String RESULE = "result";
	
	/**
	 * Written first by the encoder for system packets; the decoder requires it and strips it from
	 * the stored values.
	 */
	public static final String PACKET_SYSYEM_NAMESPACE = "namespace";
	
	/**
	 * 字符串类型
	 */
	public static final int PACKET_VALUE_TYPE_STRING = 1;
	/**
	 * 字节流类型
	 */
	public static final int PACKET_VALUE_TYPE_BYTEARRAY = 2;
	/**
	 * 数字类型
	 */
	public static final int PACKET_VALUE_TYPE_INT = 3;
	/**
	 * 小数类型
	 */
	public static final int PACKET_VALUE_TYPE_DOUBLE = 4;
	/**
	 * 逻辑类型
	 */
	public static final int PACKET_VALUE_TYPE_BOOLEAN = 5;
	
	/**
	 * 长整形值
	 */
	public static final int PACKET_VALUE_TYPE_LONG = 6;
	
	/**
	 * 孩子类型
	 */
	public static final int PACKET_VALUE_TYPE_CHILED = 7;
}
