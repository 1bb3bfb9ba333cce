/*
 * Runs a client chat connection that exchanges length-prefixed protobuf packets over TCP, first
 * with a login server and then with the connection server that server assigns. login and
 * anonymousLogin send a LoginPacket to the configured server and wait for the reply. On success
 * they instantly shut that socket and record the assigned host, port and CID.
 * loginConnectionServer then connects to the assigned server and logs in with the CID. Each
 * connect starts a reader thread and a writer thread. The reader decodes incoming packets and
 * hands them, one at a time, to ListenerNotification, which feeds system handlers, collectors and
 * filtered listeners. The writer encodes queued packets, and shutdown stops both threads and
 * remembers a past login so the next connect logs in again.
 */
package com.android.bangtai.chat.net.tcp;

import com.android.bangtai.chat.config.Constant;
import com.android.bangtai.chat.config.ProtobufTCPConnectionConfiguration;
import com.android.bangtai.chat.exception.NotConnectedException;
import com.android.bangtai.chat.exception.ProtobufException;
import com.android.bangtai.chat.filter.PacketFilter;
import com.android.bangtai.chat.filter.PacketIDFilter;
import com.android.bangtai.chat.handler.CloseConnectionHandler;
import com.android.bangtai.chat.handler.GiftHandler;
import com.android.bangtai.chat.handler.HeartBreakHandler;
import com.android.bangtai.chat.handler.SystemHandler;
import com.android.bangtai.chat.net.PacketCollector;
import com.android.bangtai.chat.net.PacketListener;
import com.android.bangtai.chat.net.ProtobufConnection;
import com.android.bangtai.chat.net.ProtobufConnectionListener;
import com.android.bangtai.chat.net.packet.LoginPacket;
import com.android.bangtai.chat.service.muc.MUCService;
import com.android.bangtai.chat.util.ArrayBlockingQueueWithShutdown;
import com.android.bangtai.chat.util.Async;
import com.android.bangtai.chat.util.BoundedThreadPoolExecutor;
import com.android.bangtai.server.chat.protocol.CFZNPacket;
import com.android.bangtai.server.chat.protocol.CID;
import com.android.bangtai.server.chat.protocol.Packet;
import com.android.bangtai.server.chat.protocol.PacketDecoderFormater;
import com.android.bangtai.server.chat.protocol.PacketEncoderFormater;
import com.android.bangtai.server.chat.protocol.ProtobufBufferParser;
import com.android.bangtai.server.chat.protocol.ProtocolException;
import com.android.bangtai.server.chat.protocol.ResultCode;
import com.android.bangtai.server.chat.protocol.SystemPacket;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.net.SocketFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * protobuf协议版本的tcp连接对象
 */
public class ProtobufTCPConnection implements ProtobufConnection {

	private static final Logger logger = LoggerFactory.getLogger(ProtobufTCPConnection.class);

	/**
	 * Supplies the login server host and port used by connect(), the socket connect timeout and
	 * the packet reply timeout.
	 */
	private ProtobufTCPConnectionConfiguration config;

	/**
	 * 保存当前账户的昵称
	 */
	private String nickname;

	/**
	 * 保存当前账户的头像地址
	 */
	private String headImage;

	/**
	 * 是否匿名登录
	 */
	private boolean isAnonymous;

	/**
	 * 是否处于登录服务器的登录阶段
	 */
	private boolean isProcessLoginServer;

	/**
	 * 是否关闭Socket
	 */
	private volatile boolean socketClosed = false;

	/**
	 * 是否立即关闭（不再发送队列中剩余的数据包）
	 */
	private volatile boolean instantShutdown;

	/**
	 * 分配到的连接服务器主机
	 */
	private String connectionServerHost;

	/**
	 * 分配到的连接服务器端口
	 */
	private int connectionServerPort;

	/**
	 * 分配到的第一个Token
	 */
	private String token;

	/**
	 * 分配的第二个用户标识
	 */
	private CID cid;

	/**
	 * 用户登录资源标识
	 */
	private String resource;

	/**
	 * 包收集类集合
	 */
	private final Collection<PacketCollector> collectors = new ConcurrentLinkedQueue<PacketCollector>();

	/**
	 * 系统类型数据包处理程序
	 */
	private final Map<String, SystemHandler> systemHandlers = new ConcurrentHashMap<String, SystemHandler>();

	/**
	 * 异步处理监听器
	 */
	private final Map<PacketListener, ListenerWrapper> syncRecvListeners = new LinkedHashMap<PacketListener, ListenerWrapper>();

	/**
	 * 连接Socket
	 */
	private Socket socket;

	/**
	 * 包读入器对象
	 */
	private ProtobufPacketReader protobufReader;

