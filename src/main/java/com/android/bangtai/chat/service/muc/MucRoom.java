/*
 * Client-side state of one chat room on a ProtobufConnection. joinRoom sends a synchronous join
 * request and, on success, registers a packet listener whose filter admits only MUCMessagePackets
 * for this room ID and fans them out to every message listener; leave, exit and a blacklist notice
 * undo that and clear occupants and listeners. System packets routed in from MUCService go through
 * process, which dispatches on "oper" to keep the nickname-keyed occupant map current and to
 * notify the user and state listeners. Silence, blacklist and gift requests wait for the server
 * reply; gift results are reported through the gift listener.
 */
package com.android.bangtai.chat.service.muc;

import com.android.bangtai.chat.exception.NotConnectedException;
import com.android.bangtai.chat.exception.ProtobufException;
import com.android.bangtai.chat.filter.PacketFilter;
import com.android.bangtai.chat.net.PacketListener;
import com.android.bangtai.chat.net.ProtobufConnection;
import com.android.bangtai.chat.net.packet.MUCJoinRoomPacket;
import com.android.bangtai.chat.net.packet.MUCLevelRoomPacket;
import com.android.bangtai.chat.net.packet.MUCSendGiftPacket;
import com.android.bangtai.chat.net.packet.MUCSilenceUserPacket;
import com.android.bangtai.chat.net.packet.MucAddToBlacklistPacket;
import com.android.bangtai.server.chat.protocol.MUCMessagePacket;
import com.android.bangtai.server.chat.protocol.Packet;
import com.android.bangtai.server.chat.protocol.ResultCode;
import com.android.bangtai.server.chat.protocol.SystemPacket;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

public class MucRoom {
	/**
	 * 房间内的用户，以昵称为键
	 */
	private final Map<String, MUCUser> occupantsMap = new ConcurrentHashMap<String, MUCUser>();

	/**
	 * The copy-on-write set lets dispatch iterate over a snapshot, so listeners can be added or
	 * removed during delivery; adding the same listener twice keeps one entry.
	 */
	private final Set<MUCMessageListener> messageListeners = new CopyOnWriteArraySet<MUCMessageListener>();

	private ProtobufConnection connection;

	/**
	 * Compared with equals in the message filter, so two separately boxed Integers with the same
	 * value still match.
	 */
	private Integer roomID;
	// 保证不被调用两次
	private boolean isJoined;
	/**
	 * Assigned on each successful join; the same instance is later passed to
	 * removeSyncPacketListener when leaving, exiting or being blacklisted.
	 */
	private PacketListener packetListener;
	private MUCRoomUserListener mucRoomUserListener;
	private MUCRoomStateListener mucRoomStateListener;
        private MucGiftListener mucGiftListener;
	//----------------------------------------------------------------------
	public MucRoom(ProtobufConnection conn, Integer roomID) {
		this.connection = conn;
		this.roomID = roomID;

	}

