/*
 * Central holder of global configuration as static fields: resource folder paths, feature and
 * rendering flags, shadow and timing parameters, default data names and shared fonts. loadSetting
 * reads the setting file and overwrites the fields it recognises, storing every other key/value
 * pair in properties for getStrProperty and getIntProperty. Everything is static and mutable, so
 * what other code sees depends on whether loadSetting has already run.
 */
package framework;

import framework.util.CatLog;
import framework.util.Tool;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Font;

public class Sys {
	//目录
	public final static String infoRoot       ="/rpg/";
    /**
     * Folder prefixes under /rpg/; for example, ActionGroup loads sprite images from spriteRoot
     * plus each stored image path.
     */
    public final static String mapRoot        ="/rpg/map/";
    public final static String defRoot        ="/rpg/def/";
    public final static String spriteRoot     ="/rpg/sprite/";
    public final static String imgRoot        ="/rpg/img/";
    public final static String sceneRoot      ="/rpg/scene/";
    public final static String scriptRoot     ="/rpg/script/";
    public final static String soundRoot      ="/rpg/sound/";
    public final static String uiRoot         ="/rpg/ui/";
    public final static String addPngRoot = "/rpg/add/";
    //文件
    public final static String debugFile="/rpg/debug.property";
    /**
     * Read by loadSetting as plain text, one space-separated key and value per CRLF-terminated
     * line.
     */
    public final static String setting="/rpg/setting.ini";
    //后缀
    public static final String rootSuffix="";
	
	public static boolean ENABLE_LOG=true;
	public static boolean ALPHA=true;
	public static boolean DEBUG_ON=true;
	public static boolean ASTAR_8DIRECT=true;
	public static boolean USE_ORIGINAL_PNG = true; //使用原始图片
	
	public static boolean BUF_SCREEN=false;
	public static boolean ENABLE_BLUR=false;
	
	/**
	 * Action.getFrame multiplies its tick argument by this to get elapsed time against frame
	 * durations, so 9 ticks at 50 give 450.
	 */
	public static int FRAME_PER_MM=50;
	public static boolean LIMIT_FPS=false;
	public static int INTERVAL=40;
	public static boolean BFF_REGION=false;
	
	public static boolean ENABLE_MAP_ALPHA=false;
	public static boolean ENABLE_SHADOW=false;
	public static boolean  ENABLE_HERO_SHADOW=false;
	public static int Shadow_Xper=120;
	public static int Shadow_Yper=50;
	public static int Shadow_GrayLevel=0x66000000;
	public static boolean SHADOW_LEFT=false;
	public static boolean SHADOW_UP=false;
	public static int SHADOW_DOWN_FIXPIX=-6;
	public static int alfLevel=196;
	
	public static boolean DEFINE_J2ME=true;
	public static boolean ENABLE_RADAR=true;
	
	public static boolean BUFF_ALL_FRAME=false;
	public static boolean BUFF_ALL_MAP=false;
	public static boolean CARMACKSCROLL_ON=false;
	public static boolean ENABLE_MAP_PALET=false;
	public static boolean ENABLE_AVATAR=false;
	/**
	 * When true, ActionGroup caches sprite images in its static hash, which every group shares,
	 * and clear removes entries from it.
	 */
	public static boolean USE_ACTION_BUF=true;
	public static boolean ENABLE_REFRESHENEMY=true;
	
	public static boolean NPC_COLLIDABLE=true;
	public static boolean NPC_SHOWNAME=true;
	public static boolean BYTE_LOGIC_MAP=true;
	
	public static int NPC_CLOSE_DISTANCE=32;
	
	public static boolean SHOW_TASK=false;
	public static String[] logString=new String[10];
	
	public static boolean AUTO_FIRE = false;
	public static boolean MODE_UNDEAD=false;
	
	public static int cameraMoveStep=10;
	public static String avatarRoot="/rpg/avatar/";
	
	
	/**
	 * Defaults for names and start position; loadSetting replaces each one whose key appears in
	 * the setting file (map sets initMap, task sets roleTask).
	 */
	public static String roleEmo="Emo00";
	public static String roleTask="task";
	public static String mapLink="fire";
	public static String initScript="init";
	public static String initMap="map01";
	public static String boxSpr="Nxz";
	public static int initX=0;
	public static int initY=0;
    //ini
	public static String defItem="Item";
	/**
	 * No key in loadSetting sets defBuf, so it keeps this value.
	 */
	public static String defBuf="Buf";
	public static String defMission="Mission";
	public static String defNpc="Npc";
	public static String defEnemy="Enemy";
	public static String defBox="Box";
	
