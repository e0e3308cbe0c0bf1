package org.brirolix.animation;

import java.io.IOException;

import javax.microedition.lcdui.Image;

public class Tool {
	/**
	 * A ".png" path is loaded as it is; any other path names a ".p" palette file and a ".i" pixel
	 * file, built with palette 0. A missing image gives null.
	 */
	public static Image getImage(String path){
		if(path.endsWith(".png")){
			try {
				return Image.createImage(path);
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			}
		}
		return ImageGroup.createImg(path);
	}

	public static Image getImage(String path, byte index){
		return ImageGroup.createImg(path, index);
	}
}