	/**
	 * 加入聊天室
	 * @exception NotConnectedException  
	 * @exception MUCRoomException  
	 */
	public synchronized void joinRoom()
			throws NotConnectedException, MUCRoomException {
		// A second join throws before anything is sent to the server.
		if (isJoined) {
			throw new MUCRoomException("已经加入到该房间");
		}

		MUCJoinRoomPacket joinRequest = new MUCJoinRoomPacket(roomID);
		SystemPacket joinResponse;

		// Both connection failures are rethrown wrapped in MUCRoomException.
		try {
			// 发送同步数据包
			joinResponse = (SystemPacket)connection.sendSYNCPacket(joinRequest);
		} catch (NotConnectedException e) {
			throw new MUCRoomException(e);
		} catch (ProtobufException e) {
			throw new MUCRoomException(e);
		}

		// 应该是 long 类型+枚举的组合来判断，这样= 的比较就会更加准确
		if (joinResponse.getResponseCode() != ResultCode.SUCCESS) {
			// On any non-success code the method throws before a listener is registered and
			// isJoined stays false, so joinRoom can be called again.
			throw new MUCRoomException("服务器响应错误 错误码：" + joinResponse.getResponseCode());
		}
		
			packetListener = new PacketListener() {
				@Override
				public void processPacket(Packet packet) throws NotConnectedException {
					// 包监听器，这里处理“群聊消息”，分发给所有 MUCMessageListener
					for (MUCMessageListener messageListener : messageListeners) {
						System.out.println("----------packet type="+packet.getPacketType()+"  from="+packet.getFrom());
						// The cast holds because the filter below admits only MUCMessagePacket; an
						// exception from one listener ends delivery of that packet to the
						// listeners after it.
						messageListener.processMessage((MUCMessagePacket)packet);
					}
				}
			};
			// 注册监听器，只接收本房间的群聊消息
			connection.addSyncPacketListener(packetListener, new PacketFilter() {

				@Override
				public boolean accept(Packet packet) {
					boolean result = false;
					if (packet instanceof MUCMessagePacket) {
						MUCMessagePacket mucMessage = (MUCMessagePacket)packet;
						// For a packet with room 1000 and this room 1000, result is true; any
						// other room ID, such as 1001, gives false and the packet is not delivered
						// here.
						result = mucMessage.getRoomID().equals(MucRoom.this.roomID);
					}
					return result;
				}
			});
		// Set only after the listener is registered, so a failure at any earlier step leaves the
		// room not joined.
		isJoined = true;
	}

	/**
	 * 离开聊天室，并清空房间内用户和消息监听器
	 * @exception NotConnectedException  
	 * @exception MUCRoomException  
	 */
	public synchronized void leave()
			throws NotConnectedException, MUCRoomException {
		// Leaving a room that was never joined, or already left, throws without contacting the
		// server.
		if (!isJoined) {
			throw new MUCRoomException("没有加入到该房间");
		}

		MUCLevelRoomPacket leaveRequest = new MUCLevelRoomPacket(roomID);
		SystemPacket leaveResponse;

		try {
			// 发送同步数据包
			leaveResponse = (SystemPacket)connection.sendSYNCPacket(leaveRequest);
		} catch (NotConnectedException e) {
			throw new MUCRoomException(e);
		} catch (ProtobufException e) {
			throw new MUCRoomException(e);
		}

		// 应该是 long 类型+枚举的组合来判断
		if (leaveResponse.getResponseCode() != ResultCode.SUCCESS) {
			// On a failed reply the room stays joined and its listener and occupants are kept.
			throw new MUCRoomException("服务器响应错误 错误码：" + leaveResponse.getResponseCode());
		}
		
		
		// The listener is removed before the maps are cleared; because message listeners are
		// cleared too, callers must add them again after rejoining.
		connection.removeSyncPacketListener(packetListener);
		occupantsMap.clear();
		messageListeners.clear();
		isJoined = false;
	}

	/**
	 * 连接关闭时离开聊天室：只发送离开包，不等待响应，并清空房间状态
	 */
	void exit() {
		// Does nothing when not joined, so calling it twice or after leave has no effect.
		if (isJoined) {
			try {
				// Sends without waiting for a reply; any exception is swallowed so the local state
				// below is still cleared.
				connection.sendPacket(new MUCLevelRoomPacket(roomID));
			} catch (Exception e) {
				// 连接已断开，服务器会自行移除该用户
			}
			connection.removeSyncPacketListener(packetListener);
			occupantsMap.clear();
			messageListeners.clear();
			isJoined = false;
		}
	}

	/**
	 * 添加消息监听器，接收新消息
	 * @param listener MUCMessageListener
	 * @return boolean
	 */
	public boolean addMessageListener(MUCMessageListener listener) {
		// Returns false when the listener is already registered.
		return messageListeners.add(listener);
	}

