/*
 * Declares no methods, so it can serve only as a type marker.
 */
package com.android.bangtai.server.chat.protocol;

public interface PacketValue {
}
