/*
 * Holds the latest packet that passes a filter so a caller can wait for it. The connection feeds
 * packets to processPacket. Callers read them either with pollResult, which does not wait, or with
 * nextResult, which blocks up to a timeout that defaults to the connection's reply timeout. cancel
 * unregisters the collector from the connection only on its first call.
 */
package com.android.bangtai.chat.net;

import com.android.bangtai.chat.filter.PacketFilter;
import com.android.bangtai.server.chat.protocol.Packet;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PacketCollector
{
	private final static Logger logger = LoggerFactory.getLogger(PacketCollector.class);
	
	//表示是否已经取消在connection中对本类对象的引用
	//当从connection中移除本对象的引用后为true，表示connection将不再向该对象发送消息
	private boolean cancelled = false;
	private ProtobufConnection connection;
	private PacketFilter packetFilter;
	private final ArrayBlockingQueue<Packet> resultQueue;
	
	
	public PacketCollector(ProtobufConnection connection, PacketFilter packetFilter)
	{
		this.connection = connection;
		this.packetFilter = packetFilter;
		
		this.resultQueue = new ArrayBlockingQueue<Packet>(1);
	}
	
	public void cancel()
	{
		if(!cancelled)
		{
			cancelled = true;
			connection.removePacketCollector(this);
		}
	}
	
	public Packet pollResult()
	{
		return this.resultQueue.poll();
	}
	
	public Packet nextResult()
	{
		return nextResult(connection.getPacketReplyTimeout());
	}
	
	public Packet nextResult(long timeout)
	{
		Packet response = null;
		long remainingWait = timeout;
		// Remaining time is measured from here, so the total wait stays close to timeout. With
		// timeout 5000, an interrupt after 3000 leaves 2000 more. Each call keeps its own start.
		long waitStart = System.currentTimeMillis();
		//被中断时继续等待剩余的时间
		do
		{
			try
			{
				// With a timeout of zero or less, this poll returns at once and the loop ends
				// after one pass.
				response = resultQueue.poll(remainingWait, TimeUnit.MILLISECONDS);
			}
			catch(InterruptedException e)
			{
				logger.info("nextResult was interrupted", e);
			}
			if(response != null)
			{
				return response;
			}
			remainingWait = timeout - (System.currentTimeMillis() - waitStart);
		}
		while(remainingWait > 0);
		
		return null;
	}
	
	public void processPacket(Packet packet)
	{
		if(packetFilter == null || packetFilter.accept(packet))
		{
			// offer fails only when the single slot is full, and the poll then evicts the old
			// packet, so with A waiting and B arriving only B remains.
			while(!resultQueue.offer(packet))
			{
				resultQueue.poll();
			}
		}
	}
	
	
	
	
	
}