	/**
	 * 移除消息监听器
	 * @param listener MUCMessageListener
	 * @return boolean
	 */
	public boolean removeMessageListener(MUCMessageListener listener) {
		return messageListeners.remove(listener);
	}

	/**
	 * 返回聊天室内所有用户的昵称List
	 * @return List<String>
	 */
	public List<String> getOccupants() {
		// Returns a copy, so later joins and leaves do not change the list; its order follows map
		// iteration, not join order.
		return Collections.unmodifiableList(new ArrayList<String>(occupantsMap.keySet()));
	}

	/**
	 * 发送群聊消息
	 * @param text 消息内容
	 * @throws NotConnectedException
	 */
	public void sendMessage(String text) throws NotConnectedException {
		// Sent without waiting for a reply, with the connection's token as sender.
		MUCMessagePacket message = new MUCMessagePacket(text);
		message.setRoomID(roomID);
		message.setFrom(connection.getToken());

		try {
			connection.sendPacket(message);
		} catch (ProtobufException e) {
			// Serialization failures surface to the caller as NotConnectedException with the
			// original as cause.
			throw new NotConnectedException("消息发送失败", e);
		}
	}
	/**
	 * 向指定的房间内用户发送私聊消息
	 * @param targetToken
	 * @param text
	 * @throws NotConnectedException
	 */
	public void sendP2PMessage(String targetToken, String text) throws NotConnectedException {
		// Same path as sendMessage, but the packet is flagged private and addressed to
		// targetToken.
		MUCMessagePacket p2pMessage = new MUCMessagePacket(text, true,targetToken);
		p2pMessage.setRoomID(roomID);
		p2pMessage.setFrom(connection.getToken());
		try {
			connection.sendPacket(p2pMessage);
		} catch (ProtobufException e) {
			throw new NotConnectedException("消息发送失败", e);
		}
	}

	public Integer getRoomID() {
		return roomID;
	}

	//---------------------------------------------------------------------
	public void process(Packet packet) {
		if(packet instanceof SystemPacket) {
			process((SystemPacket) packet);
		}
	}
	private void process(SystemPacket systemPacket) {
		// A null or unknown "oper" matches no branch and the packet is ignored.
		String oper = systemPacket.getSingleStringValue("oper");

		if ("sendCurrentUser".equals(oper)) {
			processCurrentUserPacket(systemPacket);
		} else if ("newUser".equals(oper)) {
			processNewUserPacket(systemPacket);
		} else if ("userLeave".equals(oper)) {
			processUserLeavePacket(systemPacket);
		} else if ("silenceUser".equals(oper)) {
			processSilenceUserPacket(systemPacket);
		} else if ("addToBlacklist".equals(oper)) {
			processAddToBlacklistPacket(systemPacket);
		} 
	}

	/**
	 * 处理服务器通知刚刚加入到该房间的用户
	 * 当前房间内用户
	 * @param systemPacket SystemPacket
	 */
	private void processCurrentUserPacket(SystemPacket systemPacket) {
		List<String> tokens = systemPacket.getStringValues("token");
		List<String> nicknames = systemPacket.getStringValues("nick");

		// Tokens and nicknames are paired by index, so unequal list lengths throw into the caller.
		if (tokens.size() != nicknames.size()) {
			throw new IllegalStateException("服务器响应数据错误：" + systemPacket);
		}

		int size = tokens.size();
		for (int i = 0; i < size; ++i) {
			// For tokens [a, b] and nicks [x, y], this adds x mapped to user (a, x) and y mapped
			// to user (b, y); no user listener is notified for these entries.
			MUCUser mucUser = new MUCUser(tokens.get(i), nicknames.get(i));
			// Keyed by nickname, so a user whose nickname is already present replaces the earlier
			// entry.
			occupantsMap.put(mucUser.getNickname(), mucUser);
		}
	}

