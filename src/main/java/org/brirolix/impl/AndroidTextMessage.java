/*
 * Carries a text message's address and payload string for the TextMessage interface; each getter
 * returns its setter's last value, or null before any set.
 */
package org.brirolix.impl;

import javax.wireless.messaging.TextMessage;

public class AndroidTextMessage implements TextMessage {

	private String address;
	private String text;

	@Override
	public String getAddress() {
		return address;
	}

	@Override
	public void setAddress(String addr) {
		this.address = addr;
	}

	@Override
	public String getPayloadText() {
		return text;
	}

	@Override
	public void setPayloadText(String data) {
		this.text = data;
	}
}
