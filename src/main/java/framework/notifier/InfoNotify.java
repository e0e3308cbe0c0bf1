package framework.notifier;

import framework.script.bean.Msg;

import javax.microedition.lcdui.Graphics;

/**
 * 文字提示: one line of text. A leading colour label of Msg (e.g. "R...") sets its colour.
 */
public class InfoNotify extends Notify {
	public static final int DEFAULT_TIME = 2000;

	public String text;
	private int color = Msg.COLORS[0];

	public InfoNotify(String text) {
		this(text, DEFAULT_TIME, false);
	}

	public InfoNotify(String text, boolean skipable) {
		this(text, DEFAULT_TIME, skipable);
	}

	public InfoNotify(String text, int time, boolean skipable) {
		super(time, skipable);
		int c = text.length() > 1 ? Msg.getColorId(text.charAt(0)) : -1;
		if (c >= 0) {
			color = Msg.COLORS[c];
			text = text.substring(1);
		}
		this.text = text;
	}

	public void paint(Graphics g) {
		drawBox(g, new String[] { text }, new int[] { color });
	}
}
