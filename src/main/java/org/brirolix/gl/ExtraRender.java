package org.brirolix.gl;

import javax.microedition.khronos.opengles.GL10;

import android.content.Context;

/**
 * Something a GL renderer draws after its sprites, e.g. the joystick over the game.
 */
public interface ExtraRender {
	public void draw(Context c, GL10 gl);
}
