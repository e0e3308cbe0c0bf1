/*
 * Loads a sprite animation file into images, modules, frames and actions, and manages the memory
 * used by its images. When the path names a link file, the constructor first reads palette indices
 * from it, then reads the real file. When USE_ACTION_BUF is on, images go through a static hash
 * that every group shares. Players register through addPlayer so that getBuffedModuleImg can see
 * which buffered module images their current actions still use before it evicts one.
 */
package framework.animation.normal;

import framework.Sys;
import framework.util.CatLog;
import framework.util.ImageEffect;
import framework.util.Tool;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

public class ActionGroup {
	public Frame[] frames;
	public Module[] modules;
	public Action[] actions;
	public String path;
	public String[] imgPath;
	public Image[] imgSource;
	public Image[] alfImgSource; 
	public int alfLv;
	public int BUFF_SIZE=128;
	public static final Hashtable hash=new Hashtable();
	
	public int PLAYER_BUFF_SIZE=16;
	public Playerr[] players=new Playerr[PLAYER_BUFF_SIZE];
	public Module[] moduleBuff;
	public int playerBuffIndex=0;
	public boolean isLinkFile;
	public byte[] paletIndex=null;
	
	public ActionGroup(String path){
		this(path,false);
	}
	
	public ActionGroup(String path, boolean useOriginalPng){
		this.path=path;
		DataInputStream din = null;
		if (path.indexOf("link")!=-1) {// 需要link到原文件夹
			isLinkFile = true;
			din = Tool.getDataInputStream(path);
			try {
				paletIndex = new byte[din.readByte()];
				for (int i = 0; i < paletIndex.length; i++)
					paletIndex[i] = din.readByte();
			} catch (IOException e) {
				CatLog.printError(e);
			}
			path = removeLink(path);
		}
		din = Tool.getDataInputStream(path);
		read(din, useOriginalPng);
		BUFF_SIZE=modules.length<BUFF_SIZE?modules.length:BUFF_SIZE;	
		moduleBuff=new Module[BUFF_SIZE];
	}

	/**
	 * Cuts the module's rectangle from its sprite image into module.img, then stores the module in
	 * the first empty buffer slot. If there is none, players are walked in order; at the first one
	 * whose current action's frames leave some buffered module unused, that module's image is
	 * dropped and its slot taken. Otherwise the buffer grows.
	 */
	public Image getBuffedModuleImg(Module module){
		Image source=Tool.getImage(Sys.spriteRoot+imgPath[module.index]);
		Image sub=null;
		try{
			sub=Image.createImage(source,module.x,module.y,module.width,module.height, 0);
		}catch (Exception  e) {
			module.img=Image.createImage(0,0);
			e.printStackTrace();
		}
		
		module.img=sub;
		boolean storeDown=false;
		
		for(int i=0;i<moduleBuff.length;i++){
			if(moduleBuff[i]==null){
				moduleBuff[i]=module;
				storeDown=true;
				break;
			}
		}
		if(!storeDown){
			boolean evicted=false;
			for(int i=0;i<players.length && !evicted;i++){
				Playerr player=players[i];
				if(player!=null){
					Frame[] frames=actions[player.currActionId].frames;
					for(int j=0;j<moduleBuff.length;j++){
						boolean canRomove=true;
						search:for(int k=0;k<frames.length;k++){
							for(int l=0;l<frames[k].modules.length;l++){
								Module m=frames[k].modules[l];
								if(m.equals(moduleBuff[j])){
									canRomove=false;
									break search;
								}
							}
						}
						if(canRomove){
							moduleBuff[j].img=null;
							moduleBuff[j]=module;
							evicted=true;
							break;
						}
					}
				}
			}
			if(!evicted){
				// Doubles capacity but never past the module count: with 200 modules the size goes
				// from 128 to 200.
				BUFF_SIZE=(BUFF_SIZE<<1)>modules.length?modules.length:BUFF_SIZE<<1;
				Module buff[]=new Module[BUFF_SIZE];
				System.arraycopy(moduleBuff,0,buff,0,moduleBuff.length);
				buff[moduleBuff.length]=module;
				moduleBuff=buff;
				buff=null;
			}
		}
		return sub;
	}
	
	private static String removeLink(String path) {
		// Drops "link" and the two characters after it, so "foo_linkA_bar" becomes "foo_bar".
		return path.substring(0, path.indexOf("link")) + path.substring(path.indexOf("link") + 6);
	}

	//按调色板索引加载图片
	private Image getImage(String path , byte index){
		Image image=null;
		if(Sys.USE_ACTION_BUF){
			// The cache key is prefixed with the palette index, so index 3 with hero.png is stored
			// as "3.hero.png", separate from the unindexed entry.
			String info=index+"."+path;
			if(hash.containsKey(info)) image=(Image) hash.get(info);
			else{
				image=Tool.getImage(Sys.spriteRoot+path , index);
				hash.put(info,image);
			}
		}else{
			image=Tool.getImage(Sys.spriteRoot+path, index);
		}
		return image;
	}
	
