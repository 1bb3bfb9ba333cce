/*
 * Callback that a joined room uses to hand each incoming group message packet onward.
 */
package com.android.bangtai.chat.service.muc;

import com.android.bangtai.server.chat.protocol.MUCMessagePacket;

public interface MUCMessageListener {
	/**
	 * 处理收到的消息（数据包）
	 * @param packet MUCMessagePacket
	 */
	public void processMessage(MUCMessagePacket packet);
}
