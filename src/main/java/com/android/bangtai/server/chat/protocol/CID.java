/*
 * Addresses a message endpoint as a token plus a resource, written as "token/resource". parserCID
 * splits that text at its last '/', and toString rebuilds the text once and then reuses it. equals
 * and hashCode compare both fields, so two CIDs with the same token and resource are
 * interchangeable as map keys. The Externalizable methods write and read the two fields as UTF
 * strings in the same order.
 */
package com.android.bangtai.server.chat.protocol;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * 消息统一寻址
 */
public class CID implements Externalizable {
	public static final char SEPARATOR = '/';

	private String token;

	/**
	 * # 支持设备多Resource登录
	 */
	private String resource;
	/**
	 * # 缓存CID 防止多次获取CID时多次new String
	 */
	private String cachedCIDString;

	/**
	 * Externalizable needs a public no-argument constructor so deserialization can create the
	 * object before readExternal fills it.
	 */
	public CID() {

	}

	public CID(String token) {
		this.token = token;
	}

	public CID(String token, String resource) {
		this.token = token;
		this.resource = resource;
	}


	/**
	 * Splits at the last separator, so the token may itself contain '/': "a/b/c" gives token "a/b"
	 * and resource "c", and "abc/" gives resource "". Text with no '/' throws an
	 * IllegalStateException inside the try, and the catch wraps it in a second
	 * IllegalStateException that includes the whole input.
	 */
	public static CID parserCID(String cid){
		if( cid == null){
			throw new NullPointerException("CID不能为空");
		}
		
		String token = null;
		String resource = null;
		try{
			int separtorIndex = cid.lastIndexOf(SEPARATOR);
			if( separtorIndex == -1 ){
				throw new IllegalStateException("CID的格式为：token/resource");
			}
			token = cid.substring(0, separtorIndex);
			resource = cid.substring(separtorIndex + 1, cid.length());
			
		}catch(Throwable t){
			throw new IllegalStateException("CID解析出现问题：" + cid, t);
		}
		
		return new CID(token, resource);
	}
	public String getToken() {
		return token;
	}

	public String getResource() {
		return resource;
	}

	public String toString() {
		// Built on the first call only; a null field appears as the text "null", e.g. token "u1"
		// with no resource gives "u1/null".
		if (cachedCIDString == null) {
			cachedCIDString = token + SEPARATOR + resource;
		}

		return cachedCIDString;
	}

	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((resource == null) ? 0 : resource.hashCode());
		result = prime * result + ((token == null) ? 0 : token.hashCode());
		return result;
	}

	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		CID other = (CID) obj;
		if (resource == null) {
			if (other.resource != null)
				return false;
		} else if (!resource.equals(other.resource))
			return false;
		if (token == null) {
			if (other.token != null)
				return false;
		} else if (!token.equals(other.token))
			return false;
		return true;
	}

	/**
	 * Field order here must match readExternal: token first, then resource.
	 */
	public void writeExternal(ObjectOutput out) throws IOException {
		out.writeUTF(token);
		out.writeUTF(resource);
	}

	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		this.token = in.readUTF();
		this.resource = in.readUTF();
	}

}