	/**
	 * 新用户进入，服务器通知所有用户
	 * @param systemPacket SystemPacket
	 */
	private void processNewUserPacket(SystemPacket systemPacket) {
		String nick = systemPacket.getSingleStringValue("nick");
		String token = systemPacket.getSingleStringValue("token");
		
		MUCUser newUser = new MUCUser(token, nick);
		// Replaces any existing entry with the same nickname, and the listener is notified each
		// time.
		occupantsMap.put(nick, newUser);
		// 通知 加入房间
		if (mucRoomUserListener != null) {
			mucRoomUserListener.joinRoom(newUser);
		}
	}

	/**
	 * 有用户退出，服务器通知所有用户
	 * @param systemPacket SystemPacket
	 */
	private void processUserLeavePacket(SystemPacket systemPacket) {
		String nick = systemPacket.getSingleStringValue("nick");
		// Removal is by nickname only; the token is not checked.
		MUCUser leaveUser = occupantsMap.remove(nick);
		// 如果没有用户名一一对应，为什么会发生，但是确实可能发生
		if (leaveUser != null) {
			// 通知 离开房间
			if (mucRoomUserListener != null) {
				mucRoomUserListener.leaveRoom(leaveUser);
			}
		}
	}
	/**
	 * 被禁言
	 * @param systemPacket SystemPacket
	 */
	private void processSilenceUserPacket(SystemPacket systemPacket) {
		String operToken = systemPacket.getSingleStringValue("token");
		// 通知 被操作的对象是自己
		if (mucRoomStateListener != null) {
			// Only notifies; occupants, listeners and the joined flag are left unchanged.
			mucRoomStateListener.onSilenced("你被："+operToken+"禁言了");
		}
	}
	/**
	 * 被拉黑
	 * @param systemPacket SystemPacket
	 */
	private void processAddToBlacklistPacket(SystemPacket systemPacket) {
		String operToken = systemPacket.getSingleStringValue("token");
		// 通知 被操作的对象是自己
		if (mucRoomStateListener != null) {
			mucRoomStateListener.onAddToBlacklist("你被："+operToken+"拉入了黑名单");
		}
		// 客户端清空房间状态，因为已经不能加入了
		connection.removeSyncPacketListener(packetListener);
		occupantsMap.clear();
		messageListeners.clear();
		isJoined = false;
	}
	/**
	 * 注册房间中用户的变更情况(注意：需要在加入到房间之前注册，否则进入房间的时候的用户情况，将得不到通知)
	 * @param mucRoomUserListener	监听器
	 */
	public void registMUCRoomUserListener(MUCRoomUserListener mucRoomUserListener) {
		// Holds one listener at a time; a new registration replaces the previous one and null
		// turns notifications off.
		this.mucRoomUserListener = mucRoomUserListener;
	}
	/**
	 * 注册客户端的变更情况(禁言和拉黑的通知)
	 * @param mucRoomStateListener	监听器
	 */
	public void registMUCRoomStateListener(MUCRoomStateListener mucRoomStateListener) {
		this.mucRoomStateListener = mucRoomStateListener;
	}
	/**
	 * 注册收到或者发出送礼物消息时的回调
	 * @param mucGiftListener	监听器
	 */
	public void registMucGiftListener(MucGiftListener mucGiftListener) {
		this.mucGiftListener = mucGiftListener;
	}
	/**
	 * 是否已经加入此房间
	 * @return true 表示已加入
	 */
	public boolean isJoined() {
		return isJoined;
	}
	/**
	 * 同步等待禁言
	 * @param token			被禁言的目标
	 * @param memo			禁言原因，备注
	 * @param time			禁言持续时间
	 * @return				成功返回 true
	 * @throws MUCRoomException
	 */
	public boolean silenceUser(String token, String memo, long time) throws MUCRoomException {
		// Sent whether or not this room is joined.
		MUCSilenceUserPacket silencePacket = new MUCSilenceUserPacket(roomID, token, memo, time);
		SystemPacket silenceResponse;
		try {
			// 发送同步数据包
			silenceResponse = (SystemPacket)connection.sendSYNCPacket(silencePacket);
		} catch (NotConnectedException e) {
			throw new MUCRoomException(e);
		} catch (ProtobufException e) {
			throw new MUCRoomException(e);
		}

		// 应该是 long 类型+枚举的组合来判断
		if (silenceResponse.getResponseCode() != ResultCode.SUCCESS) {
			throw new MUCRoomException("服务器响应错误 错误码：" +
										silenceResponse.getResponseCode()
										+ " msg:" + silenceResponse.getMessage());
		}
    	// Failure is reported only by exception, so this method returns true whenever it returns.
    	return true;
	}
	/**
	 * 同步等待加入到黑名单
	 * @param token			加入到黑名单的目标
	 * @return				成功返回 true
	 * @throws MUCRoomException
	 */
	public boolean addUserToBlacklist(String token) throws MUCRoomException {

		// Sent whether or not this room is joined; the reply is checked the same way as in
		// silenceUser.
		MucAddToBlacklistPacket addToBlacklistPacket = new MucAddToBlacklistPacket(roomID, token);
		SystemPacket addToBlacklistResponse;
		try {
			// 发送同步数据包
			addToBlacklistResponse = (SystemPacket)connection.sendSYNCPacket(addToBlacklistPacket);
		} catch (NotConnectedException e) {
			throw new MUCRoomException(e);
		} catch (ProtobufException e) {
			throw new MUCRoomException(e);
		}

		// 应该是 long 类型+枚举的组合来判断
		if (addToBlacklistResponse.getResponseCode() != ResultCode.SUCCESS) {
			throw new MUCRoomException("服务器响应错误 错误码：" +
					addToBlacklistResponse.getResponseCode()
					+ " msg:" + addToBlacklistResponse.getMessage());
		}
		return true;
	}
        
        
        /**
         * 通知 用户接收到送礼物
         * @param giftID 礼物ID
         * @param roomID 房间号
         * @param userID 用户ID
         * @param nickName 用户昵称
         * @param showCount 显示次数
         */
		public void processRecvGift(int giftID, int roomID, long userID, String nickName, int showCount) {
		    // Forwards the values unchanged; with no gift listener registered the notice is
		    // dropped.
		    if (mucGiftListener != null) {
		        mucGiftListener.processRecvGift(giftID, roomID, userID, nickName, showCount);
		    }
		}

