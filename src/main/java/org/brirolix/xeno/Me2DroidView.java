/*
 * Presents a MIDP-style game on an Android surface and turns touches into MIDP key events. repaint
 * locks the holder's canvas, clears it and calls paint. paint scales the shared game buffer bitmap
 * from the game rectangle to the screen rectangle and, when enabled, draws an on-screen joystick;
 * draw renders that joystick alone through OpenGL. onTouchEvent passes each event to
 * AndroidSystem, then either hit-tests the joystick areas or maps the touch onto a 3-by-5 keypad
 * grid over the game area. Both touch paths report through Display.getCurrentDisplayAccess(), and
 * keyPoint and screenKey remember the held key so the matching keyReleased can be sent.
 */
package org.brirolix.xeno;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

import org.brirolix.achieve.AndroidSystem;
import org.brirolix.animation.AnimPlayer;
import org.brirolix.animation.CollisionArea;
import org.brirolix.animation.Frame;
import org.brirolix.animation.Rectangle;
import org.brirolix.gl.ExtraRender;
import org.brirolix.gl.GLSprite;
import org.brirolix.gl.SimpleGLRenderer;
import org.brirolix.tool.multipoint.WrapMotionEvent;

public class Me2DroidView extends SurfaceView implements SurfaceHolder.Callback, ExtraRender {
    /**
     * Negative codes are for the direction, fire and soft keys; the digit, star and pound codes
     * below are the character codes of '0' to '9', '*' and '#'.
     */
    public static final int KEY_UP = -1;
    public static final int KEY_DOWN = -2;
    public static final int KEY_LEFT = -3;
    public static final int KEY_RIGHT = -4;
    public static final int KEY_FIRE = -5;
    public static final int KEY_CMDLEFT = -6;
    public static final int KEY_CMDRIGHT = -7;
    public static final int KEY_NUM0 = 48;
    public static final int KEY_NUM1 = 49;
    public static final int KEY_NUM2 = 50;
    public static final int KEY_NUM3 = 51;
    public static final int KEY_NUM4 = 52;
    public static final int KEY_NUM5 = 53;
    public static final int KEY_NUM6 = 54;
    public static final int KEY_NUM7 = 55;
    public static final int KEY_NUM8 = 56;
    public static final int KEY_NUM9 = 57;
    public static final int KEY_STAR = 42;
    public static final int KEY_POUND = 35;
    /**
     * Indexed by digit, so KEY_NUMS[5] is KEY_NUM5; the keypad grid uses this to turn a cell index
     * into a key.
     */
    public static final int[] KEY_NUMS = new int[]{KEY_NUM0, KEY_NUM1, KEY_NUM2, KEY_NUM3, KEY_NUM4, KEY_NUM5, KEY_NUM6, KEY_NUM7, KEY_NUM8, KEY_NUM9};
    public Paint mPaint = new Paint();
    public AnimPlayer joystick;
    public CollisionArea collisions[];
    /**
     * Key reported for each joystick hit area: the i-th entry of collisions yields
     * reflectOrder[i], so the areas in the joystick file have to come in the order up, down, left,
     * right, fire, 1, 3, 7, 9.
     */
    public int reflectOrder[] = new int[]{KEY_UP, KEY_DOWN, KEY_LEFT, KEY_RIGHT, KEY_FIRE, KEY_NUM1, KEY_NUM3, KEY_NUM7, KEY_NUM9};
    //GL模式下的背景精灵
    public GLSprite background;
    SimpleGLRenderer spriteRenderer;
    /**
     * Key held by each touch slot, 0 meaning none; only slot 0 is written by the touch code, while
     * both slots are read when drawing the joystick.
     */
    private int keyPoint[] = new int[2];
    /**
     * Read once when the view is built, so AndroidSystem.instance has to exist by then; its buff,
     * game, screen and offsets drive both painting and touch mapping.
     */
    public AndroidSystem system = AndroidSystem.instance;
    public Graphics g;
    public SurfaceHolder mHolder = getHolder();
    /**
     * Key sent by the last keypad-grid touch, kept so ACTION_UP releases that same key; it is set
     * back to 0 after the release.
     */
    private int screenKey;

    public Me2DroidView(Context context) {
        super(context);

        mHolder.addCallback(this);
        mHolder.setType(SurfaceHolder.SURFACE_TYPE_GPU);
        // Graphics wraps whatever canvas lockCanvas returns here; repaint points g at a freshly
        // locked canvas every frame.
        g = new Graphics(mHolder.lockCanvas());
        if (AndroidSystem.useJoyStick) {
            if (AndroidSystem.landScape)
                joystick = new AnimPlayer("/joystick/JoyStick.bin", true);
            else
                joystick = new AnimPlayer("/joystick/JoyStick2.bin", true);
            // The hit areas come from frame 0 and are placed at the screen centre, the same point
            // every joystick frame is drawn at, so taps line up with the drawn pad; a 480x320
            // screen gives a centre of (240, 160).
            collisions = Frame.reformCollisionAreas(joystick.getFrame(0).getCollisionAreas(), AndroidSystem.SCREEN_WIDTH >> 1, AndroidSystem.SCREEN_HEIGHT >> 1);
        }
    }

