/*
 * Builds the "login" system packet. Each constructor sets a fresh packet ID from PacketIDCreater
 * and the client VERSION, then adds one credential set: a token with a resource, an anonymous flag
 * with a resource, or a CID string.
 */
package com.android.bangtai.chat.net.packet;

import com.android.bangtai.chat.config.Constant;
import com.android.bangtai.server.chat.protocol.CID;
import com.android.bangtai.server.chat.protocol.PacketIDCreater;
import com.android.bangtai.server.chat.protocol.SystemPacket;

//用户设备连接到服务器后，首先需要发送登陆包。
//登陆包一般含有
//<p>1.CID</p>
//<p>2.或者一个Token + Resource</p>
//<p>3.或者一个resource</p>
//3 对应匿名登陆
public class LoginPacket extends SystemPacket
{
	//使用token和resource登陆
	public LoginPacket(String token, String resource)
	{
		super("login");
		setPacketID(PacketIDCreater.nextID());
		setField("token", token);
		setField("version", Constant.VERSION);
		setField("resource", resource);
	}
	
	//匿名登陆
	public LoginPacket(String resource)
	{
		super("login");
		setPacketID(PacketIDCreater.nextID());
		// The anonymous flag is sent as the string "true", not as a boolean.
		setField("anonymous", "true");
		setField("version", Constant.VERSION);
		setField("resource", resource);
	}

	//发送CID登陆
	public LoginPacket(CID cid) 
	{
		super("login");
		setPacketID(PacketIDCreater.nextID());
		setField("version", Constant.VERSION);
		// The CID form carries no resource field.
		setField("cid", cid.toString());
	}
	
}
