/*
 * Carries a binary message's address and payload for the BinaryMessage interface; each getter
 * returns what its setter last stored, null before then.
 */
package org.brirolix.impl;

import javax.wireless.messaging.BinaryMessage;

public class AndroidBinaryMessage implements BinaryMessage {

	private String address;
	private byte[] data;

	@Override
	public String getAddress() {
		return address;
	}

	@Override
	public void setAddress(String addr) {
		this.address = addr;
	}

	@Override
	public byte[] getPayloadData() {
		return data;
	}

	@Override
	public void setPayloadData(byte[] data) {
		// The array is kept by reference, so the caller's later changes show through
		// getPayloadData.
		this.data = data;
	}
}