	/**
	 * 包写出器对象
	 */
	private ProtobufPacketWriter protobufWriter;

	/**
	 * 输出的字节流
	 */
	private OutputStream writer;

	/**
	 * 读入的字节流
	 */
	private InputStream reader;

	/**
	 * MUC群聊室服务类
	 */
	private MUCService mucService;

	/**
	 * 是否通过Token成功登录过一次（登录成功以后断线重连时重新执行Token登录）
	 */
	private boolean wasAuthenticated = false;

	/**
	 * 是否已经登录成功到连接服务器上
	 */
	private boolean authenticated = false;

	/**
	 * 是否已连接到服务器上
	 */
	private boolean connected = false;

	/**
	 * 连接状态监视对象集合
	 */
	protected final Set<ProtobufConnectionListener> connectionListeners = new CopyOnWriteArraySet<ProtobufConnectionListener>();

	private static final int QUEUE_SIZE = 500;

	/**
	 * 数据包读取线程池
	 */
	private BoundedThreadPoolExecutor executorService = new BoundedThreadPoolExecutor(1, 1, 0L,
			TimeUnit.SECONDS, 100, new ThreadFactory() {

		private int count = 0;

		@Override
		public Thread newThread(Runnable runnable) {
			Thread thread = new Thread(runnable);
			thread.setName("Incoming Processor-" + (count++));
			// Daemon threads, so a connection that was never shut down does not keep the JVM
			// running.
			thread.setDaemon(true);
			return thread;
		}
	});


