/*
 * Checked exception for room operations, wrapping either a connection failure or a plain error
 * message.
 */
package com.android.bangtai.chat.service.muc;

public class MUCRoomException extends Exception {
	private static final long serialVersionUID = 8274699762777856346L;

	public MUCRoomException(Exception e) {
		super(e);
	}

	public MUCRoomException(String msg) {
		super(msg);
	}
}
