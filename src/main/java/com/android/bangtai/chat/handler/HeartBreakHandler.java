/*
 * Answers server heartbeats: a "ping" packet gets back a packet built from it with oper changed to
 * "pong", and anything else gets no reply.
 */
package com.android.bangtai.chat.handler;

import com.android.bangtai.server.chat.protocol.SystemPacket;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HeartBreakHandler implements SystemHandler
{
	private final static Logger logger = LoggerFactory.getLogger(HeartBreakHandler.class);
	public String getNamespace()
	{
		return "heartbeat";
	}

	public SystemPacket handler(SystemPacket systemPacket)
	{
		String oper = systemPacket.getSingleStringValue("oper");
		if("ping".equals(oper))
		{
			SystemPacket pongPacket = new SystemPacket(systemPacket);
			pongPacket.setField("oper", "pong");
			// The guard skips building the log message when debug logging is off.
			if(logger.isDebugEnabled())
			{
				logger.debug("响应服务器发送的ping包");
			}
			return pongPacket;
		}
		else
		{
			return null;
		}
		
	}

}
