/*
 * Hosts a MIDlet game inside one full-screen Android activity, with an ad banner laid over the
 * game view. onCreate publishes the static instance, binds a shared AndroidSystem to the activity,
 * passes it the screen size, and builds a RelativeLayout holding a Me2DroidView and an AdView. It
 * then loads a MIDlet class by reflection and starts it, unless one is already running. Two
 * background threads post SHOW and HIDE messages to myHandler, which toggles the banner on the
 * thread that owns the handler. Lifecycle callbacks forward pause and resume to the MIDP Display,
 * while the menu and the Back key flip AndroidSystem flags or ask before ending the game through
 * it.
 */
package org.brirolix.xeno;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.admob.android.ads.AdView;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import javax.microedition.midlet.MIDlet;

import org.brirolix.achieve.AndroidSystem;

public class Me2DroidActivity extends Activity {
	/**
	 * Item ids for the options menu built in onPrepareOptionsMenu and matched in
	 * onOptionsItemSelected.
	 */
	public final static int ANTI_ALIS = 0;
	public final static int AUTO_ZOOM = 1;
	public final static int SCREEN_KEYS = 2;
	public final static int LOCK_SCREEN = 3;
	
	/**
	 * Values of Message.what sent by ShowThread and HideThread and switched on in myHandler.
	 */
	public final static int HIDE = 1;
	public final static int SHOW = 0;
	
    /**
     * Static, so one AndroidSystem outlives a recreated activity; onCreate creates it only when it
     * is null and rebinds it to the current activity every time.
     */
    private static AndroidSystem system;
   
    private Configuration newConfig;    
	private Bundle savedInstanceState;

    public Me2DroidView view;

    /**
     * Set in onCreate and read by getInstance and getInputStream, so both depend on onCreate
     * having run.
     */
    static private Me2DroidActivity instance;
    //MIDlet
    public static MIDlet currMIDlet;
    /**
     * Set in startApp before the class is loaded, so it names the requested MIDlet even when
     * loading or starting it failed.
     */
    public static String currMIDletName;
    HashMap<String, MIDlet> midlets = new HashMap<String, MIDlet>();
	
	private AdView ad;

    /**
     * Created while the activity is constructed, so its messages run on that thread's looper and
     * the background threads never touch the AdView themselves. SHOW (0) makes the banner visible,
     * HIDE (1) sets it GONE so it takes no space, and any other what is ignored.
     */
    Handler myHandler=new Handler(){
    	  public void handleMessage(Message msg) {   // handle message
    		  switch (msg.what)  
         {  
             case SHOW:  
            	 System.out.println("post show");
            	 ad.setVisibility(View.VISIBLE);           	 
                 break;  
             case HIDE:  
            	 System.out.println("post hide");
                 ad.setVisibility(View.GONE);
            	 break ;  
         } 
    		  super.handleMessage(msg);  
           
    	  }  
    	};

    public static Me2DroidActivity getInstance(){
    	return instance;
    }


    /** Called when the activity is first created. */
    public void onCreate(Bundle savedInstanceState) {
    	System.out.println("onCreate()");
    	this.savedInstanceState = savedInstanceState;
        super.onCreate(savedInstanceState);
        
        // Set before initContentView starts the MIDlet, whose code may call getInputStream.
        instance = this;
        
        if(system == null) system = new AndroidSystem();
        system.setActivity(this);
        
        WindowManager wm = getWindowManager(); 
        Display display = wm.getDefaultDisplay(); 
        int width = display.getWidth(); 
        int height = display.getHeight();
        
        //取消标题  
        requestWindowFeature(Window.FEATURE_NO_TITLE);  
        //取消状态条  
        Window win = getWindow();  
        // Each setFlags mask covers only its own flag, so the keep-screen-on call below leaves
        // FLAG_FULLSCREEN in place.
        win.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        // wake_lock
        win.setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, 
        		WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        
        // onConfigurationChanged repeats this with fresh dimensions, for example after a rotation.
        system.setScreen(width, height);
         
        // Must come after requestWindowFeature, because Android throws if a window feature is
        // requested after setContentView, which initContentView calls.
        initContentView();
        
    }

