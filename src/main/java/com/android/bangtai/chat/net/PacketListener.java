/*
 * Callback receiving each packet passed to it; it may throw NotConnectedException.
 */
package com.android.bangtai.chat.net;

import com.android.bangtai.chat.exception.NotConnectedException;
import com.android.bangtai.server.chat.protocol.Packet;

//相应某个请求返回的在connection中的packet listeners， 在收到packet调用processPacket
public interface PacketListener
{
	public void processPacket(Packet packet) throws NotConnectedException;
}
