/*
 * nextID returns the class-wide prefix followed by a counter that starts at 0 and rises by one per
 * call; nextMessageID returns a random UUID with its hyphens stripped.
 */
package com.android.bangtai.server.chat.protocol;

import java.util.UUID;

/**
 * PacketID生成器
 */
public class PacketIDCreater {


	/**
	 * Set once when the class loads: six characters from StringUtils.randomString plus "-", so
	 * successive IDs look like "<prefix>0", "<prefix>1".
	 */
	private static String prefix = StringUtils.randomString(6) + "-";
    private static long id = 0;
    public synchronized static String nextID() {
        // The class lock keeps concurrent callers from receiving the same counter value.
        return prefix + Long.toString(id++);
    }
    
	public static synchronized String nextMessageID(){
		// A UUID string has 36 characters including 4 hyphens, so this returns 32 hexadecimal
		// characters.
		return UUID.randomUUID().toString().replaceAll("-", "");
		
	}
	

}