	private void initContentView(){
    	System.out.println("================initContentView=====================");
    	view = new Me2DroidView(this.getContext());
    	
    	//new layout
    	RelativeLayout layout = new RelativeLayout(this.getContext());
        // Added before the AdView, so the banner is drawn over the game view; with no layout rules
        // both sit at the top-left of the RelativeLayout.
        layout.addView(view);
           
		ad = new AdView(this);
		// Starts hidden; it becomes visible when CatAdListener receives an ad or when myHandler
		// handles SHOW.
		ad.setVisibility(View.GONE);
		ViewGroup.LayoutParams lp = 
			new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
										ViewGroup.LayoutParams.WRAP_CONTENT);
		ad.setLayoutParams(lp);
		ad.setBackgroundColor(0);
		
		ad.setPrimaryTextColor(0xFFFFFF);
		ad.setSecondaryTextColor(0xCCCCCC);		
		
		ad.setKeywords("Android Game "+
					   "Tower Defense "+
					   "Christmas");
		
		ad.setGoneWithoutAd(false);
		
		CatAdListener listener = new CatAdListener();        
        ad.setAdListener(listener);         
        
        layout.addView(ad);
        
        ad.setRequestInterval(30000);
        setContentView(layout);
        
        ad.requestFreshAd();
        