    @Override
    public void draw(Context mContext, GL10 gl) {
        // GL render hook: it draws only the joystick overlay, using the same frames as the canvas
        // path.
        if (AndroidSystem.showJoyStick)
            paintJoyStickGl(mContext, gl);

    }

    /**
     * Frames 1 to 8 show a pressed direction or diagonal and frame 10 a pressed fire button. Idle
     * frames 0 (pad) and 9 (fire) are drawn only when no held key has already drawn a pressed
     * frame for that part.
     */
    private void paintJoyStickGl(Context mContext, GL10 g) {
        boolean padPresssed = false;
        boolean firePressed = false;
        for (int i = 0; i < keyPoint.length; i++) {
            int key = keyPoint[i];
            if (key == KEY_UP) {
                joystick.getFrame(1).drawGl(mContext, g, AndroidSystem.SCREEN_WIDTH >> 1, AndroidSystem.SCREEN_HEIGHT >> 1);
                padPresssed = true;
            } else if (key == KEY_DOWN) {
                joystick.getFrame(2).drawGl(mContext, g, AndroidSystem.SCREEN_WIDTH >> 1, AndroidSystem.SCREEN_HEIGHT >> 1);
                padPresssed = true;
            } else if (key == KEY_LEFT) {
                joystick.getFrame(3).drawGl(mContext, g, AndroidSystem.SCREEN_WIDTH >> 1, AndroidSystem.SCREEN_HEIGHT >> 1);
                padPresssed = true;
            } else if (key == KEY_RIGHT) {
                joystick.getFrame(4).drawGl(mContext, g, AndroidSystem.SCREEN_WIDTH >> 1, AndroidSystem.SCREEN_HEIGHT >> 1);
                padPresssed = true;
            } else if (key == KEY_NUM1) {
                joystick.getFrame(5).drawGl(mContext, g, AndroidSystem.SCREEN_WIDTH >> 1, AndroidSystem.SCREEN_HEIGHT >> 1);
                padPresssed = true;
            } else if (key == KEY_NUM3) {
                joystick.getFrame(6).drawGl(mContext, g, AndroidSystem.SCREEN_WIDTH >> 1, AndroidSystem.SCREEN_HEIGHT >> 1);
                padPresssed = true;
            } else if (key == KEY_NUM7) {
                joystick.getFrame(7).drawGl(mContext, g, AndroidSystem.SCREEN_WIDTH >> 1, AndroidSystem.SCREEN_HEIGHT >> 1);
                padPresssed = true;
            } else if (key == KEY_NUM9) {
                joystick.getFrame(8).drawGl(mContext, g, AndroidSystem.SCREEN_WIDTH >> 1, AndroidSystem.SCREEN_HEIGHT >> 1);
                padPresssed = true;
            } else if (key == KEY_FIRE) {
                joystick.getFrame(10).drawGl(mContext, g, AndroidSystem.SCREEN_WIDTH >> 1, AndroidSystem.SCREEN_HEIGHT >> 1);
                firePressed = true;
            }
        }
        if (!padPresssed)
            joystick.getFrame(0).drawGl(mContext, g, AndroidSystem.SCREEN_WIDTH >> 1, AndroidSystem.SCREEN_HEIGHT >> 1);
        if (!firePressed)
            joystick.getFrame(9).drawGl(mContext, g, AndroidSystem.SCREEN_WIDTH >> 1, AndroidSystem.SCREEN_HEIGHT >> 1);
    }


    public void repaint() {
        // lockCanvas returns null when the surface is not available; the frame is then skipped
        // with only a log line.
        Canvas c = mHolder.lockCanvas();
        if (c != null) {
            // The shared Graphics is pointed at this frame's canvas, so paint and any drawing
            // through g reach the locked surface.
            g.canvas = c;
            g.setColor(0x00000000);
            g.fillRect(0, 0, AndroidSystem.SCREEN_WIDTH, AndroidSystem.SCREEN_HEIGHT);
            this.paint(g);
            // Posting both shows the frame and releases the lock; the next lockCanvas needs that
            // release.
            mHolder.unlockCanvasAndPost(c);
        } else {
            System.out.println(c + " canvas paint error!");
        }
    }


