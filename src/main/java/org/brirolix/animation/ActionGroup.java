/*
 * Loads an animation description from a resource: a count of image names, then modules, frames and
 * actions, each read by its own class, which is handed this group. When the path contains "link",
 * a first stream gives one palette index per image, and the file at the path with the link marker
 * removed is then read. Those indices pick the palette used when loading each image. Loaded images
 * go into a static table shared by every group, and AnimPlayer instances register in a slot array
 * that grows as needed.
 */
package org.brirolix.animation;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

import org.brirolix.xeno.Me2DroidActivity;

public class ActionGroup {
	/**
	 * Shared image cache across all groups; keys are either the plain image path or "index.path"
	 * for palette-indexed images, so the same file with two palettes is cached twice.
	 */
	public static final Hashtable hash = new Hashtable();

	/**
	 * Capped in the constructor at the module count: with 40 modules the module buffer gets 40
	 * slots, with 300 it stays 128.
	 */
	public int BUFF_SIZE = 128;
	public int PLAYER_BUFF_SIZE = 16;
	/**
	 * Starts with PLAYER_BUFF_SIZE slots and doubles in addPlayer once full.
	 */
	public AnimPlayer players[] = new AnimPlayer[PLAYER_BUFF_SIZE];
	public int playerBuffIndex = 0;
	public Module[] moduleBuff;
	public String path;
	public boolean isLinkFile;
	public byte[] paletIndex = null;

	public ActionGroup(String path) {
		this(path, false);
	}

	public String[] imgPath;
	protected Image imgSource[];
	protected Module[] modules;
	protected Frame frames[];
	protected Action actions[];

	@SuppressWarnings("deprecation")
	public
	ActionGroup(String path, boolean is_not_png) {
		this.path = path;
		DataInputStream dataIn = null;
		if(path.indexOf("link") != -1){
			isLinkFile = true;
			InputStream is = Me2DroidActivity.getInputStream(path);
			dataIn = new DataInputStream(is);
			try {
				// The link stream starts with one byte giving the entry count, followed by one
				// palette byte per image, read in image order.
				paletIndex = new byte[dataIn.readByte()];
				for(int i = 0; i < paletIndex.length; i++){
					paletIndex[i] = dataIn.readByte();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			// The link stream must be consumed before this, since the remaining path is what
			// read() parses.
			path = removeLink(path);
		}
		InputStream is = Me2DroidActivity.getInputStream(path);
		dataIn = new DataInputStream(is);
		read(dataIn, is_not_png);
		// Relies on read() having filled modules.
		BUFF_SIZE = modules.length < BUFF_SIZE ? modules.length : BUFF_SIZE;
		moduleBuff = new Module[BUFF_SIZE];
	}
	
	/**
	 * Loads the full image named for the module's index straight through Tool, bypassing the
	 * cache, and cuts out the module's rectangle. On failure it sets m.img to an empty image and
	 * returns null.
	 */
	public Image getBuffedModuleImg(Module m){
		Image subImg = Tool.getImage("/joystick/" + imgPath[m.index]);
		Image buffImg = null;
		try {
			buffImg = Image.createImage(subImg, m.x,
					m.y, m.width, m.height, 0);
		} catch (Exception e) {
			m.img = Image.createImage(0, 0);
			e.printStackTrace();
		}
		return buffImg;
	}

	private static String removeLink(String path){
		String str = path.substring(0, path.indexOf("link"));
		// The 6 skips "link" and the two characters after it: "abclinkXYdef" becomes "abcdef".
		str += path.substring(path.indexOf("link") + 6);
		return str;
	}
	
	private Image getImage(String str, byte index){
		// Index 2 with "hero.png" gives the key "2.hero.png", separate from the key "hero.png"
		// used by the single-argument getImage.
		String key = "" + index + "." + str;
		Image img;
		if(hash.containsKey(key)){
			img = (Image) hash.get(key);
		}else{
			img = Tool.getImage("/joystick/" + str, index);
			hash.put(key, img);
		}
		return img;
		
	}
	
	private Image getImage(String path){
		Image img;
		if(hash.containsKey(path)){
			img = (Image) hash.get(path);
		}else{
			img = Tool.getImage("/joystick/" + path);
			hash.put(path, img);
		}
		return img;
	}
	
	/**
	 * Slots are first filled in order. Once the count reaches the buffer size, the first null slot
	 * left by removePlayer is reused. Only if none is free does the array double: with 16 slots
	 * full, it grows to 32, the new player goes into slot 16 and later adds continue from slot 17.
	 */
	public void addPlayer(AnimPlayer player){
		
		if(playerBuffIndex == PLAYER_BUFF_SIZE){
			// reuse a slot freed by removePlayer
			for(int i = 0; i < players.length; i++){
				if(players[i] == null){
					players[i] = player;
					return;
				}
			}
			PLAYER_BUFF_SIZE <<= 1;
			AnimPlayer buf[] = new AnimPlayer[PLAYER_BUFF_SIZE];
			System.arraycopy(players, 0, buf, 0, players.length);
			players = buf;
			players[PLAYER_BUFF_SIZE >> 1] = player;
			playerBuffIndex++;
		}else{
			players[playerBuffIndex] = player;
			playerBuffIndex++;
		}
		
		
	}

	/**
	 * Nulls only the first matching slot and leaves playerBuffIndex alone, so the freed slot is
	 * reused only once the buffer has filled.
	 */
	public void removePlayer(AnimPlayer player){
		for(int i = 0; i < players.length; i++){
			if(players[i] != null && players[i].equals(player)){
					players[i] = null;
					break;
			}
		}
	}
	
	private void read(DataInputStream dataIn, boolean is_not_png) {
		try {
			// Stream order: a byte image count and one UTF name per image, then short counts for
			// modules, frames and actions, each followed by their records.
			int count = dataIn.readByte();
			imgSource = new Image[count];
			imgPath = new String[count];
			for (int i = 0; i < count; i++) {
				imgPath[i] = dataIn.readUTF();
				if (is_not_png) {
					imgPath[i] += ".png";
				}
				// Names read with is_not_png get ".png" appended and use the path-keyed cache.
				// Link files use the palette index at the same position, and other files use the
				// plain path.
				imgSource[i] = is_not_png ? 
						getImage(imgPath[i])  : isLinkFile ? getImage(imgPath[i], paletIndex[i]) : getImage(imgPath[i]);
			}
			count = dataIn.readShort();
			modules = new Module[count];
			for (int i = 0; i < count; i++) {
				modules[i] = new Module();
				modules[i].read(i, dataIn, this);
			}
			count = dataIn.readShort();
			frames = new Frame[count];
			for (int i = 0; i < count; i++) {
				frames[i] = new Frame();
				frames[i].read(i, dataIn, this);
			}
			count = dataIn.readShort();
			actions = new Action[count];
			for (int i = 0; i < count; i++) {
				actions[i] = new Action();
				actions[i].read(i, dataIn, this);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}



	/**
	 * Removes the plain-path cache keys for this group's images and drops its own references.
	 */
	public void clear() {
		for(int i = 0; i < imgSource.length; i++){
			hash.remove(imgPath[i]);
			imgSource[i] = null;
		}
	}
	
	public static void clearAll(){
		hash.clear();
	}
	
	@Override
	public String toString() {
		return "frames="+(frames==null?"null":""+frames.length)+" action="+(actions==null?"null":""+actions.length);
	}
}