        // currMIDlet is static, so a recreated activity keeps the running MIDlet instead of
        // starting a second one.
        if (currMIDlet == null) {
			startApp("framework.struct.td.TDLet");
		}
        // Both threads loop until interrupted. SHOW is posted at 0, 60 and 120 s and HIDE at 20,
        // 80 and 140 s, so the banner is visible for about 20 seconds of each minute.
        new Thread(new ShowThread()).start();
        new Thread(new HideThread()).start();
        
    }
	
	class ShowThread implements Runnable{

		@Override
		public void run() {
		
	        // Posts SHOW at once and then every 60 seconds; an interrupt during sleep sets the
	        // flag again, so the loop condition ends the thread.
	        while(!Thread.currentThread().isInterrupted()){
	        	Message message=new Message();
				message.what=SHOW;
				myHandler.sendMessage(message);
	            try  {
	            	Thread.sleep(60000);
	            }
	            catch(InterruptedException e)
	            { Thread.currentThread().interrupt();}     
	        }
		}	
	}
	
	class HideThread implements Runnable{

		@Override
		public void run() {
			// The initial 20-second delay offsets HIDE from SHOW; if the thread is interrupted
			// here, the restored flag means the loop below never runs.
			try  {
            	Thread.sleep(20000);
            }
            catch(InterruptedException e)
            { Thread.currentThread().interrupt();}
	        while(!Thread.currentThread().isInterrupted()){
	        	Message message=new Message();
				message.what=HIDE;
				myHandler.sendMessage(message);
	            try  {
	            	Thread.sleep(60000);
	            }
	            catch(InterruptedException e)
	            { Thread.currentThread().interrupt();}     
	        }
		}	
	}
    
        
	@Override 
	public boolean onPrepareOptionsMenu(Menu menu){
		// When the mode menu is off, the default menu is used. Otherwise the menu is cleared and
		// rebuilt before each display, and each label is picked by the current flag so that it
		// names the action a tap performs; for example, antiAlias true gives the item that turns
		// it off.
		if(AndroidSystem.enableModeMenu){
			menu.clear();
			if(AndroidSystem.antiAlias) menu.add(Menu.NONE,ANTI_ALIS,Menu.NONE,"关闭全屏抗锯齿");
			else menu.add(Menu.NONE,ANTI_ALIS,Menu.NONE,"打开全屏抗锯齿");

			if(AndroidSystem.zoom) menu.add(Menu.NONE,AUTO_ZOOM,Menu.NONE,"关闭自动缩放");
			else menu.add(Menu.NONE,AUTO_ZOOM,Menu.NONE,"使用自动缩放");

			if(AndroidSystem.showJoyStick) menu.add(Menu.NONE,SCREEN_KEYS,Menu.NONE,"使用屏幕映射");
			else menu.add(Menu.NONE,SCREEN_KEYS,Menu.NONE,"使用虚拟手柄");
			
			return true;
		}
		return super.onPrepareOptionsMenu(menu);
		
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()){
		case ANTI_ALIS:
			AndroidSystem.antiAlias = !AndroidSystem.antiAlias;
			break;
		case AUTO_ZOOM:
			AndroidSystem.zoom = !AndroidSystem.zoom;
			// Zoom is the only toggle that also calls setGameRect on the shared AndroidSystem
			// instance at once; the other two toggles only flip their flags.
			AndroidSystem.instance.setGameRect();
			break;
		case SCREEN_KEYS:
			AndroidSystem.showJoyStick = !AndroidSystem.showJoyStick;
			break;
		default:
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

    private void startApp(String midletClassName) {
        System.out.println("execute:" + midletClassName + ".startApp");
        currMIDletName = midletClassName;
        try {
            // The class needs a public no-argument constructor and must extend MIDlet. Any failure
            // is only printed: currMIDlet stays null if loading, instantiation or the cast fails,
            // but is already set if startApp itself throws.
            Class<?> c = Class.forName(midletClassName);
            currMIDlet = (MIDlet) c.newInstance();
            currMIDlet.getMidletAccess().startApp();
        } catch (Exception e) {
        	e.printStackTrace();
        } 
    }
    
    public static InputStream getInputStream(String name) {
        InputStream is;
        
        // Asset paths are relative, so one leading slash is dropped: "/img/a.png" opens the asset
        // "img/a.png".
        if (name.startsWith("/")) {
            name = name.substring(1);
        }
        try {
			is = instance.getAssets().open(name);
		} catch (IOException e) {
			// A missing or unreadable asset yields an empty stream instead of an exception, so
			// callers reach end of stream on their first read.
			System.out.println("err open file: " + name);
			e.printStackTrace();
			is = new ByteArrayInputStream(new byte[0]);
		}
		return is;
    }
	

    
    //config change callback
    public void onConfigurationChanged(Configuration newConfig) {
    	System.out.println("onConfigurationChanged()");
          super.onConfigurationChanged(newConfig);
        
          this.newConfig = newConfig;
          //进行初始化设置
          WindowManager wm = getWindowManager(); 
          Display display = wm.getDefaultDisplay(); 
          int width = display.getWidth(); 
          int height = display.getHeight();
          
          system.setScreen(width, height);
    }
    
    @Override  
    protected void onPause() {  
        System.out.println("onPause()");
    	super.onPause();  
    	// The game's screen is hidden: MIDP tells the current Canvas.
    	javax.microedition.lcdui.Display.getCurrentDisplayAccess().hideNotify();
    }
    
    @Override  
    protected void onDestroy() {  
        System.out.println("onDestroy()");
    	super.onDestroy();  
    }
    
    @Override  
    protected void onResume() {    
        System.out.println("onResume()");
    	super.onResume();  
    	// Pairs with hideNotify in onPause, so the current MIDP screen is told each time it
    	// becomes visible again.
    	javax.microedition.lcdui.Display.getCurrentDisplayAccess().showNotify();
    }
    
    @Override  
    protected void onRestart() {  
        System.out.println("onRestart()");
    	super.onRestart();  
    }
    
    @Override  
    protected void onStop() {  
        System.out.println("onStop()");
    	super.onStop();  
    } 
    
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// Returning true consumes Back, so the activity stays open until the user confirms. OK
    	// ends the game through system.notifyDestroyed, and Cancel only closes the dialog.
    	if (keyCode == KeyEvent.KEYCODE_BACK) { 
			AlertDialog dlg = new AlertDialog.Builder(this).create();
			dlg.setTitle("确认");
			dlg.setMessage("确认退出\""+getString(R.string.app_name)+"\"吗？");
			
			DialogInterface.OnClickListener lis;
			lis = new DialogInterface.OnClickListener(){                 
				public void onClick(DialogInterface dialog, int which){
					system.notifyDestroyed();
				} 
			}; 
			dlg.setButton("确定", lis);
			
			lis = new DialogInterface.OnClickListener(){                 
				public void onClick(DialogInterface dialog, int which){
					dialog.cancel();
				} 
			}; 
			dlg.setButton2("取消", lis);
			dlg.show();
			return true;
    	}
		// Every other key gets the default handling.
		return super.onKeyDown(keyCode, event);

    }

    /**
     * Returns the base context rather than the activity. initContentView builds the game view and
     * the layout with it, while the AdView is given the activity itself.
     */
    public Context getContext(){
    	return this.getBaseContext();
    }

    public AudioManager getAudioManager() {
        return (AudioManager)this.getSystemService(Context.AUDIO_SERVICE);
    }
    
    public TelephonyManager getTelephonyManager() {
        return (TelephonyManager)this.getSystemService(Context.TELEPHONY_SERVICE);
    }
    
    public NotificationManager getNotificationManager() {
        return (NotificationManager)this.getSystemService(Context.NOTIFICATION_SERVICE);
    }
    
  /**
   * Finishes the activity and then ends the process with System.exit.
   */
  public void exit() {
	  
	    this.finish(); 
	    System.exit(0); 
	    android.os.Process.killProcess(android.os.Process.myPid());  
	}
}