    /**
     * Canvas version of paintJoyStickGl with the same frame numbers, drawn at the screen centre
     * where the constructor placed the hit areas.
     */
    private void paintJoyStick(Graphics g) {
        boolean padPresssed = false;
        boolean firePressed = false;
        for (int i = 0; i < keyPoint.length; i++) {
            int key = keyPoint[i];
            if (key == KEY_UP) {
                joystick.getFrame(1).paintFrame(g, AndroidSystem.SCREEN_WIDTH >> 1, AndroidSystem.SCREEN_HEIGHT >> 1);
                padPresssed = true;
            } else if (key == KEY_DOWN) {
                joystick.getFrame(2).paintFrame(g, AndroidSystem.SCREEN_WIDTH >> 1, AndroidSystem.SCREEN_HEIGHT >> 1);
                padPresssed = true;
            } else if (key == KEY_LEFT) {
                joystick.getFrame(3).paintFrame(g, AndroidSystem.SCREEN_WIDTH >> 1, AndroidSystem.SCREEN_HEIGHT >> 1);
                padPresssed = true;
            } else if (key == KEY_RIGHT) {
                joystick.getFrame(4).paintFrame(g, AndroidSystem.SCREEN_WIDTH >> 1, AndroidSystem.SCREEN_HEIGHT >> 1);
                padPresssed = true;
            } else if (key == KEY_NUM1) {
                joystick.getFrame(5).paintFrame(g, AndroidSystem.SCREEN_WIDTH >> 1, AndroidSystem.SCREEN_HEIGHT >> 1);
                padPresssed = true;
            } else if (key == KEY_NUM3) {
                joystick.getFrame(6).paintFrame(g, AndroidSystem.SCREEN_WIDTH >> 1, AndroidSystem.SCREEN_HEIGHT >> 1);
                padPresssed = true;
            } else if (key == KEY_NUM7) {
                joystick.getFrame(7).paintFrame(g, AndroidSystem.SCREEN_WIDTH >> 1, AndroidSystem.SCREEN_HEIGHT >> 1);
                padPresssed = true;
            } else if (key == KEY_NUM9) {
                joystick.getFrame(8).paintFrame(g, AndroidSystem.SCREEN_WIDTH >> 1, AndroidSystem.SCREEN_HEIGHT >> 1);
                padPresssed = true;
            } else if (key == KEY_FIRE) {
                joystick.getFrame(10).paintFrame(g, AndroidSystem.SCREEN_WIDTH >> 1, AndroidSystem.SCREEN_HEIGHT >> 1);
                firePressed = true;
            }
        }
        if (!padPresssed)
            joystick.getFrame(0).paintFrame(g, AndroidSystem.SCREEN_WIDTH >> 1, AndroidSystem.SCREEN_HEIGHT >> 1);
        if (!firePressed)
            joystick.getFrame(9).paintFrame(g, AndroidSystem.SCREEN_WIDTH >> 1, AndroidSystem.SCREEN_HEIGHT >> 1);
    }

    public void paint(Graphics g) {

        // The draw filter turns on anti-aliasing and bitmap filtering, which smooths the game
        // bitmap while it is scaled between the two rectangles.
        if (AndroidSystem.antiAlias) {
            g.canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        }
        if (AndroidSystem.landScape) {
            // drawBitmap copies the game-sized source rectangle into the screen-sized destination
            // rectangle, scaling it; game 240x320 into screen 480x640 doubles each pixel.
            g.canvas.drawBitmap(system.buff.bitmap, system.game, system.screen, g.fillPaint);
        } else {
            // In portrait the bitmap is shifted by the offsets, then the shift is undone so the
            // joystick is drawn in plain screen coordinates, where its hit areas were set.
            g.canvas.translate(system.offx, system.offy);
            g.canvas.drawBitmap(system.buff.bitmap, system.game, system.screen, g.fillPaint);
            g.canvas.translate(-system.offx, -system.offy);
        }
        if (AndroidSystem.showJoyStick)
            paintJoyStick(g);
    }


    @Override
    public boolean onTouchEvent(MotionEvent rawEvent) {
        // AndroidSystem sees every event first, whichever input mode handles it below.
        system.checkPointEvent(rawEvent);
        if (AndroidSystem.showJoyStick) {
            onJoyStickTouchEvent(rawEvent);
        } else {
            onScreenTouchEvent(rawEvent);
        }
        // Returning true consumes the gesture, so Android keeps delivering the MOVE and UP events
        // that follow a DOWN.
        return true;
    }

