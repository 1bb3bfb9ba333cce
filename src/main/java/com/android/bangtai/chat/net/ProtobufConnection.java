package com.android.bangtai.chat.net;

import com.android.bangtai.chat.exception.NotConnectedException;
import com.android.bangtai.chat.exception.ProtobufException;
import com.android.bangtai.chat.filter.PacketFilter;
import com.android.bangtai.chat.handler.SystemHandler;
import com.android.bangtai.chat.service.muc.MUCService;
import com.android.bangtai.server.chat.protocol.Packet;

import java.io.IOException;

/**
 * Client connection to the chat server: sending packets, collecting replies, system handlers and
 * login.
 */
public interface ProtobufConnection
{
	/**
	 * 连接到指定的server
	 * 
	 * @throws IOException
	 * @throws ProtobufException
	 */
	public void connect() throws IOException, ProtobufException;

	/**
	 * 断开连接
	 */
	public void disconnect();
	
	/**
	 * Disconnects with a reason; the close handler passes the server-supplied message here.
	 */
	public void disconnect(String reason);

	/**
	 * 发送packet
	 * 
	 * @param packet
	 * @throws NotConnectedException
	 * @throws ProtobufException
	 */
	public void sendPacket(Packet packet) throws NotConnectedException, ProtobufException;

	/**
	 * 同步发送packet
	 * 
	 * @param packet
	 * @return
	 * @throws NotConnectedException
	 * @throws ProtobufException
	 */
	public Packet sendSYNCPacket(Packet packet) throws NotConnectedException, ProtobufException;

	/**
	 * 创建一个packetCollector， 但不发送packet。 如果需要发送packet，使用
	 * createPacketCollectorAndSend()方法
	 * 
	 * @param packetfiler
	 * @return
	 */
	public PacketCollector createPacketCollector(PacketFilter packetfiler);

	/**
	 * 创建一个packetCollector, 并立即发送packet
	 * 
	 * @param packet
	 * @return
	 * @throws NotConnectedException
	 * @throws ProtobufException 
	 */
	public PacketCollector createPacketCollectorAndSend(Packet packet) throws NotConnectedException, ProtobufException;

	/**
	 * 去除packetcollector, 该方法一般由PacketCollector调用。
	 * 
	 * @param packetCollector
	 */
	public void removePacketCollector(PacketCollector packetCollector);

	/**
	 * 注册一个系统消息的处理器
	 * 
	 * @param systemHandler
	 */
	public void registerSystemPacketHandler(SystemHandler systemHandler);

	/**
	 * 注册一个同步包监听器，所有到达的包都将经过 packet filter ，符合的packet将被同步的交给packet
	 * listener进行处理。
	 * 
	 * @param packetListener
	 * @param packetFilter
	 */
	public void addSyncPacketListener(PacketListener packetListener, PacketFilter packetFilter);

	/**
	 * 删除packet listener
	 * 
	 * @param packetListener
	 */
	public void removeSyncPacketListener(PacketListener packetListener);

	/**
	 * 进行登陆。如果使用匿名登陆，使用
	 * anonymousLogin()或者anonymousLogin(String resrouce)方法
	 * 
	 * @param token
	 *            用户的登陆令牌
	 * @throws IOException
	 * @throws ProtobufException
	 * @throws NotConnectedException
	 */
	public void login(String token) throws IOException, ProtobufException, NotConnectedException;

	/**
	 * 进行登陆。
	 * 
	 * @param token
	 *            用户的登陆令牌
	 * @param resource
	 *            资源
	 * @throws IOException
	 * @throws ProtobufException
	 * @throws NotConnectedException
	 */
	public void login(String token, String resource) throws IOException, ProtobufException, NotConnectedException;

	/**
	 * 匿名登陆
	 * 
	 * @throws IOException
	 * @throws ProtobufException
	 * @throws NotConnectedException
	 */
	public void anonymousLogin() throws IOException, ProtobufException, NotConnectedException;

	/**
	 * 以指定resource匿名登陆
	 * 
	 * @param resource
	 *            匿名登陆的资源
	 * @throws IOException
	 * @throws ProtobufException
	 * @throws NotConnectedException
	 */
	public void anonymousLogin(String resource) throws IOException, ProtobufException, NotConnectedException;

	/**
	 * 判断是否已经连接
	 * 
	 * @return
	 */
	public boolean isConnected();

	/**
	 * 返回true， 表示是匿名用户
	 * 
	 * @return
	 */
	public boolean isAnonymous();

	/**
	 * 返回登陆所使用的令牌
	 * 
	 * @return 登陆令牌
	 */
	public String getToken();

	/**
	 * 返回登陆客户的资源名。
	 * 
	 * @return 登陆的资源名
	 */
	public String getResource();

	public String getHeadImage();
	
	/**
	 * Default wait in milliseconds used by PacketCollector.nextResult().
	 */
	public long getPacketReplyTimeout();

	/**
	 * 获取多人聊天服务
	 * 
	 * @return
	 */
	public MUCService getMUCService() throws NotConnectedException;

	/**
	 * 获取与服务器连接的server
	 * @return
	 */
	String getConnectionServerHost();
	
	/**
	 * 获取与服务器连接的端口
	 * @return
	 */
	int getConnectionServerPort();

}
