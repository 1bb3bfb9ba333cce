/*
 * Handles server "close" system packets by logging the reason from the msg field and passing that
 * same reason to the connection's disconnect. It produces no reply packet, since the connection it
 * would answer on is being shut down.
 */
package com.android.bangtai.chat.handler;

import com.android.bangtai.chat.net.ProtobufConnection;
import com.android.bangtai.server.chat.protocol.SystemPacket;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

//处理服务器主动关闭客户端的问题

public class CloseConnectionHandler implements SystemHandler
{

	private final static Logger logger = LoggerFactory.getLogger(CloseConnectionHandler.class);
	private ProtobufConnection connection;
	
	public CloseConnectionHandler(ProtobufConnection connection)
	{
		this.connection = connection;
	}
	
	public String getNamespace()
	{
		return "close";
	}

	public SystemPacket handler(SystemPacket request)
	{
		String msg = request.getSingleStringValue("msg");
		logger.info("服务器主动关闭连接，原因：" + msg);
		connection.disconnect(msg);
		return null;
	}
	
}