    public void onJoyStickTouchEvent(MotionEvent rawEvent) {
        // Raw coordinates are used unscaled, since the joystick hit areas are in screen
        // coordinates.
        int x = (int) rawEvent.getX();
        int y = (int) rawEvent.getY();
        WrapMotionEvent event = WrapMotionEvent.wrap(rawEvent);
        // Only down and up are handled, always with slot 0: sliding a held finger onto another
        // direction changes nothing until it is lifted and pressed again.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                checkJoyStickPointerEvent(true, 0, x, y);
                break;
            case MotionEvent.ACTION_UP:
                checkJoyStickPointerEvent(false, 0, x, y);
                break;
            default:
                break;
        }
    }

    /**
     * The touch is moved into game coordinates: first the offset is removed, then it is scaled.
     * For example, with game width 240, screen width 480 and offx 0, a touch at x=300 becomes 150.
     * Touches outside the game rectangle are dropped, except UP.
     */
    public void onScreenTouchEvent(MotionEvent rawEvent) {
        int x = (int) rawEvent.getX();
        int y = (int) rawEvent.getY();
        WrapMotionEvent event = WrapMotionEvent.wrap(rawEvent);
        int screenx = x - system.offx;
        int screeny = y - system.offy;
        screenx = system.game.width() * screenx / system.screen.width();
        screeny = system.game.height() * screeny / system.screen.height();
        if (system.game.contains(screenx, screeny) || event.getAction() == MotionEvent.ACTION_UP) {
            // The game area is cut into 3 columns and 5 rows. Rows 0 to 3 give indices 1 to 12,
            // laid out like a phone keypad (1 to 9, then *, 0, #), and row 4 gives 13 to 15, which
            // fall to the bottom-strip checks. With game 240x320, a touch at (100, 70) gives
            // x_index 1, y_index 1 and index 3+1+1 = 5, so KEY_NUM5.
            int x_index = screenx * 3 / system.game.width();
            int y_index = screeny * 5 / system.game.height();
            int index = ((y_index * 3) + 1) + x_index;
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (index > 0 && index < 10) {
                        screenKey = KEY_NUMS[index];
                    } else if (index == 10) {
                        screenKey = KEY_STAR;
                    } else if (index == 11) {
                        screenKey = KEY_NUMS[0];
                    } else if (index == 12) {
                        screenKey = KEY_POUND;
                    } else if (screenx < system.game.width() / 3 &&
                            screeny > (system.game.height() * 4 / 5)) {
                        // The bottom fifth is split into thirds: left soft key, fire in the
                        // middle, right soft key. A touch exactly on a third boundary matches no
                        // branch, so screenKey keeps its earlier value, 0 after a release.
                        screenKey = KEY_CMDLEFT;
                    } else if (screenx > system.game.width() / 3 &&
                            screenx < system.game.width() * 2 / 3 &&
                            screeny > (system.game.height() * 4 / 5)) {
                        screenKey = KEY_FIRE;
                    } else if (screenx > system.game.width() * 2 / 3 &&
                            screeny > (system.game.height() * 4 / 5)) {
                        screenKey = KEY_CMDRIGHT;
                    }
                    Display.getCurrentDisplayAccess().keyPressed(screenKey);
                    break;
                // The key pressed is released, wherever the finger is lifted.
                case MotionEvent.ACTION_UP:
                    Display.getCurrentDisplayAccess().keyReleased(screenKey);
                    screenKey = 0;
                    break;
                default:
                    //nothing to do
                    break;
            }
        }
    }


    /**
     * On press, the first area containing the point picks the key. If that key differs from the
     * slot's, the old one is released (keyReleased gets 0 when the slot was empty) and the new one
     * pressed, so each slot holds at most one key. A press outside every area, or on the key
     * already held, changes nothing. On release, the held key is released and the slot cleared.
     */
    private void checkJoyStickPointerEvent(boolean press, int index, int x, int y) {
        if (AndroidSystem.showJoyStick) {
            if (press) {
                int pressPt = 0;
                for (int i = 0; i < collisions.length; i++) {
                    if (new Rectangle(collisions[i].x, collisions[i].y, collisions[i].width, collisions[i].height).inside(x, y)) {
                        pressPt = reflectOrder[i];
                        break;
                    }
                }
                if (pressPt != 0 && keyPoint[index] != pressPt) {
                    Display.getCurrentDisplayAccess().keyReleased(keyPoint[index]);
                    keyPoint[index] = pressPt;
                    Display.getCurrentDisplayAccess().keyPressed(pressPt);
                }
            } else {
                Display.getCurrentDisplayAccess().keyReleased(keyPoint[index]);
                keyPoint[index] = 0;
            }
        }
    }


    /**
     * The surface callbacks do nothing; repaint handles a missing surface by checking lockCanvas
     * for null.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {


    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {


    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {


    }


}
