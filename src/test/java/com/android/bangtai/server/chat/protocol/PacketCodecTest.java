/*
 * Runs chat packets through the same path they take over the network: PacketEncoderFormater builds
 * the protobuf message, frame prefixes its bytes with a 4-byte big-endian length,
 * ProtobufBufferParser reassembles frames from read chunks of any size in its ring buffer, and
 * decode hands each parsed CFZNPacket.Data to PacketDecoderFormater. The tests feed whole, split
 * and back-to-back frames, frames that exactly fill or outgrow the ring, illegal length headers,
 * and malformed CIDs and system packets.
 */
package com.android.bangtai.server.chat.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.Arrays;

import org.junit.Test;

/**
 * The chat packets' way over the wire: encoder, 4-byte length framing, ProtobufBufferParser,
 * decoder.
 */
public class PacketCodecTest {

	private static byte[] frame(Packet packet) throws ProtocolException {
		byte[] body = new PacketEncoderFormater().parserPacket(packet).toByteArray();
		// ByteBuffer writes big-endian, so a 10-byte body is preceded by 00 00 00 0A.
		return ByteBuffer.allocate(4 + body.length).putInt(body.length).put(body).array();
	}

	private static Packet[] decode(ProtobufBufferParser parser) throws ProtocolException {
		// The exact counts asserted after later reads show that getMessages hands over only frames
		// it has not returned before.
		CFZNPacket.Data[] datas = parser.getMessages();
		Packet[] packets = new Packet[datas.length];
		for (int i = 0; i < datas.length; i++) {
			packets[i] = new PacketDecoderFormater().parserPacket(datas[i]);
		}
		return packets;
	}

	private static SystemPacket systemPacket() {
		SystemPacket packet = new SystemPacket("muc");
		packet.setPacketID(PacketIDCreater.nextID());
		packet.setField("oper", "sendCurrentUser");
		packet.addFieldValue("token", "t1");
		// Two values under one key check that a multi-valued field comes back whole.
		packet.addFieldValue("token", "t2");
		packet.setField("result", 0);
		return packet;
	}

	private static MUCMessagePacket messagePacket() {
		// Non-ASCII content and nickname check the text encoding; the true flag and target make
		// this a P2P message, as assertSame expects.
		MUCMessagePacket packet = new MUCMessagePacket("你好", true, "target");
		packet.setRoomID(7);
		packet.setFrom("token/tv");
		packet.setNickName("老师");
		packet.setFromUserID(1001L);
		return packet;
	}

	private static void assertSame(SystemPacket sent, Packet got) {
		SystemPacket back = (SystemPacket) got;
		assertEquals(sent.getNamespace(), back.getNamespace());
		assertEquals(sent.getPacketValues(), back.getPacketValues());
	}

	private static void assertSame(MUCMessagePacket sent, Packet got) {
		MUCMessagePacket back = (MUCMessagePacket) got;
		assertEquals(sent.getPacketID(), back.getPacketID());
		assertEquals(sent.getRoomID(), back.getRoomID());
		assertEquals(sent.getFrom(), back.getFrom());
		// To and ToUserID were never set, so they must come back null.
		assertNull(back.getTo());
		assertEquals(sent.getNickName(), back.getNickName());
		assertEquals(sent.getContent(), back.getContent());
		assertEquals(sent.getSendTime(), back.getSendTime());
		assertTrue(back.isP2PMessage());
		assertEquals("target", back.getP2PMessageTargetToken());
		assertEquals(Long.valueOf(1001L), back.getFromUserID());
		assertNull(back.getToUserID());
	}

	@Test
	public void packetsComeBackEqualWholeSplitAndTogether() throws Exception {
		SystemPacket system = systemPacket();
		MUCMessagePacket message = messagePacket();
		byte[] first = frame(system);
		byte[] second = frame(message);

		// A 64-byte ring, smaller than the frames combined, so the later reads exercise wrapping.
		ProtobufBufferParser parser = new ProtobufBufferParser(64);
		parser.read(first);
		Packet[] whole = decode(parser);
		assertEquals(1, whole.length);
		assertSame(system, whole[0]);

		// One frame over two reads, the cut inside the body.
		parser.read(Arrays.copyOfRange(second, 0, 7));
		assertFalse(parser.hasMessage());
		parser.read(Arrays.copyOfRange(second, 7, second.length));
		Packet[] split = decode(parser);
		assertEquals(1, split.length);
		assertSame(message, split[0]);

		// Two frames in one read.
		ByteArrayOutputStream both = new ByteArrayOutputStream();
		both.write(second);
		both.write(first);
		// The message frame comes first in the bytes, and the decoded order follows the byte
		// order.
		parser.read(both.toByteArray());
		Packet[] two = decode(parser);
		assertEquals(2, two.length);
		assertSame(message, two[0]);
		assertSame(system, two[1]);
	}

