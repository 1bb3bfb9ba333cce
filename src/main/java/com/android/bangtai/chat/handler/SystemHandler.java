/*
 * Processes system packets of one namespace, returning a reply or null.
 */
package com.android.bangtai.chat.handler;

import com.android.bangtai.server.chat.protocol.SystemPacket;

public interface SystemHandler
{
	
	public String getNamespace();
	
	public SystemPacket handler(SystemPacket request);

}
