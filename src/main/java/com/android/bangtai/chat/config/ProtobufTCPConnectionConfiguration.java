/*
 * Holds the values a chat connection reads: server host and port plus two timeouts. Host starts
 * null and port 0 until their setters run; both timeouts start at 10000.
 */
package com.android.bangtai.chat.config;

/**
 * 连接配置：服务器地址、端口、连接超时和数据包响应超时（毫秒）
 */
public class ProtobufTCPConnectionConfiguration {

	private String serverHost;

	private int serverPort;

	/**
	 * 10000 ms is 10 seconds; this one is an int, while the reply timeout is a long.
	 */
	private int connectionTimeout = 10000;

	private long packetReplyTimeout = 10000;

	public String getServerHost() {
		return serverHost;
	}

	public void setServerHost(String serverHost) {
		this.serverHost = serverHost;
	}

	public int getServerPort() {
		return serverPort;
	}

	public void setServerPort(int serverPort) {
		this.serverPort = serverPort;
	}

	public int getConnectionTimeout() {
		return connectionTimeout;
	}

	public void setConnectionTimeout(int connectionTimeout) {
		this.connectionTimeout = connectionTimeout;
	}

	public long getPacketReplyTimeout() {
		return packetReplyTimeout;
	}

	public void setPacketReplyTimeout(long packetReplyTimeout) {
		this.packetReplyTimeout = packetReplyTimeout;
	}
}