	/** A message whose frame is exactly size bytes, its content padded. */
	private static MUCMessagePacket messageOfFrame(int size) throws ProtocolException {
		// Adds one x per try and re-encodes, returning the first packet whose framed size equals
		// size.
		for (StringBuilder content = new StringBuilder(); ; content.append('x')) {
			MUCMessagePacket packet = new MUCMessagePacket(content.toString());
			packet.setRoomID(7);
			packet.setFrom("token/tv");
			if (frame(packet).length == size) {
				return packet;
			}
		}
	}

	@Test
	public void aRingFilledExactlyIsReadAndGrown() throws Exception {
		// A frame that wraps round and fills the 256-byte ring is parsed.
		ProtobufBufferParser parser = new ProtobufBufferParser(256);
		// A 200-byte frame first moves the ring's positions forward, so the next 256-byte frame
		// wraps round the end and fills the whole ring.
		parser.read(frame(messageOfFrame(200)));
		assertEquals(1, decode(parser).length);
		MUCMessagePacket whole = messageOfFrame(256);
		parser.read(frame(whole));
		Packet[] got = decode(parser);
		assertEquals(1, got.length);
		assertEquals(whole.getContent(), ((MUCMessagePacket) got[0]).getContent());

		// A frame's body fills the ring; the rest of it grows the ring, overwriting nothing.
		parser = new ProtobufBufferParser(256);
		parser.read(frame(messageOfFrame(200)));
		decode(parser);
		MUCMessagePacket big = messageOfFrame(400);
		byte[] bytes = frame(big);
		// Header first, then 256 body bytes that exactly fill the ring, then the last 140: 4 + 256
		// + 140 = 400.
		parser.read(Arrays.copyOfRange(bytes, 0, 4));
		parser.read(Arrays.copyOfRange(bytes, 4, 260));
		parser.read(Arrays.copyOfRange(bytes, 260, 400));
		got = decode(parser);
		assertEquals(1, got.length);
		assertEquals(big.getContent(), ((MUCMessagePacket) got[0]).getContent());
	}

	@Test
	public void negativeOrOversizedLengthIsRefused() throws Exception {
		// One header has the sign bit set and reads as a negative int; the other reads as 256,
		// over the 128 given as the parser's second argument, though within its 1024-byte ring.
		for (byte[] head : new byte[][] { { (byte) 0xFF, 0, 0, 1 }, { 0, 0, 1, 0 } }) {
			ProtobufBufferParser parser = new ProtobufBufferParser(1024, 128);
			try {
				parser.read(head);
				fail("length header " + Arrays.toString(head) + " was taken");
			} catch (Exception e) {
				assertTrue(e.getMessage(), e.getMessage().startsWith("illegal packet length"));
			}
		}
	}

	@Test
	public void cidParsesAtTheLastSeparatorAndRefusesNone() {
		// The split falls at the last slash, so slashes inside the token are kept.
		CID cid = CID.parserCID("a/b/phone");
		assertEquals("a/b", cid.getToken());
		assertEquals("phone", cid.getResource());
		assertEquals("a/b/phone", cid.toString());
		// A trailing slash gives an empty resource, not an error.
		assertEquals("", CID.parserCID("token/").getResource());
		try {
			CID.parserCID("nobody");
			fail("a CID without a separator was taken");
		} catch (IllegalStateException e) {
			// The refusal is an IllegalStateException that wraps another IllegalStateException.
			assertTrue(e.getCause() instanceof IllegalStateException);
		}
	}

	@Test
	public void systemPacketWithoutNamespaceIsRefused() throws Exception {
		// A SYSTEM-typed Data with no namespace set must be rejected with ProtocolException.
		CFZNPacket.Data data = CFZNPacket.Data.newBuilder().setType("SYSTEM").build();
		try {
			new PacketDecoderFormater().parserPacket(data);
			fail("a system packet without namespace was decoded");
		} catch (ProtocolException expected) {
		}
	}
}
