/*
 * Checks AndroidMessageConnection against Robolectric's SmsManager shadow. Text and binary sends
 * must go out with the right address, port and payload, and the sent result decides whether send
 * returns or throws. An SMS_RECEIVED broadcast must reach the listener and receive. send blocks
 * until the result arrives, so the helper runs it on its own thread while the test thread fires
 * the PendingIntent and idles the main looper.
 */
package org.brirolix.impl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Looper;
import android.telephony.SmsManager;

import java.io.InterruptedIOException;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javax.wireless.messaging.BinaryMessage;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.brirolix.Device;
import org.brirolix.xeno.Me2DroidActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowSmsManager;

@RunWith(org.brirolix.MidpRunner.class)
public class AndroidMessageConnectionTest {

	/**
	 * Taken anew in each setUp, after Device.start; it records the last text and data message
	 * sent.
	 */
	ShadowSmsManager sms;

	@Before
	public void setUp() {
		Device.start(Me2DroidActivity.class);
		sms = shadowOf(SmsManager.getDefault());
	}

	/** Sends on a thread of its own, as send() waits for the SMS_SENT broadcast of the main thread. */
	String send(MessageConnection conn, javax.wireless.messaging.Message m, Callable<PendingIntent> sent, int result)
			throws Exception {
		// Only InterruptedIOException becomes "failed"; any other exception from send is rethrown
		// by task.get() inside an ExecutionException.
		FutureTask<String> task = new FutureTask<String>(() -> {
			try {
				conn.send(m);
				return "sent";
			} catch (InterruptedIOException e) {
				return "failed";
			}
		});
		new Thread(task).start();
		PendingIntent pi;
		// Polls every 10 ms until the shadow holds the sent PendingIntent or the task has already
		// ended.
		while ((pi = sent.call()) == null && !task.isDone())
			Thread.sleep(10);
		// The result code given here is what the receiver behind send sees: RESULT_OK lets send
		// return, and the generic failure makes it throw InterruptedIOException.
		pi.send(Me2DroidActivity.getInstance(), result, null);
		while (!task.isDone())
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
		return task.get();
	}

	@Test
	public void sendsTextAndBinarySmsAndReportsTheResult() throws Exception {
		AndroidMessageConnection conn = new AndroidMessageConnection("sms://+8613800000000");
		TextMessage t = (TextMessage) conn.newMessage("text");
		t.setPayloadText("buy");
		assertEquals("sent", send(conn, t, () -> sms.getLastSentTextMessageParams() == null ? null
				: sms.getLastSentTextMessageParams().getSentIntent(), Activity.RESULT_OK));
		assertEquals("+8613800000000", sms.getLastSentTextMessageParams().getDestinationAddress());
		assertEquals("buy", sms.getLastSentTextMessageParams().getText());

		conn = new AndroidMessageConnection("sms://+8613800000000:50000");
		BinaryMessage b = (BinaryMessage) conn.newMessage("binary");
		b.setPayloadData(new byte[] { 1, 2 });
		assertEquals("failed", send(conn, b, () -> sms.getLastSentDataMessageParams() == null ? null
				: sms.getLastSentDataMessageParams().getSentIntent(), SmsManager.RESULT_ERROR_GENERIC_FAILURE));
		assertEquals("+8613800000000", sms.getLastSentDataMessageParams().getDestinationAddress());
		// Masked to 16 bits so 50000 compares equal whichever signed form the shadow stores.
		assertEquals(50000, sms.getLastSentDataMessageParams().getDestinationPort() & 0xFFFF);
		assertArrayEquals(new byte[] { 1, 2 }, sms.getLastSentDataMessageParams().getData());
	}

	@Test
	public void incomingSmsReachesTheListenerAndReceive() throws Exception {
		AndroidMessageConnection conn = new AndroidMessageConnection("sms://:5000");
		String[] heard = new String[1];
		conn.setMessageListener(c -> {
			try {
				heard[0] = ((TextMessage) c.receive()).getPayloadText();
			} catch (Exception e) {
				// Recording the exception's text lets the assertion below show what went wrong.
				heard[0] = e.toString();
			}
		});
		// an SMS-DELIVER PDU from +31641600986: "How are you?"
		String hex = "07911326040000F0040B911346610089F60000208062917314080CC8F71D14969741F977FD07";
		byte[] pdu = new byte[hex.length() / 2];
		for (int i = 0; i < pdu.length; i++)
			pdu[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		Me2DroidActivity.getInstance().sendBroadcast(
				new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("pdus", new Object[] { pdu }));
		// Runs the queued broadcast, so the listener has run before the assertions.
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals("How are you?", heard[0]);
		assertEquals("+31641600986", conn.receive().getAddress());
	}
}