		/**
		 * 发送送礼物消息
		 * @param roomID 房间号
		 * @param giftID 礼物ID
		 * @param count 送的次数（连击）
		 */
		public void sendGiftMess(Integer roomID, Integer giftID, Integer count) throws NotConnectedException {
		    // The packet uses the roomID argument, which need not equal this room's ID.
		    MUCSendGiftPacket message = new MUCSendGiftPacket(roomID, giftID, count);
		    message.setFrom(connection.getToken());
		    SystemPacket sendmessResponse;
		    try {
		        // Blocks for the server reply; a ProtobufException becomes NotConnectedException,
		        // while a NotConnectedException from the send reaches the caller directly.
		        sendmessResponse = (SystemPacket)connection.sendSYNCPacket(message);
		    } catch (ProtobufException e) {
		        throw new NotConnectedException("消息发送失败", e);
		    }

		    // 送礼物成功：0;余额不足：6;其余为失败
		    if (sendmessResponse.getResponseCode() == 0) {
		        if (mucGiftListener != null) {
		            // The reply's "count" value is passed as the listener's second argument.
		            mucGiftListener.sendGiftSucc(giftID,sendmessResponse.getSingleIntValue("count"));
		        }
		    } else if (sendmessResponse.getResponseCode() == 6) {
		        if (mucGiftListener != null) {
		            mucGiftListener.askRecharge();
		        }
		    } else  {
		        // Every other code, such as 3, ends here; with no gift listener registered the
		        // result is dropped.
		        if (mucGiftListener != null) {
		            mucGiftListener.sendGiftFail();
		        }
		    }
		}
}