	//加载原始图片
	private Image getImage(String path){
		Image image=null;
		if(Sys.USE_ACTION_BUF){
			if(hash.containsKey(path)) image=(Image) hash.get(path);
			else{
				image=Tool.getImage(Sys.spriteRoot+path);
				hash.put(path,image);
			}
		}else{
			image=Tool.getImage(Sys.spriteRoot+path);
		}
		return image;
	}

	public void addPlayer(Playerr player){
		boolean done=false;
		// Until the array is full, players are appended in sequence. After that the first null
		// slot is reused; failing that, the array doubles (16 to 32), the player goes at index 16,
		// and playerBuffIndex becomes 17 so later additions append after it.
		if(playerBuffIndex==PLAYER_BUFF_SIZE){
			for(int i=0;i<players.length;i++){
				if(players[i]==null){
					players[i]=player;
					done=true;
					return;
				}
			}
			if(!done){
				PLAYER_BUFF_SIZE=PLAYER_BUFF_SIZE<<1;
				Playerr[] buff=new Playerr[PLAYER_BUFF_SIZE];
				System.arraycopy(players,0,buff,0,players.length);
				players=buff;
				players[PLAYER_BUFF_SIZE>>1]=player;
			}
			playerBuffIndex++;
			return;
		}
		players[playerBuffIndex++]=player;
	}

	/**
	 * Clears only the first slot holding an equal player and leaves playerBuffIndex unchanged.
	 */
	public void removePlayer(Playerr player){
		for(int i=0;i<players.length;i++){
			if(players[i] != null && players[i].equals(player)){
				 players[i]=null;
				 return;
			}
		}
	}
	
	/**
	 * Layout: a byte image count, a UTF path per image, then short-counted modules, frames and
	 * actions, in that order because Action.read resolves frame indices through this.frames. An
	 * exception is logged and leaves the arrays after it unread.
	 */
	private void read(DataInputStream din, boolean usePng){
		try{
			int size=din.readByte();
			this.imgSource=new Image[size];
			this.imgPath=new String[size];
			for(int i=0;i<size;i++){
				imgPath[i]=din.readUTF();
				if(usePng) imgPath[i] = (imgPath[i] + ".png");
				// With usePng, the path gains .png and the unindexed image is loaded; otherwise a
				// link file loads each image with its palette index.
				imgSource[i]= usePng? getImage(imgPath[i]):isLinkFile?getImage(imgPath[i],paletIndex[i]):getImage(imgPath[i]);
			}
			
			size=din.readShort();
			this.modules=new Module[size];
			for(int i=0;i<size;i++){
				this.modules[i]=new Module();
				this.modules[i].read(i,din, this);
			}

			size=din.readShort();
			this.frames=new Frame[size];
			for(int i=0;i<size;i++){
				this.frames[i]=new Frame();
				this.frames[i].read(i,din ,this);
			}
			
			size=din.readShort();
			this.actions=new Action[size];
			for(int i=0;i<size;i++){
				this.actions[i]=new Action();
				this.actions[i].read(i,din ,this);
			}
			
			
		}catch(Exception ex){
			CatLog.printError("path=null "+path);
			CatLog.printError(ex);
		}
	}
	public void clear(){
		// Acts only when caching is on: it removes this group's path and path_alf entries from the
		// shared hash and nulls its image arrays.
		if(Sys.USE_ACTION_BUF){
			for(int i=0;i<imgSource.length;i++){
				hash.remove(imgPath[i]);
				imgSource[i]=null;
			}
			imgSource=null;
			if(alfImgSource!=null){
				for(int i=0;i<alfImgSource.length;i++){
					hash.remove(imgPath[i]+"_alf");
					alfImgSource[i]=null;
				}
			}
			alfImgSource=null;
		}
	}

	public static void clearAll(){
		hash.clear();
	}
	
	public String toString(){
		return "frames="+(frames==null?"null":frames.length+"")+" action="+(actions==null?"null":actions.length+"");
	}

	/**
	 * Needs imgSource from a load that has not been cleared; reuses any cached path_alf image and
	 * otherwise builds one with ImageEffect.alfImage at this level.
	 */
	public void addAlfMode(int level){
		this.alfLv=level;
		alfImgSource=new Image[imgSource.length];
		for(int i=0;i<alfImgSource.length;i++){
			Image cache=(Image)hash.get(imgPath[i]+"_alf");
			if(cache==null) cache=ImageEffect.alfImage(imgSource[i], alfLv);
			alfImgSource[i]=cache;
			hash.put(imgPath[i]+"_alf", cache);
		}
	}
}
