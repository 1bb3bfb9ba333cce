/*
 * Content, the P2P flag and the target token are fixed by the constructor and have no setters;
 * room, sender, receiver, nickname and user IDs are filled in afterwards through setters. The
 * packet type is always MUCMESSAGE, and toString leaves out the packet ID, receiver, send time and
 * user IDs.
 */
package com.android.bangtai.server.chat.protocol;

import java.util.Date;

/**
 * 群聊消息：房间内广播，或发给房间内某个用户的单聊消息
 */
public class MUCMessagePacket extends Packet {

	private String packetID;
	/**
	 * roomID is an Integer, so it is null until setRoomID runs.
	 */
	private Integer roomID;
	private String from;
	private String to;
	private String nickName;
	private String content;
	private Date sendTime;
	private boolean isP2PMessage;
	private String p2pMessageTargetToken;
	/**
	 * Long rather than long, so both user IDs stay null until set.
	 */
	private Long fromUserID;
	private Long toUserID;

	public MUCMessagePacket(String content) {
		// The one-argument form is a broadcast: the P2P flag is false and the target token null.
		this(content, false, null);
	}

	/**
	 * A new message gets its own ID and the current time as its send time.
	 */
	public MUCMessagePacket(String content, boolean isP2PMessage, String p2pMessageTargetToken) {
		this.content = content;
		this.isP2PMessage = isP2PMessage;
		this.p2pMessageTargetToken = p2pMessageTargetToken;
		this.packetID = PacketIDCreater.nextMessageID();
		this.sendTime = new Date();
	}

	@Override
	public String getPacketID() {
		return packetID;
	}

	/**
	 * Replaces the ID the constructor drew from PacketIDCreater.
	 */
	public void setPacketID(String packetID) {
		this.packetID = packetID;
	}

	@Override
	public PacketType getPacketType() {
		return PacketType.MUCMESSAGE;
	}

	@Override
	public String getFrom() {
		return from;
	}

	@Override
	public void setFrom(String from) {
		this.from = from;
	}

	@Override
	public String getTo() {
		return to;
	}

	@Override
	public void setTo(String to) {
		this.to = to;
	}

	public Integer getRoomID() {
		return roomID;
	}

	public void setRoomID(Integer roomID) {
		this.roomID = roomID;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getContent() {
		return content;
	}

	public Date getSendTime() {
		return sendTime;
	}

	/**
	 * Replaces the creation time stamped by the constructor.
	 */
	public void setSendTime(Date sendTime) {
		this.sendTime = sendTime;
	}

	public boolean isP2PMessage() {
		return isP2PMessage;
	}

	public String getP2PMessageTargetToken() {
		return p2pMessageTargetToken;
	}

	public Long getFromUserID() {
		return fromUserID;
	}

	public void setFromUserID(Long fromUserID) {
		this.fromUserID = fromUserID;
	}

	public Long getToUserID() {
		return toUserID;
	}

	public void setToUserID(Long toUserID) {
		this.toUserID = toUserID;
	}

	@Override
	public String toString() {
		return "MUCMessagePacket [roomID=" + roomID + ", from=" + from + ", nickName=" + nickName + ", content="
				+ content + ", isP2PMessage=" + isP2PMessage + ", p2pTargetToken=" + p2pMessageTargetToken + "]";
	}
}
