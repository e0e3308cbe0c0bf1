/*
 * Serves as the application entry point. The constructor creates the canvas as the platform and
 * the RPG engine, links each to the other, initialises the engine, starts the canvas on its own
 * thread and shows it on the display. The lifecycle callbacks are empty, and quitApp ends the
 * application through the static instance.
 */
package framework.struct.rpg;

import cat.platform.j2me.MyGameCanvas;

import framework.Debugger;
import framework.Engine;
import framework.Platform;
import framework.util.CatLog;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public final class RPGLet extends MIDlet 
{
	/** 该MIDlet的唯一实例  */
    public static RPGLet instance;
    
    public Platform platform;
    public Engine engine;
   
    
    /** 用来在整个应用程序中共享的Display实例  */
    public Display display;

    /**
     * MIDlet的默认构造方法。
     */
    public RPGLet() 
    {
        // Any exception during setup is logged and construction goes on; Debugger.debugProperty()
        // still runs.
        try{
            instance = this;

            //启动引擎
            MyGameCanvas canvas = new MyGameCanvas();
            platform = canvas;
            engine = new RPGSimpleGame();
            // The canvas and engine are linked both ways before engine.init() runs.
            canvas.setEngine(engine);
            engine.setPlatform(canvas);
            engine.init();

            new Thread(canvas).start();

            //显示
            display = Display.getDisplay(this);
            display.setCurrent(canvas);
    	}catch(Exception e){
    		CatLog.printError(e);
    	}
    	
    	Debugger.debugProperty();
    }

    /**
     * 中断应用程序
     */
    protected void pauseApp()
    {
    }

    /**
     * 销毁应用程序，释放相关资源
     * @param unconditional 表示是否需要无条件的销毁MIDlet
     */
    protected void destroyApp(boolean unconditional) 
    {
    }

    /**
     * 启动MIDlet或由暂停转为激活状态
     * @throws MIDletStateChangeException
     */
    protected void startApp() throws MIDletStateChangeException 
    {
    }

    /**
     * 退出MIDlet
     */
    public static void quitApp() 
    {
        instance.destroyApp(true);
        // quitApp and getDisplay both need instance to be set, and this method leaves it null.
        instance.notifyDestroyed();

        instance = null;
    }

    /**
     * 获取 Display 对象实例
     * @return 由该类创建而得的Display实例
     */
    public static Display getDisplay() 
    {
        return instance.display;
    }
}
