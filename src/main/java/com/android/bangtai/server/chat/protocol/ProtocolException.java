package com.android.bangtai.server.chat.protocol;

/**
 * A packet that cannot be encoded or decoded.
 */
public class ProtocolException extends Exception {

	private static final long serialVersionUID = 1L;

	public ProtocolException(String msg) {
		super(msg);
	}

	/**
	 * The underlying failure is kept as the cause, so its stack trace stays attached.
	 */
	public ProtocolException(String msg, Throwable cause) {
		super(msg, cause);
	}
}
