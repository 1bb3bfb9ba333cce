/*
 * A SYSTEM-type packet holding a namespace and a map from field names to lists of string values.
 * Typed setters store numbers as text. Typed getters parse a field back only when it holds exactly
 * one value. The copy constructor builds a reply that keeps the request's namespace and ID and is
 * addressed to the request's sender.
 */
package com.android.bangtai.server.chat.protocol;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SystemPacket extends Packet {

	private String namespace;
	/**
	 * Each field maps to a list: setField replaces it with a one-element list, while addFieldValue
	 * appends to it.
	 */
	private Map<String, List<String>> packetValues;

	/**
	 * Only namespace, ID and to are carried over; other request fields are not copied, and an ID
	 * or from with zero or several values is skipped.
	 */
	public SystemPacket(SystemPacket requestPacket) {
		this.packetValues = new HashMap<String, List<String>>();
		namespace = requestPacket.getNamespace();
		String packetID = requestPacket.getSingleStringValue("ID");
		if (packetID != null)
			setField("ID", packetID);
		String from = requestPacket.getSingleStringValue("from");
		if (from != null)
			setTo(from);
	}

	public SystemPacket(String namespace) {
		this.packetValues = new HashMap<String, List<String>>();
		this.namespace = namespace;
	}

	public SystemPacket(String namespace, int responseCode) {
		this.packetValues = new HashMap<String, List<String>>();
		this.namespace = namespace;
		setField("result", responseCode);
	}

	@Override
	public String getPacketID() {
		return getSingleStringValue("ID");
	}

	public void setPacketID(String pID) {
		setField("ID", pID);
	}

	public void setResponseCode(int responseCode) {
		setField("result", responseCode);
	}

	/**
	 * Throws NumberFormatException when result is absent, multi-valued or not numeric, because the
	 * null from getSingleStringValue goes straight to parseInt.
	 */
	public int getResponseCode() {
		String response = getSingleStringValue("result");
		return Integer.parseInt(response);
	}

	/**
	 * The given map is used as is, so later changes the caller makes to it show up in this packet.
	 */
	public void setPacketValues(Map<String, List<String>> packetValues) {
		this.packetValues = packetValues;
	}

	@Override
	public PacketType getPacketType() {
		return PacketType.SYSTEM;
	}

	public void setField(String field, String value) {
		List<String> list = new ArrayList<String>();
		list.add(value);
		packetValues.put(field, list);
	}

	/**
	 * put is needed only when the list was just created, since an existing list is updated in
	 * place; adding "a" then "b" to one field gives [a, b].
	 */
	public void addFieldValue(String field, String value) {
		List<String> list = packetValues.get(field);
		list = (list != null) ? list : new ArrayList<String>();
		list.add(value);
		packetValues.put(field, list);
	}

	public void addFieldValue(String field, int value) {
		addFieldValue(field, String.valueOf(value));
	}

	/**
	 * If field already exists, the previous one will be overwritten
	 * 
	 */
	public void setField(String field, int value) {
		setField(field, String.valueOf(value));
	}

	/**
	 * If field already exists, the previous one will be overwritten
	 * 
	 */
	public void setField(String field, long value) {
		setField(field, String.valueOf(value));
	}

	public String getNamespace() {
		return namespace;
	}

	/**
	 * Returns null for a missing field and also for a field with two or more values, e.g. after
	 * two addFieldValue calls on it.
	 */
	public String getSingleStringValue(String field) {
		List<String> values = packetValues.get(field);
		if (values != null) {
			if (values.size() == 1)
				return values.get(0);
		}
		return null;
	}

	public String getMessage() {
		return getSingleStringValue("msg");
	}

	/**
	 * Returns the stored list itself, so changes to it reach the packet; a missing field gives an
	 * immutable empty list that throws on add.
	 */
	public List<String> getStringValues(String field) {
		List<String> values = packetValues.get(field);
		if (values == null)
			values = Collections.emptyList();
		return values;
	}

	/**
	 * A missing field gives 0, the same as a stored "0"; a non-numeric value throws
	 * NumberFormatException.
	 */
	public int getSingleIntValue(String field) {
		String result = getSingleStringValue(field);
		if (result == null)
			return 0;
		return Integer.parseInt(result);
	}

	public boolean getSingleBooleanValue(String field) {
		String result = getSingleStringValue(field);
		if (result == null)
			return false;
		return Boolean.parseBoolean(result);
	}

	public long getSingleLongValue(String field) {
		String result = getSingleStringValue(field);
		if (result == null)
			return 0l;
		return Long.parseLong(result);
	}

	public Map<String, List<String>> getPacketValues() {
		return packetValues;
	}

	@Override
	public String getFrom() {
		return getSingleStringValue("from");
	}

	@Override
	public void setFrom(String from) {
		setField("from", from);
	}

	@Override
	public String getTo() {
		return getSingleStringValue("to");
	}

	@Override
	public void setTo(String to) {
		setField("to", to);
	}

	@Override
	public String toString() {
		return "SystemPacket [namespace=" + namespace + ", packetValues=" + packetValues + "]";
	}

}