	/**
	 * 异步监听器调用线程缓冲池
	 */
	private ExecutorService cachedExecutorService = Executors.newCachedThreadPool(new ThreadFactory() {

		private int count = 0;

		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r);
			thread.setName("Cached Executor-" + (count++));
			// Daemon for the same reason; these threads run the per-listener callbacks started by
			// asyncGo.
			thread.setDaemon(true);
			return thread;
		}
	});


	/**
	 * 通过配置类对象实例化链接对象
	 *
	 * @param config 配置类对象
	 */
	public ProtobufTCPConnection(ProtobufTCPConnectionConfiguration config) {
		this.config = config;
	}

	@Override
	public void connect() throws IOException, ProtobufException {
		// Always targets the configured login server; the assigned connection server is reached
		// only through the private overload called from loginConnectionServer.
		connect(config.getServerHost(), config.getServerPort());
	}

	private void connect(String host, int port) throws IOException, ProtobufException {
		// shutdown stops both pools whenever it is not in the login-server phase, so a later
		// connect recreates them; only executorService is tested, but both are rebuilt. Reusing
		// the old factories keeps the thread name counters running.
		if (executorService.isShutdown()) { /*断开后重新连接：重新创建关闭连接时关闭的线程池*/
			// One core and one maximum thread, so incoming packets are processed strictly in
			// arrival order.
			executorService = new BoundedThreadPoolExecutor(1, 1, 0L, TimeUnit.SECONDS, 100, executorService.getThreadFactory());
			cachedExecutorService = Executors.newCachedThreadPool(((ThreadPoolExecutor) cachedExecutorService).getThreadFactory());
		}
		SocketFactory socketFactory = SocketFactory.getDefault();
		socket = socketFactory.createSocket();
		// If this throws, connected stays false and initConnection never runs;
		// loginConnectionServer relies on that flag.
		socket.connect(new InetSocketAddress(host, port), config.getConnectionTimeout());
		// Must follow socket.connect, because it takes the streams from this socket and the new
		// reader and writer threads capture those streams when they start.
		initConnection();
		connected = true;
		socketClosed = false;

		for (ProtobufConnectionListener connectionListener : connectionListeners)
			connectionListener.connected();

		/*
		如果之前有登录成功的功能（token登录），则表示当前的应该是重连动作，重连时重新使用指定Token登录
		*/
		if (wasAuthenticated) {
			// Without clearing this, login(token) would reach loginConnectionServer, then connect,
			// see the flag again and log in recursively.
			wasAuthenticated = false; /*登录过程中连接到连接服务器时不再重复登录*/
			try {
				// Re-login uses the stored token, which after a successful login is the CID's
				// token, together with the default resource rather than the stored one.
				login(token);
				for (ProtobufConnectionListener connectionListener : connectionListeners)
					connectionListener.reconnectionSuccessful();
			} catch (NotConnectedException e) {
				// A ProtobufException from login propagates unchanged; the finally block restores
				// the flag either way, so a later connect tries to log in again.
				throw new IOException("重连自动登录失败", e);
			} finally {
				wasAuthenticated = true;
			}
		}
	}

	private void initConnection() throws IOException {
		initReaderAndWriter();
		protobufReader = new ProtobufPacketReader();
		protobufWriter = new ProtobufPacketWriter();
		protobufReader.init();
		protobufWriter.init();
		// shutdown clears systemHandlers, so each connect must register the built-in handlers
		// again.
		registHandlers();
	}

	/**
	 * 注册系统包处理回调方法
	 */
	private void registHandlers() {
		//关闭连接处理程序
		CloseConnectionHandler closeConnectionHandler = new CloseConnectionHandler(this);
		// Handlers are keyed by namespace; a later handler with the same namespace replaces the
		// earlier one.
		systemHandlers.put(closeConnectionHandler.getNamespace(), closeConnectionHandler);

		//心跳消息包处理程序
		HeartBreakHandler heartBreakService = new HeartBreakHandler();
		systemHandlers.put(heartBreakService.getNamespace(), heartBreakService);

		//MUC群聊存储服务
		mucService = new MUCService(this);
		// A new MUCService is built per connection, and GiftHandler is given this instance, so it
		// must be created afterwards.
		systemHandlers.put(mucService.getNamespace(), mucService);

		//礼物包处理程序
		GiftHandler giftHandler = new GiftHandler(mucService);
		systemHandlers.put(giftHandler.getNamespace(), giftHandler);


	}

	/**
	 * 从字节传输通道中获取字节输入流和字节输出流
	 *
	 * @throws IOException 获取输入输出流失败时抛出
	 */
	private void initReaderAndWriter() throws IOException {
		reader = socket.getInputStream();
		writer = socket.getOutputStream();
	}

	@Override
	public void login(String token)
			throws IOException, ProtobufException, NotConnectedException {
		// Uses the default resource from Constant.
		login(token, Constant.RESOURCE);
	}

	@Override
	public void login(String token, String resource)
			throws IOException, ProtobufException, NotConnectedException {
		if (token == null) {
			throw new NullPointerException();
		}

		// A second login while authenticated only logs a warning and returns normally, without an
		// exception.
		if (authenticated) {
			logger.warn("当前已经登录  无法再次执行登录操作");
		} else {
			// While this is true, shutdown(true) below neither stops the pools nor reports
			// connectionClosed, since the client is only switching servers.
			isProcessLoginServer = true;

			this.token = token;
			this.resource = resource;

			LoginPacket loginPacket = new LoginPacket(token, resource);
			// Blocks until the reply arrives; a missing reply surfaces as a ProtobufException from
			// sendSYNCPacket.
			SystemPacket response = (SystemPacket) sendSYNCPacket(loginPacket);
			int resultCode = response.getResponseCode();
			if (resultCode != ResultCode.SUCCESS) {
				isProcessLoginServer = false;
				throw new ProtobufException("登录失败 响应代码：" + resultCode, resultCode);
			} else {
				// Instant shutdown closes the login-server socket right here, without draining the
				// queue or sending a close packet. It also clears systemHandlers, which the next
				// connect registers again.
				shutdown(true);  /*如果是登录成功，则关闭与登录服务器的链接*/
				// The response object was already received, so reading it after the socket is
				// closed is fine.
				connectionServerHost = response.getSingleStringValue("ip");
				connectionServerPort = response.getSingleIntValue("port");
				cid = CID.parserCID(response.getSingleStringValue("cid"));
				logger.info("分配的连接服务器地址:" + connectionServerHost + " 端口：" + connectionServerPort);

				// From here on token holds the CID's token, and a later reconnect logs in with it.
				this.token = cid.getToken();/*执行分配到CID的登录后，重新设置Token存储字段*/
			}

			isProcessLoginServer = false;
			// Both flags are back to false here, so the connection-server login runs its full
			// path.
			loginConnectionServer();  //连接到连接服务器并且执行登录操作
		}
	}

	@Override
	public void anonymousLogin() throws IOException, ProtobufException, NotConnectedException {
		anonymousLogin(Constant.RESOURCE);
	}

	@Override
	public void anonymousLogin(String resource) throws IOException, ProtobufException, NotConnectedException {
		if (authenticated) {
			logger.warn("当前已经登录  无法再次执行登录操作");
		} else {
            /*匿名登录会获得一个临时的CID，再使用它登录到连接服务器*/
			isProcessLoginServer = true;

			this.token = "anonymous";
			this.resource = resource;

			// Built from the resource only, with no token.
			LoginPacket loginPacket = new LoginPacket(resource);
			SystemPacket response = (SystemPacket) sendSYNCPacket(loginPacket);
			int resultCode = response.getResponseCode();
			if (resultCode != ResultCode.SUCCESS) {
				isProcessLoginServer = false;
				throw new ProtobufException("登录失败 响应代码：" + resultCode, resultCode);
			} else {
				shutdown(true);  /*如果是登录成功，则关闭与登录服务器的链接*/
				connectionServerHost = response.getSingleStringValue("ip");
				connectionServerPort = response.getSingleIntValue("port");
				// Anonymous replies carry the CID under "anonymousCID" rather than "cid".
				cid = CID.parserCID(response.getSingleStringValue("anonymousCID"));
				this.token = cid.getToken();
				logger.info("分配的连接服务器地址:" + connectionServerHost + " 端口：" + connectionServerPort + " 分配的临时Token:" + token);
			}

			isProcessLoginServer = false;
			// Set before the connection-server login, so it stays true even if that login fails;
			// it is assigned nowhere else.
			isAnonymous = true;

			loginConnectionServer();  //连接到连接服务器并且执行登录操作
		}
	}


	private void loginConnectionServer() throws IOException, ProtobufException, NotConnectedException {
		if (token == null) {
			throw new NullPointerException();
		}
		if (authenticated) {
			logger.warn("当前已经登录  无法再次执行登录操作");
		} else {

			// A failed connect is only printed here. It is reported through the connected flag
			// checked below, which throws NotConnectedException.
			try {
				// connect runs initConnection and notifies connected(); in the login paths
				// wasAuthenticated is false here, so it does not re-login.
				connect(connectionServerHost, connectionServerPort); /*连接到分配的连接服务器上*/
			} catch (Exception e) {
				e.printStackTrace();
			}

			// A connect that failed leaves the connection unconnected, which is turned into
			// NotConnectedException here.
			if (!connected) {
				// For example, an unreachable assigned host makes socket.connect throw, connected
				// stays false, and the caller gets this exception.
				throw new NotConnectedException("连接到连接服务器失败");
			}

			// The connection server is logged into with the CID obtained from the login server.
			LoginPacket loginPacket = new LoginPacket(cid);
			SystemPacket response = (SystemPacket) sendSYNCPacket(loginPacket);
			int resultCode = response.getResponseCode();
			if (resultCode != ResultCode.SUCCESS) {
				throw new ProtobufException("登录失败 响应代码：" + resultCode, resultCode);
			} else {
				logger.info("登录到连接服务器成功");
				// shutdown later copies this into wasAuthenticated, which turns on automatic
				// re-login at the next connect.
				authenticated = true;
				this.nickname = response.getSingleStringValue("nickname");
				this.headImage = response.getSingleStringValue("headImage");
			}

			// Reached only on success; a failed response throws above, before any listener is
			// told.
			for (ProtobufConnectionListener connectionListener : connectionListeners)
				connectionListener.authenticated();
		}
	}

	public String getNickname() {
		return nickname;
	}

	@Override
	public String getConnectionServerHost() {
		return connectionServerHost;
	}

	@Override
	public int getConnectionServerPort() {
		return connectionServerPort;
	}

	@Override
	public String getToken() {
		return token;
	}

	@Override
	public void sendPacket(Packet packet) throws NotConnectedException {
		// After shutdown protobufWriter is null, so packets sent before the next connect are
		// dropped silently. A running writer that is already shutting down throws
		// NotConnectedException instead.
		if (protobufWriter != null && packet != null) {
			protobufWriter.sendStreamPacket(packet);
		}
	}

	@Override
	public PacketCollector createPacketCollectorAndSend(Packet packet) throws NotConnectedException, ProtobufException {
		// The collector is added before sending, so a reply that arrives immediately cannot be
		// missed; it matches on this packet's ID.
		PacketCollector collector = new PacketCollector(this, new PacketIDFilter(packet.getPacketID()));
		collectors.add(collector);
		sendPacket(packet);
		return collector;
	}

	@Override
	public void addSyncPacketListener(PacketListener packetListener, PacketFilter packetFilter) {
		if (packetListener == null) {
			throw new NullPointerException();
		}
		ListenerWrapper wrapper = new ListenerWrapper(packetListener, packetFilter);
		// LinkedHashMap is not thread-safe, so every access, including the copy in
		// ListenerNotification, holds this lock. Adding the same listener again replaces its
		// wrapper but keeps its original position.
		synchronized (syncRecvListeners) {
			syncRecvListeners.put(packetListener, wrapper);
		}
	}

	@Override
	public void removeSyncPacketListener(PacketListener packetListener) {
		synchronized (syncRecvListeners) {
			syncRecvListeners.remove(packetListener);
		}
	}

	@Override
	public PacketCollector createPacketCollector(PacketFilter packetFilter) {
		// The collector stays in collectors and receives packets until it is removed through
		// removePacketCollector.
		PacketCollector collector = new PacketCollector(this, packetFilter);
		collectors.add(collector);
		return collector;
	}

	@Override
	public Packet sendSYNCPacket(Packet packet) throws NotConnectedException, ProtobufException {
		PacketCollector collector = createPacketCollectorAndSend(packet);
		// A null result is treated as no reply in time.
		Packet response = collector.nextResult();
		// Cancelled before the null check, so the collector is cancelled whether or not a reply
		// arrived.
		collector.cancel();
		if (response == null) {
			// The socket's closed state is included so a plain timeout can be told apart from a
			// connection that was already closed.
			throw new ProtobufException("Response timeout:" + socket.isClosed());
		}
		return response;
	}

	@Override
	public void removePacketCollector(PacketCollector collector) {
		collectors.remove(collector);
	}

	@Override
	public long getPacketReplyTimeout() {
		return config.getPacketReplyTimeout();
	}

	/**
	 * 断开与服务器的连接，等待数据包发送队列为空才会执行关闭 不会抛出任何异常
	 */
	@Override
	public void disconnect() {
		// With instant false, the writer thread sends the remaining queue and a close packet, then
		// closes the stream, and with it the socket.
		shutdown(false);
	}

	@Override
	public void disconnect(String msg) {
		// Same as disconnect(), but listeners receive msg through connectionClosed(msg).
		shutdown(false, msg);
	}

	@Override
	public boolean isConnected() {
		// Reflects the flag set after a successful connect and cleared by shutdown, not the
		// socket's own state.
		return connected;
	}

	@Override
	public MUCService getMUCService() throws NotConnectedException {
		// mucService is replaced on every connect, so a reference kept across a reconnect points
		// at the old instance.
		if (isConnected()) {
			return mucService;
		} else {
			throw new NotConnectedException();
		}
	}

	@Override
	public void registerSystemPacketHandler(SystemHandler systemHandler) {
		if (systemHandler == null)
			throw new NullPointerException();
		// Handlers added here are removed by the clear in shutdown and are not restored by
		// registHandlers on reconnect.
		systemHandlers.put(systemHandler.getNamespace(), systemHandler);
	}

	/**
	 * 关闭连接
	 *
	 * @param instant 是否立即退出（提前结束数据包发送线程）
	 */
	private void shutdown(boolean instant) {

		// Runs before the writer is shut down, so anything it sends can still reach the writer
		// queue.
		if (mucService != null)
			mucService.exitAllRoom();

		if (protobufReader != null) {
			// This only sets the reader's flag. Its thread stays in read until the socket closes,
			// and its error is then ignored because protobufReader no longer points to it.
			protobufReader.shutdown();
			protobufReader = null;
		}
		boolean writerCloses = false;
		if (protobufWriter != null) {
			protobufWriter.shutdown(instant);
			protobufWriter = null;
			// When the shutdown is not instant, the writer thread closes the socket itself after
			// draining, so closing it here would cut off those packets.
			writerCloses = !instant; /*不立即关闭时，由写出线程发送完队列中的数据包后关闭连接*/
		}
		// Set before the socket is closed, so the threads' error handlers see it when their reads
		// or writes fail.
		socketClosed = true;


		try {
			// If connect never created a socket, this throws NullPointerException, which the catch
			// below logs.
			if (!writerCloses)
				socket.close();
		} catch (Exception e) {
			logger.error("关闭与服务器的连接出现异常", e);
		}

		// In the login-server phase the pools are kept and listeners are not told, because a
		// connection to the assigned server follows at once.
		if (!isProcessLoginServer) {
			executorService.shutdown();
			cachedExecutorService.shutdown();
			/*告诉上层的监听，连接已经被关闭*/
			for (ProtobufConnectionListener connectionListener : connectionListeners)
				connectionListener.connectionClosed();
		}
		// Once true, the flag is never lowered here; only connect clears it, and only for the
		// length of its re-login.
		if (!wasAuthenticated)
			wasAuthenticated = authenticated;

		//注销系统类消息处理器
		systemHandlers.clear();

		//设置登录标志位
		authenticated = false;

		//设置连接标志位
		connected = false;

		//清理Reader和Writer
		reader = null;
		writer = null;
	}

	/**
	 * Same steps as shutdown(boolean), differing only in passing msg to connectionClosed(msg).
	 */
	private void shutdown(boolean instant, String msg) {
		if (mucService != null)
			mucService.exitAllRoom();

		if (protobufReader != null) {
			protobufReader.shutdown();
			protobufReader = null;
		}
		boolean writerCloses = false;
		if (protobufWriter != null) {
			protobufWriter.shutdown(instant);
			protobufWriter = null;
			writerCloses = !instant; /*不立即关闭时，由写出线程发送完队列中的数据包后关闭连接*/
		}
		socketClosed = true;


		try {
			if (!writerCloses)
				socket.close();
		} catch (Exception e) {
			logger.error("关闭与服务器的连接出现异常", e);
		}

		if (!isProcessLoginServer) {
			executorService.shutdown();
			cachedExecutorService.shutdown();
			/*告诉上层的监听，连接已经被关闭*/
			for (ProtobufConnectionListener connectionListener : connectionListeners)
				connectionListener.connectionClosed(msg);
		}
		if (!wasAuthenticated)
			wasAuthenticated = authenticated;

		//注销系统类消息处理器
		systemHandlers.clear();

		//设置登录标志位
		authenticated = false;

		//设置连接标志位
		connected = false;

		//清理Reader和Writer
		reader = null;
		writer = null;
	}


	/**
	 * Synchronized, and shutdown nulls both the reader and the writer, so when both threads fail,
	 * only the first call shuts down and notifies. Listeners then get connectionClosed() followed
	 * by connectionClosedOnError().
	 */
	private synchronized void notifyConnectionError(Exception e) {
		if ((protobufReader != null && !protobufReader.done) ||
				(protobufWriter != null && !protobufWriter.done())) {
			instantShutdown();
			for (ProtobufConnectionListener connectionListener : connectionListeners)
				connectionListener.connectionClosedOnError();
		}
	}

	public synchronized void instantShutdown() {
		shutdown(true);
	}

	public void addConnectionListener(ProtobufConnectionListener connectionListener) {
		// A null listener is ignored, and the set drops duplicates; the copy-on-write set lets
		// notification loops run while listeners are added or removed.
		if (connectionListener != null) {
			connectionListeners.add(connectionListener);
		}
	}

	public void removeConnectionListener(ProtobufConnectionListener connectionListener) {
		connectionListeners.remove(connectionListener);
	}

	protected class ProtobufPacketReader {

		/**
		 * Volatile because shutdown writes it from another thread.
		 */
		private volatile boolean done;

		private ProtobufBufferParser parser;

		private PacketDecoderFormater decoderFormater;

		protected void init() {
			parser = new ProtobufBufferParser(1024 * 1024);
			decoderFormater = new PacketDecoderFormater();
			done = false;
			// Async.go runs parsePackets under the given thread name.
			Async.go(new Runnable() {
				@Override
				public void run() {
					parsePackets();
				}
			}, "Protobuf Packet Reader");
		}

		protected void shutdown() {
			done = true;
		}

		private void parsePackets() {
			// Without the local copy, an old reader thread would start reading the new socket's
			// stream after a reconnect and compete with the new reader.
			final InputStream reader = ProtobufTCPConnection.this.reader; // 本连接的流，重连后字段会指向新连接
			try {
				byte[] buf = new byte[1024];
				// The inner loop has no exit other than an exception, so done is only checked on
				// entry; the thread ends when read fails or the stream ends.
				while (!done) {
					// 持续读取，直到流结束
					while (true) {
						int len = reader.read(buf, 0, buf.length);
						if (len == -1) {
							throw new IOException("服务器断开了连接");
						}
						// The parser receives exactly the bytes read; a 300-byte read into the
						// 1024-byte buffer yields a 300-byte array.
						byte[] data = new byte[len];
						System.arraycopy(buf, 0, data, 0, len);

						//将原始数据流写入到解析器中
						parser.read(data);

						//尝试着从解析器中获得完整对象数据
						CFZNPacket.Data[] messages = parser.getMessages();

						//判断当前是否解析出一个或者多个有效的数据包
						if (messages != null) {
							for (CFZNPacket.Data message : messages) {
								//对解析出来的数据包统一进行解码封装处理
								Packet packet = decoderFormater.parserPacket(message);
								//直接执行处理任务
								processResponsePacket(packet);
							}
						}
					}
				}

			} catch (Exception e) {
				// Only the connection's current reader reports a read error; one that was shut down
				// or replaced by a later connection's reader ends quietly.
				if ((!done || ProtobufTCPConnection.this.isSocketClosed()) && protobufReader == this) {
					// For example, after a reconnect the old socket's read fails, but
					// protobufReader now holds the new reader, so the new connection is not torn
					// down.
					ProtobufTCPConnection.this.notifyConnectionError(e);
				}
			}
		}

		/**
		 * 通知异步监听数据包到来
		 *
		 * @param response 高层封装数据包
		 * @throws InterruptedException 发生线程中断异常时抛出
		 */
		private void processResponsePacket(Packet response) throws InterruptedException {
			// An InterruptedException here ends the read loop through parsePackets' catch.
			if (response != null) executorService.executeBlocking(new ListenerNotification(response));
		}
	}

	protected class ProtobufPacketWriter {

		/**
		 * The packet queue is created with this capacity.
		 */
		public static final int QUEUE_SIZE = 500;

		private final ArrayBlockingQueueWithShutdown<Packet> queue = new ArrayBlockingQueueWithShutdown<Packet>(
				QUEUE_SIZE, true);

		/**
		 * Null means running, and shutdown sets the time. It is volatile because sender threads
		 * and the writer thread read it through done().
		 */
		protected volatile Long shutdownTimestamp = null;

		private PacketEncoderFormater packetEncoder;

		protected void init() {
			// Each connect builds a new writer, so this only guarantees a fresh writer starts as
			// running.
			this.shutdownTimestamp = null;
			packetEncoder = new PacketEncoderFormater();
			queue.start();
			Async.go(new Runnable() {
				@Override
				public void run() {
					writePackets();
				}
			}, "Protobuf Packet Writer");
		}

		/**
		 * Produces a 4-byte big-endian length followed by the protobuf bytes; a 10-byte body gives
		 * 14 bytes beginning 00 00 00 0A.
		 */
		private byte[] encodePacket(Packet packet) throws ProtocolException {
			if (packet == null) {
				throw new NullPointerException();
			}
			CFZNPacket.Data pbPacket = packetEncoder.parserPacket(packet);
			byte[] packetData = pbPacket.toByteArray();

			// 4字节长度头 + 数据包内容
			ByteBuffer byteBuffer = ByteBuffer.allocate(4 + packetData.length);
			byteBuffer.putInt(packetData.length).put(packetData);
			((Buffer) byteBuffer).flip();
			return byteBuffer.array();
		}

		private void writePackets() {
			// Captured so that this thread closes only its own connection's stream, even after a
			// reconnect replaces the field.
			final OutputStream writer = ProtobufTCPConnection.this.writer; // 本连接的流，重连后字段会指向新连接
			try {
				while (!done()) {
					// nextPacket returns null when take is interrupted, for example by queue
					// shutdown, and the loop then re-checks done().
					Packet packet = nextPacket();
					if (packet != null) {
						writer.write(encodePacket(packet));
						// Flushing only when the queue is empty lets a burst of queued packets go
						// out in fewer flushes.
						if (queue.isEmpty()) {
							writer.flush();
						}
					}
				}

				// The non-instant path sends every remaining packet and then a close packet before
				// the stream is closed below.
				if (!instantShutdown) {
					try {
						while (!queue.isEmpty()) {
							// remove is used for the drain, so it does not wait for new packets.
							Packet packet = queue.remove();
							writer.write(encodePacket(packet));
						}
					} catch (Exception e) {
						logger.warn("在关闭过程中发送未成功发送的数据包队列时出现异常，忽略异常并且继续执行关闭过程", e);
					}
					SystemPacket closePacket = new SystemPacket("close");
					closePacket.setField("msg", "服务器关闭连接");
					writer.write(encodePacket(closePacket));
					queue.clear();
				}
			} catch (Exception e) {
				// An error is only logged when the writer was already stopping and the socket was
				// still open. Otherwise it goes to notifyConnectionError, which does nothing once
				// shutdown has nulled the reader and the writer.
				if (done() && !isSocketClosed()) {
					logger.info("忽略写入数据包时发生的异常", e);
				} else {
					ProtobufTCPConnection.this.notifyConnectionError(e);
				}
				// Returning skips the close below, which the error path does not need.
				return;
			}
			try {
				// Closing a socket's output stream closes the socket too, which is how a
				// non-instant shutdown finally closes the connection.
				writer.close();
			} catch (Exception e) {

			}
		}

		private Packet nextPacket() {
			Packet packet = null;
			try {
				packet = queue.take();
			} catch (InterruptedException e) {
				// An interrupt caused by queue shutdown is expected, so only other interrupts are
				// logged.
				if (!queue.isShutdown()) {
					logger.warn("数据包发送器被中断，不建议做此操作，使用disconnect()方法代替");
				}
			}
			return packet;
		}


		private boolean done() {
			return shutdownTimestamp != null;
		}


		/**
		 * A writer that has been shut down rejects the packet at once, and after an interrupt the
		 * put is retried unless the writer stopped in the meantime.
		 */
		protected void sendStreamPacket(Packet packet) throws NotConnectedException {
			throwNotConnectedExceptionIfDone();
			boolean enqueued = false;
			while (!enqueued) {
				try {
					queue.put(packet);
					enqueued = true;
				} catch (InterruptedException e) {
					throwNotConnectedExceptionIfDone();
					logger.warn("发送线程被中断", e);
				}
			}
		}

		/**
		 * 如果队列已经关闭 抛出异常
		 *
		 * @throws NotConnectedException 队列已经关闭，发送器未准备好的时候抛出异常
		 */
		protected void throwNotConnectedExceptionIfDone() throws NotConnectedException {
			if (done()) {
				throw new NotConnectedException("数据包发送器未启动，可能未连接到服务器");
			}
		}


		public void shutdown(boolean instant) {
			// Written before the volatile timestamp, so once the writer thread sees done() it also
			// sees the right instant flag.
			ProtobufTCPConnection.this.instantShutdown = instant;
			shutdownTimestamp = System.currentTimeMillis();
			// Shutting the queue down is what releases a writer waiting in take, as nextPacket
			// expects.
			queue.shutdown();
		}
	}


	/**
	 * 数据包处理包装类
	 */
	protected static class ListenerWrapper {
		private final PacketListener packetListener;
		private final PacketFilter packetFilter;

		/**
		 * 创建一个包装类对象
		 *
		 * @param packetListener 监听对象
		 * @param packetFilter   过滤器对象
		 */
		public ListenerWrapper(PacketListener packetListener, PacketFilter packetFilter) {
			this.packetListener = packetListener;
			this.packetFilter = packetFilter;
		}

		/**
		 * 查看当前过滤器能否接受指定数据包
		 *
		 * @param packet 数据包
		 * @return 通过过滤 返回true 不通过过滤器 返回false
		 */
		public boolean filterMatches(Packet packet) {
			// A null filter never matches, so a listener registered without a filter receives no
			// packets.
			return packetFilter != null && packetFilter.accept(packet);
		}

		/**
		 * 获取与当前过滤器绑定的监听器引用
		 *
		 * @return 绑定的监听器
		 */
		public PacketListener getListener() {
			return packetListener;
		}
	}


	/**
	 * 数据包处理包
	 */
	public class ListenerNotification implements Runnable {

		/**
		 * 返回包
		 */
		private Packet response;

		/**
		 * 构造方法 创建监听器通知对象
		 *
		 * @param response 包
		 */
		public ListenerNotification(Packet response) {
			this.response = response;
		}

		/**
		 * 通知监听器对象有数据包到来
		 */
		@Override
		public void run() {
			if (response instanceof SystemPacket) {
				SystemPacket systemPacket = (SystemPacket) response;
				String namespace = systemPacket.getNamespace();
				// A system packet whose namespace has no handler still goes on to collectors and
				// listeners below.
				SystemHandler systemHandler = systemHandlers.get(namespace);
				if (systemHandler != null) {
					SystemPacket replyPacket = systemHandler.handler(systemPacket);
					if (replyPacket != null) {
						try {
							// A handler's non-null return value is sent back over the same
							// connection as the reply.
							sendPacket(replyPacket);
						} catch (NotConnectedException e) {
							logger.warn("没有连接到服务器 无法发送系统类型请求包", e);
						}
					}
				}
			}


			// 如果有数据包收集器  则将数据包放入数据包搜集队列
			for (PacketCollector collector : collectors) {
				// Every collector gets every packet, and matching is left to the filter each
				// collector was created with.
				collector.processPacket(response);
			}

			// 通知所有的监听器
			Collection<PacketListener> listenersToNotify = new LinkedList<PacketListener>();
			// Matching listeners are copied under the lock and called outside it, so a listener
			// can add or remove listeners without blocking this thread.
			synchronized (syncRecvListeners) {
				for (ListenerWrapper listenerWrapper : syncRecvListeners.values()) {
					if (listenerWrapper.filterMatches(response)) {
						listenersToNotify.add(listenerWrapper.getListener());
					}
				}
			}

			for (final PacketListener listener : listenersToNotify) {
				// Each listener runs on the cached pool, so a slow listener does not stall the
				// single processing thread; callbacks may overlap and complete out of packet
				// order.
				asyncGo(new Runnable() {
					@Override
					public void run() {
						try {
							listener.processPacket(response);
						} catch (Exception e) {
							// Exceptions are caught per listener so that one failure does not
							// affect the others.
							logger.error("Exception in async packet listener", e);
						}
					}
				});
			}
		}
	}


	public boolean isSocketClosed() {
		return socketClosed;
	}

	protected final void asyncGo(Runnable runnable) {
		// Once the pool is shut down, the default rejection policy makes execute throw
		// RejectedExecutionException.
		cachedExecutorService.execute(runnable);
	}

	@Override
	public boolean isAnonymous() {
		return isAnonymous;
	}

	@Override
	public String getResource() {
		return resource;
	}

	@Override
	public String getHeadImage() {
		return headImage;
	}

}
