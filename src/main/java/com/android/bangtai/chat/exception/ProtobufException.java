package com.android.bangtai.chat.exception;

/**
 * A failed exchange with the chat server; resultCode is the server's response code, or -1 when
 * there is none.
 */
public class ProtobufException extends Exception
{

	private static final long serialVersionUID = 1L;

	/**
	 * The one-argument constructor leaves this at -1; the two-argument one keeps any int as given.
	 */
	private int resultCode = -1;

	public ProtobufException(String msg)
	{
		super(msg);
	}

	public ProtobufException(String msg, int resultCode)
	{
		super(msg);
		this.resultCode = resultCode;
	}

	public int getResultCode()
	{
		return resultCode;
	}

}
