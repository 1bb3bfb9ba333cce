package com.android.bangtai.chat.service.muc;

/**
 * Notified of occupant changes after the initial occupant list, which arrives without callbacks.
 */
public interface MUCRoomUserListener {
	/**
	 * 当有用户加入聊天室时，将调用该方法
	 * @param mucuser 							新进入房间的用户
	 */
	public void joinRoom(MUCUser mucuser) ;

	/**
	 * 当有用户退出聊天室时，将调用该方法
	 * @param mucuser							退出聊天室的用户
	 */
	public void leaveRoom(MUCUser mucuser); 
}
