package org.brirolix.achieve;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Bundle;
import android.telephony.gsm.SmsMessage;
import android.view.MotionEvent;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.DisplayAccess;
import javax.microedition.lcdui.Image;

import org.brirolix.impl.sms.SMSRecvListener;
import org.brirolix.xeno.Me2DroidActivity;

/**
 * The device side of the running MIDlet, once per process: the screen, the game's back buffer and
 * where it is shown, pointer events, quitting and incoming SMS.
 */
public class AndroidSystem {
	/** The game screen, as the framework's Global.scrWidth and scrHeight. */
	public static final int GAME_WIDTH = 480;
	public static final int GAME_HEIGHT = 320;

	public static AndroidSystem instance;

	/** Device pixels, set by setScreen. */
	public static int SCREEN_WIDTH, SCREEN_HEIGHT;
	public static boolean landScape = true;
	/** Whether the joystick is loaded at all; showJoyStick may only be turned on with it. */
	public static boolean useJoyStick = true;
	public static boolean showJoyStick = false;
	public static boolean enableModeMenu = true;
	/** Smooths the scaled game picture. */
	public static boolean antiAlias = false;
	/** Scale the game to fit the screen, keeping its aspect; otherwise 1:1, centred. */
	public static boolean zoom = true;

	/** The back buffer the MIDlet's Canvas paints into. */
	public Image buff;
	/** game: the buffer's rectangle; screen: where it is shown, in device pixels. */
	public Rect game, screen;
	/** Left and top of the shown game on the screen. */
	public int offx, offy;

	private Activity activity;
	private SMSRecvListener smsRecvListener;
	private BroadcastReceiver smsReceiver;

	public AndroidSystem() {
		instance = this;
		buff = Image.createImage(GAME_WIDTH, GAME_HEIGHT);
		game = new Rect(0, 0, GAME_WIDTH, GAME_HEIGHT);
		screen = new Rect(0, 0, GAME_WIDTH, GAME_HEIGHT);
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public void setScreen(int width, int height) {
		SCREEN_WIDTH = width;
		SCREEN_HEIGHT = height;
		landScape = width > height;
		setGameRect();
	}

	/**
	 * In landscape the view draws into screen as it is, so screen starts at (offx, offy); in
	 * portrait the view moves the canvas by (offx, offy), so screen starts at (0, 0).
	 */
	public void setGameRect() {
		int w = GAME_WIDTH, h = GAME_HEIGHT;
		if (zoom) {
			if (SCREEN_WIDTH * GAME_HEIGHT > SCREEN_HEIGHT * GAME_WIDTH) {
				h = SCREEN_HEIGHT;
				w = GAME_WIDTH * SCREEN_HEIGHT / GAME_HEIGHT;
			} else {
				w = SCREEN_WIDTH;
				h = GAME_HEIGHT * SCREEN_WIDTH / GAME_WIDTH;
			}
		}
		offx = (SCREEN_WIDTH - w) / 2;
		offy = (SCREEN_HEIGHT - h) / 2;
		if (landScape)
			screen.set(offx, offy, offx + w, offy + h);
		else
			screen.set(0, 0, w, h);
	}

	/** Has the view show the back buffer; without a view (no activity yet) nothing is shown. */
	public void showBuffer() {
		Me2DroidActivity a = Me2DroidActivity.getInstance();
		if (a != null && a.view != null)
			a.view.repaint();
	}

	/**
	 * Gives a touch to the current Canvas as a pointer event in game coordinates, mapped as the
	 * view maps its screen keys: for a 720x480 screen at offx 40, x=400 becomes 480*360/720=240.
	 */
	public void checkPointEvent(MotionEvent e) {
		int x = game.width() * ((int) e.getX() - offx) / screen.width();
		int y = game.height() * ((int) e.getY() - offy) / screen.height();
		DisplayAccess d = Display.getCurrentDisplayAccess();
		switch (e.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			d.pointerPressed(x, y);
			break;
		case MotionEvent.ACTION_MOVE:
			d.pointerDragged(x, y);
			break;
		case MotionEvent.ACTION_UP:
			d.pointerReleased(x, y);
			break;
		}
	}

	/** Quits from the Android side: the MIDlet's destroyApp(true), then the activity ends. */
	public void notifyDestroyed() {
		if (Me2DroidActivity.currMIDlet != null) {
			try {
				Me2DroidActivity.currMIDlet.getMidletAccess().destroyApp(true);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		Me2DroidActivity.getInstance().exit();
	}

	/**
	 * The listener hears every incoming SMS from now on. The receiver is registered once, on the
	 * application, so it outlives a recreated activity.
	 */
	public void setSmsRecvListener(SMSRecvListener listener) {
		smsRecvListener = listener;
		if (smsReceiver == null) {
			smsReceiver = new BroadcastReceiver() {
				public void onReceive(Context context, Intent intent) {
					Bundle extras = intent.getExtras();
					if (extras == null || smsRecvListener == null)
						return;
					Object[] pdus = (Object[]) extras.get("pdus");
					for (int i = 0; pdus != null && i < pdus.length; i++)
						smsRecvListener.recv(SmsMessage.createFromPdu((byte[]) pdus[i]));
				}
			};
			activity.getApplicationContext().registerReceiver(smsReceiver,
					new IntentFilter("android.provider.Telephony.SMS_RECEIVED"));
		}
	}
}
