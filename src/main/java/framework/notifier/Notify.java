package framework.notifier;

import framework.Global;
import framework.Sys;

import javax.microedition.lcdui.Graphics;

/**
 * 提示: a message box SimpleGame shows, one at a time from Global.notify, for time ms.
 */
public abstract class Notify {
	/** How long it shows, in ms. */
	public int time;
	/** Whether a key closes it before its time. */
	public boolean skipable;

	protected Notify(int time, boolean skipable) {
		this.time = time;
		this.skipable = skipable;
	}

	public abstract void paint(Graphics g);

	/** A box in the middle of the screen, one line each, line i in colors[i]. */
	protected static void drawBox(Graphics g, String[] lines, int[] colors) {
		g.setFont(Sys.font);
		int w = 0;
		for (int i = 0; i < lines.length; i++) {
			w = Math.max(w, Sys.font.stringWidth(lines[i]));
		}
		w += 20;
		int h = lines.length * Sys.fontHeight + 10;
		int x = (Global.scrWidth - w) / 2, y = (Global.scrHeight - h) / 2;
		g.setColor(0x202050);
		g.fillRect(x, y, w, h);
		g.setColor(0xffffff);
		g.drawRect(x, y, w - 1, h - 1);
		for (int i = 0; i < lines.length; i++) {
			g.setColor(colors[i]);
			g.drawString(lines[i], Global.scrWidth / 2, y + 5 + i * Sys.fontHeight, Graphics.TOP | Graphics.HCENTER);
		}
	}
}
