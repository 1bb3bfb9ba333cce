/*
 * Checked exception thrown by the connection interface's send, login and service calls; it can
 * carry a message and a ProtobufException cause.
 */
package com.android.bangtai.chat.exception;

public class NotConnectedException extends Exception
{

	private static final long serialVersionUID = 7323836558986510163L;

	public NotConnectedException()
	{
		super();
	}

	public NotConnectedException(String msg)
	{
		super(msg);
	}

	public NotConnectedException(String msg, ProtobufException cause)
	{
		super(msg, cause);
	}

}
