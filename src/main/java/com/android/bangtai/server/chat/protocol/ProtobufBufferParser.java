/*
 * Reassembles length-prefixed protobuf messages from byte chunks that may split or join messages
 * at any point. Each chunk passed to read is appended to a ring buffer, which grows when the chunk
 * does not fit. A small state machine then reads a 4-byte big-endian length, then that many body
 * bytes, parses them as CFZNPacket.Data and queues the result. Incomplete headers or bodies stay
 * in the ring, and the state carries over to the next read. getMessages drains the queue and
 * shrinks an enlarged, empty ring back to its base size.
 */
package com.android.bangtai.server.chat.protocol;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * ProtobufBufferParser
 */

public class ProtobufBufferParser {

	/**
	 * Also the size gc restores the ring to after it has grown.
	 */
	private int BUFFERSIZE = 1024 * 1024; // 默认分配1M 空间
	
	/**
	 * Header lengths above this, or below zero, make read throw.
	 */
	private int MAX_PACKET_LENGTH = 1048576  ; //默认的协议长度为1M
	
	private byte[] buffer = new byte[BUFFERSIZE];

	private int writeIndex = 0;

	private int readIndex = 0;

	/**
	 * Current ring capacity; it equals buffer.length and grows past BUFFERSIZE when writeBuffer
	 * enlarges the ring.
	 */
	private int maxLength = buffer.length;

	private List<CFZNPacket.Data> msgs = new ArrayList<CFZNPacket.Data>();

	/**
	 * Tells a full ring from an empty one, since readIndex equals writeIndex in both.
	 */
	private boolean isFull = false;


	/**
	 * 当前读取的数据包长度
	 */
	private int packetLength;
	
	/**
	 * Kept between calls, so a header read in one call is followed by a body read in a later one.
	 */
	private State state = State.READHEAD;

	public ProtobufBufferParser(int bufferSize) {
		BUFFERSIZE = bufferSize;
		buffer = new byte[BUFFERSIZE];
		maxLength = buffer.length;
	}
	
	public ProtobufBufferParser(int bufferSize, int maxPacketLength) {
		BUFFERSIZE = bufferSize;
		buffer = new byte[BUFFERSIZE];
		maxLength = buffer.length;
		MAX_PACKET_LENGTH = maxPacketLength;
		
	}

	// 负责将数据读取累积到列表中
	// 应该同步
	public synchronized void read(byte[] array) throws Exception {
		// The whole chunk is stored first, then as many complete messages as possible are taken
		// out; the loop ends as soon as readBytes lacks enough bytes for the current step.
		writeBuffer(array);
		while (true) {
			if (state == State.READHEAD) {
				byte[] headData = readBytes(4);
				if (headData != null) {
					packetLength = byteArrayToInt(headData);
					// On this exception the header bytes are already consumed and the state stays
					// READHEAD.
					if(packetLength < 0 || packetLength > MAX_PACKET_LENGTH){	
						//连接异常exception
						throw new Exception("illegal packet length:" + packetLength + " headData:" + Arrays.toString(headData));
					}
					state = State.READBODY;
				} else {
					break;
				}
			} else if (state == State.READBODY) {
				byte[] bodyData = readBytes(packetLength);
				if (bodyData != null) {
					// A parse failure from parseFrom propagates out of read, with the body bytes
					// already consumed.
					msgs.add(CFZNPacket.Data.parseFrom(bodyData));
					state = State.FINISH;
				} else {
					break;
				}
			} 
			else {
				//FINISH 状态：重置后读取下一个包头
				state = State.READHEAD;
				// FINISH is passed through within the same loop, so the next header is read at
				// once.
				packetLength = 0;// 清零
			}
		}
	}

	private int byteArrayToInt(byte[] b) {

		// Big-endian: bytes 00 00 01 2C give 300. Only b[0] is left unmasked, so it supplies the
		// sign; a first byte of 0x80 or above gives a negative length, which read rejects.
		return b[0] << 24 | (b[1] & 0xFF) << 16 | (b[2] & 0xFF) << 8 | b[3] & 0xFF;
	}

	/**
	 * Ring read; returns null unless all bytes are available, leaving the indices unchanged. Equal
	 * indices mean empty, or a full ring when isFull is set.
	 */
	private byte[] readBytes(int packetLength) {
		byte[] result = null;
		// buffer已经读完
		if (readIndex == writeIndex && !isFull) {
			return result;
		}
		// Fast path for data lying contiguously between readIndex and writeIndex; when the ring
		// has wrapped the difference is negative and control falls through.
		if (writeIndex - readIndex >= packetLength) {
			result = new byte[packetLength];
			System.arraycopy(buffer, readIndex, result, 0, packetLength);
			readIndex += packetLength;
			if (readIndex == writeIndex) {
				isFull = false;
			}
		} else {
			// 需要从头开放（索引相等时缓冲区是满的）
			if (readIndex >= writeIndex) {
				// Readable bytes in a wrapped or full ring are the tail from readIndex plus the
				// head up to writeIndex.
				if (maxLength - readIndex + writeIndex >= packetLength) {
					result = new byte[packetLength];
					// The comparison is strict, so a read that ends exactly at the array end takes
					// the split path with second 0 and readIndex wraps to 0.
					if (maxLength - readIndex > packetLength) {
						System.arraycopy(buffer, readIndex, result, 0, packetLength);
						readIndex += packetLength;
						if (readIndex == writeIndex) {
							isFull = false;
						}
					} else {
						// Example: maxLength 10, readIndex 6, writeIndex 3, length 6 copies 4 tail
						// bytes and 2 head bytes, leaving readIndex at 2.
						int first = maxLength - readIndex;
						System.arraycopy(buffer, readIndex, result, 0, first);
						readIndex = 0;
						int second = packetLength - first;
						System.arraycopy(buffer, readIndex, result, first, second);
						readIndex = second;
						if (readIndex == writeIndex) {
							isFull = false;
						}
					}
				}
			}
		}
		return result;
	}

