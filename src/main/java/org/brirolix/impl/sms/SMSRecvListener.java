package org.brirolix.impl.sms;

import android.telephony.gsm.SmsMessage;

/**
 * Hears of each incoming SMS; AndroidSystem's SMS_RECEIVED receiver calls it.
 */
public interface SMSRecvListener {

	void recv(SmsMessage msg);
}