	public static Hashtable properties=new Hashtable();
	
	public static Font font=Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    public static int fontHeight=font.getHeight();
    public static int fontWidth=font.charWidth('啊');
    public static Font fontLarge=Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);
    public static Font fontMedium=Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
	
    
	/**
	 * Returns true when both probe classes load; otherwise it returns true if the reported total
	 * memory is exactly 8000000 bytes or the microedition.platform property equals "j2me".
	 */
	public static boolean runOnSimulator(){
		try{
			Class.forName("emulator.Emulator");
			Class.forName("com.sprintpcs.util.System");
			return true;
		}catch(ClassNotFoundException ex){
			return (Runtime.getRuntime().totalMemory()==8000000?true:"j2me".equals(System.getProperty("microedition.platform")));
		}
    }
	
	public static void loadSetting(){
		try {
			DataInputStream din=Tool.getDataInputStream(Sys.setting);
			// Sizes the buffer from available(), fills it with a single read, then decodes it with
			// the platform default charset.
			byte[] bytes=new byte[din.available()];
			din.read(bytes);
			din.close();
			String[] infos=Tool.split(new String(bytes),"\r\n");
			for(int i=0;i<infos.length;i++){
				// Each line is split on spaces and the pieces are trimmed; lines with fewer than
				// two pieces are ignored, and pieces after the second are unused.
				String[] str=Tool.split(infos[i]," ");
				for(int j=0;j<str.length;j++){
					str[j]=str[j].trim();
				}
				if(str.length>=2){
					if(str[0].equals("item")){
						Sys.defItem=str[1];
					}else if(str[0].equals("enemy")){
						Sys.defEnemy=str[1];
					}else if(str[0].equals("mission")){
						Sys.defMission=str[1];
					}else if(str[0].equals("npc")){
						Sys.defNpc=str[1];
					}else if(str[0].equals("box")){
						Sys.defBox=str[1];
					}else if(str[0].equals("task")){
						Sys.roleTask=str[1];
					}else if(str[0].equals("mapLink")){
						Sys.mapLink=str[1];
					}else if(str[0].equals("roleEmo")){
						Sys.roleEmo=str[1];
					}else if(str[0].equals("map")){
						Sys.initMap=str[1];
					}else if(str[0].equals("initScript")){
						Sys.initScript=str[1];
					}else if(str[0].equals("initX")){
						// Only IOException is caught, so a non-numeric initX or initY value lets a
						// NumberFormatException escape loadSetting.
						Sys.initX=Integer.parseInt(str[1]);
					}else if(str[0].equals("initY")){
						Sys.initY=Integer.parseInt(str[1]);
					}else if(str[0].equals("boxSpr")){
						Sys.boxSpr=str[1];
					}else if(str[0].equals("debug")){
						// Any value other than exactly "true" turns logging, alpha and debug off
						// together.
						if(str[1].equals("true")){
							Sys.ENABLE_LOG=true;
							Sys.ALPHA=true;
							Sys.DEBUG_ON=true;
						}else{
							Sys.ENABLE_LOG=false;
							Sys.ALPHA=false;
							Sys.DEBUG_ON=false;
						}
					}else if(str[0].equals("usePng")){
						Sys.USE_ORIGINAL_PNG = str[1].equals("true");
					}else if(str.length>=2){
						// Unrecognised keys go into properties; if a key repeats, the later line's
						// value replaces the earlier one.
						System.out.println("put attr "+str[0]+" value "+str[1]);
						properties.put(str[0],str[1]);
					}
				}
			}
		} catch (IOException e) {
			CatLog.printError(e);
		}
	}
	public static String getStrProperty(String key){
		return (String)properties.get(key);
	}
	public static int getIntProperty(String key){
		// A missing key yields null, which Integer.parseInt rejects with a NumberFormatException.
		return Integer.parseInt((String)properties.get(key));
	}
}