	private void writeBuffer(byte[] array) {

		int dataLength = array.length;
		int currentCapacity = getCurrentCapacity();
		// Growth adds only the shortfall: maxLength 8 with 3 bytes free and a 5-byte chunk gives a
		// 10-byte array, which is exactly full after the write.
		if (currentCapacity < dataLength) {
			// 初始化一个字节数组
			int newLength = maxLength + (dataLength - currentCapacity);
			byte[] tempBuffer = new byte[newLength];
			// Unread data is copied to the start of the new array so it is contiguous and
			// readIndex can restart at 0.
			if (writeIndex > readIndex) {
				System.arraycopy(buffer, readIndex, tempBuffer, 0, writeIndex - readIndex);
				writeIndex = writeIndex - readIndex;
			} else if (writeIndex == readIndex && !isFull) {
				writeIndex = 0;
			} else {
				// The wrapped or full case: the tail from readIndex is copied first, then the head
				// up to writeIndex, keeping byte order.
				System.arraycopy(buffer, readIndex, tempBuffer, 0, maxLength - readIndex);
				System.arraycopy(buffer, 0, tempBuffer, maxLength - readIndex, writeIndex);
				writeIndex = (maxLength - readIndex) + writeIndex;
			}
			buffer = null;
			buffer = tempBuffer;
			readIndex = 0;
			maxLength = buffer.length;

		}
		// Not enough room before the array end, so the chunk wraps to index 0; growth above
		// ensures the wrapped part fits before readIndex.
		if (maxLength - writeIndex < dataLength) {
			// 分两次写入
			int firstLength = maxLength - writeIndex;
			System.arraycopy(array, 0, buffer, writeIndex, firstLength);
			System.arraycopy(array, firstLength, buffer, 0, dataLength - firstLength);
			writeIndex = dataLength - firstLength;
			isFull = writeIndex == readIndex;
		} else {
			System.arraycopy(array, 0, buffer, writeIndex, dataLength);
			writeIndex += dataLength;
			isFull = writeIndex == readIndex;
		}
	}

	/**
	 * Free bytes: equal indices count as fully free, or as none when the ring is full.
	 */
	private int getCurrentCapacity() {
		int result = 0;
		if (writeIndex > readIndex) {
			result = maxLength - writeIndex + readIndex;
		} else if (writeIndex == readIndex) {
			result = isFull ? 0 : maxLength;
		} else {
			// Reduces to readIndex - writeIndex, the gap between write and read positions; e.g.
			// readIndex 7 and writeIndex 2 leave 5 bytes free.
			result = maxLength - ((maxLength - readIndex) + writeIndex);
		}
		return result;
	}

	/**
	 * 获取当前全部的消息
	 * @return
	 */
	public synchronized CFZNPacket.Data [] getMessages() {
		// Copies and then clears the queue, so each parsed message is returned by exactly one
		// call.
		CFZNPacket.Data[] res = new CFZNPacket.Data[msgs.size()];
		for(int i =0; i < res.length; i++){
			res[i] = msgs.get(i);
		}
		msgs.clear();
		gc();
		return res;
	}
	
	private void gc(){
		// 重建buffer
		if (maxLength != BUFFERSIZE && writeIndex == readIndex && !isFull) {
			buffer = null;
			buffer = new byte[BUFFERSIZE];
			writeIndex = 0;
			readIndex = 0;
			maxLength = BUFFERSIZE;
		}
	}

	/**
	 * Synchronized like read and getMessages, which change the list.
	 */
	public synchronized boolean hasMessage() {
		return msgs.size() > 0;
	}

	/**
	 * One-line snapshot of the indices, capacity, state and queue size, for logging.
	 */
	public String dumpStatus() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("thread:").append(Thread.currentThread().toString());
		buffer.append(" readIndex:").append(readIndex);
		buffer.append(" writeIndex:").append(writeIndex);
		buffer.append(" isFull:").append(isFull);
		buffer.append(" maxLength:").append(maxLength);
		buffer.append(" packetLength:").append(packetLength);
		buffer.append(" capacity:").append(getCurrentCapacity());
		buffer.append(" state:").append(state);
		buffer.append(" msgs:").append(msgs.size());
		return buffer.toString();
	}

	/**
	 * READHEAD waits for 4 length bytes, READBODY for packetLength body bytes, and FINISH only
	 * marks a completed message before the reset.
	 */
	private static enum State {
		READHEAD, READBODY, FINISH
	}

}
