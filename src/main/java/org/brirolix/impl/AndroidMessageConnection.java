package org.brirolix.impl;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.gsm.SmsManager;
import android.telephony.gsm.SmsMessage;
import android.util.Log;

import java.io.IOException;
import java.io.InterruptedIOException;

import javax.wireless.messaging.BinaryMessage;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;
import javax.wireless.messaging.TextMessage;

import org.brirolix.achieve.AndroidSystem;
import org.brirolix.impl.sms.SMSRecvListener;
import org.brirolix.xeno.Me2DroidActivity;

public class AndroidMessageConnection extends BroadcastReceiver implements
		MessageConnection, SMSRecvListener {

	/**
	 * send_state is written by onReceive on the broadcast thread and read by the blocked send,
	 * both under this object's lock.
	 */
	private static final int NOT_SENT = 0, SENT_OK = 1, SENT_FAIL = 2;
	private int send_state = NOT_SENT;
	private MessageListener listener;
	private String address;
	private SmsMessage smsMessage;
	public static final String LOG_TAG = "WMA";
	private PendingIntent sentPending;

	public AndroidMessageConnection(String address) {
		// Registers this connection as the system's SMS listener at creation.
		AndroidSystem.instance.setSmsRecvListener(this);
		this.address = address;
	}

	@Override
	public Message newMessage(String type) {
		return newMessage(type, null);
	}

	@Override
	public Message newMessage(String type, String address) {
		Message m = null;

		// Only "text" and "binary" are accepted, and any other type throws
		// IllegalArgumentException.
		if (type.equals("text")) {
			m = new AndroidTextMessage();
		} else if (type.equals("binary")) {
			m = new AndroidBinaryMessage();
		} else {
			throw new IllegalArgumentException(type);
		}

		if (address != null) {
			m.setAddress(address);
		}

		// When both are set, the connection's own address overrides the one passed in.
		if (this.address != null) {
			m.setAddress(this.address);
		}

		return m;
	}

	@Override
	public int numberOfSegments(Message msg) {
		return 1;
	}

	@Override
	public Message receive() throws IOException, InterruptedIOException {
		// Does not block: it returns null until a message has arrived. The stored message is not
		// cleared, so repeated calls rebuild the same one.
		AndroidTextMessage m = null;

		if (smsMessage != null) {
			m = new AndroidTextMessage();

			m.setAddress(smsMessage.getDisplayOriginatingAddress());
			m.setPayloadText(smsMessage.getDisplayMessageBody());

		}

		return m;
	}

	@Override
	public void send(Message msg) throws IOException, InterruptedIOException {

		// Reset first so the result of an earlier send cannot end this wait.
		send_state = NOT_SENT;	
		sentPending = PendingIntent.getBroadcast(
				Me2DroidActivity.getInstance(), 
				0, 
				new Intent("SMS_SENT"), 
				0);

		// Registration happens before sending so the sent broadcast cannot be missed.
		Me2DroidActivity.getInstance().registerReceiver(this, 
				new IntentFilter("SMS_SENT"));
		// An address without the prefix is logged and sent as it stands.
		if (msg != null && msg.getAddress().startsWith("sms://")) {
			String address = msg.getAddress().substring(6);
			msg.setAddress(address);

		} else {
			Log.w(LOG_TAG, "Send invalid sms " + msg.getAddress() + " .");
		}

		if (msg instanceof AndroidTextMessage) {
			TextMessage m = (TextMessage) msg;

			sendTextMsg(m.getAddress(), m.getPayloadText(), sentPending);

		} else if (msg instanceof AndroidBinaryMessage) {
			BinaryMessage m = (BinaryMessage) msg;

			String addr = m.getAddress();
			short port = 0;
			// After stripping the prefix, "+123:5000" splits into address "+123" and port 5000.
			int start = addr.indexOf(":");
			if (start != -1) {
				// The port after the colon runs to 65535; SmsManager takes its 16 bits as a short.
				port = (short) Integer.parseInt(addr.substring(start + 1));
				addr = addr.substring(0, start);
			}
			sendBinaryMsg(addr, port, m.getPayloadData(), sentPending);
		}   

		// Checking the state before each wait handles a broadcast that arrives before waiting
		// starts. After ten timed-out waits, about ten seconds, the send counts as failed.
		synchronized (this) {
			int count = 0;
			while (send_state == NOT_SENT) {
				try {
					wait(1000);   // 等待发送结果，超时1 Sec
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				count++;
				if(count >= 10){
					send_state = SENT_FAIL;
					break;
					}
			}
		}

		// An error result code and a timeout both surface as InterruptedIOException.
		if (send_state == SENT_FAIL) {
			throw new InterruptedIOException();
		}
	}

	private void sendTextMsg(String destAddr, String msg, PendingIntent sentPendingIntent) {
		SmsManager sms = SmsManager.getDefault();
		// Only a sent intent is passed. Delivery is not tracked.
		sms.sendTextMessage(destAddr, null, msg, sentPendingIntent, null);	
		Log.d(LOG_TAG, "Send " + msg + " to " + destAddr);
	}
	
	private void sendBinaryMsg(String destAddr, short destPort, byte[] data, PendingIntent sentPendingIntent) {
		SmsManager sms = SmsManager.getDefault();
		sms.sendDataMessage(destAddr, null, destPort, data, sentPendingIntent, null);
		Log.d(LOG_TAG, "Send " + data + " to " + destAddr);
	}
	
	@Override
	public void setMessageListener(MessageListener listener)
			throws IOException {
		this.listener = listener;
	}

	@Override
	public void close() throws IOException {

	}

	@Override
	public void recv(SmsMessage message) {

		// Each incoming message replaces the previous one. The listener is expected to call
		// receive() to fetch it.
		this.smsMessage = message;

		if (listener != null) {
			listener.notifyIncomingMessage(this);
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		// Every result code other than RESULT_OK counts as a failure.
		if (getResultCode() == Activity.RESULT_OK) {
			synchronized (this) {
				send_state = SENT_OK;  // successful
				Log.d(LOG_TAG, "Send success.");
				notify();
			}
		} else {
			synchronized (this) {    // failed.
				send_state = SENT_FAIL;
				Log.d(LOG_TAG, "Send fail code " + getResultCode());
				notify();
			}
		}
	}
}
