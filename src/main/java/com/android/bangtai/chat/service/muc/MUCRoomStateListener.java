package com.android.bangtai.chat.service.muc;

/**
 * Notified when this client is silenced or blacklisted in a room; no listener means the notice is
 * dropped.
 */
public interface MUCRoomStateListener {
	/**
	 * 当客户端被管理员禁言时将调用该方法
	 * @param msg 禁言提示
	 */
	public void onSilenced(String msg);
	/**
	 * 当客户端被拉入黑名单时将调用该方法
	 * @param msg 拉黑提示
	 */
	public void onAddToBlacklist(String msg);
}
