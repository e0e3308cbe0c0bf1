/*
 * Builds a palette-based PNG in memory from two resources: a ".p" file holding palettes and a ".i"
 * file holding size, a transparency flag and pixel data. loadPngData fills the instance fields,
 * then writePngData writes the signature and the IHDR, PLTE, optional tRNS, IDAT and IEND chunks
 * in that order, with CRCs from CRCUtil, and the bytes go to Image.createImage. If the palette
 * file cannot yield its first byte, the ".i" path is passed straight to Image.createImage. The
 * static entry points create a fresh instance per image because the fields hold one image's state.
 */
package org.brirolix.animation;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

import org.brirolix.xeno.Me2DroidActivity;

public class ImageGroup {

	public static final byte[] PNG = new byte[] { -119, 80, 78, 71, 13, 10, 26,
			10 };

	public static final byte[] IHDR = new byte[] { 0, 0, 0, 13, 73, 72, 68, 82};
	public static final byte[] INFO = new byte[] {3, 0, 0, 0};
	public static final byte[] IEND = new byte[] { 0, 0, 0, 0, 73, 69, 78, 68, -82, 66, 96, -126 };

	public byte[] PLTE_HEAD = new byte[]{80, 76, 84, 69};
	public byte[] PLTE_DATA;
	public byte[] tRNS = new byte[] { 0, 0, 0, 1, 116, 82, 78, 83, 0, 64, -26, -40, 102 };
	public byte[] IDAT_HEAD = new byte[]{73, 68, 65, 84};
	public byte[] width, height;
	public int IHDR_CHECKSUM;
	public int PLTE_CHECKSUM;
	public int IDAT_CHECKSUM;
	public int pletSum, PLTE_LEN, IDAT_LEN;
	public byte[] IDAT_DATA;
	public byte depth;
	public int sum;
	public boolean withTRNS;

	/**
	 * Uses the first palette. An IOException is swallowed, and null is returned.
	 */
	protected static Image createImg(String pngPath){
		Image img = null;
		try {
			img = new ImageGroup().createImg(pngPath + ".p",0, pngPath + ".i");
		} catch (IOException e) {
		}
		return img;
	}
	
	protected static Image createImg(String pngPath, int index){
		Image img = null;
		try {
			img = new ImageGroup().createImg(pngPath + ".p", index, pngPath + ".i");
		} catch (IOException e) {
		}
		return img;
	}
	
	private Image createImg(String plat, int index, String idat)
			throws IOException {
		loadPngData(plat, index, idat);
		Image img;
		// Set by loadPngData when the palette file's first byte could not be read.
		if (sum == -1) {
			img = Image.createImage(idat);
		}else{
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);
			writePngData(dos);
			dos.flush();
			byte[] array = baos.toByteArray();
			img = Image.createImage(array, 0, array.length);
		}
		return img;
	}

	private void loadPngData(String plat, String idat) throws IOException {
		loadPngData(plat, 0, idat);
	}
	
	private void loadPngData(String plat, int index, String idat)
			throws IOException {

		InputStream is = Me2DroidActivity.getInputStream(plat);
		DataInputStream dis = new DataInputStream(is);
		// 有多少颜色版
		try {
			// The palette count itself is only used as a success marker here. The index selecting
			// a palette is not checked against it.
			sum = dis.readByte();
		} catch (Exception e) {
			sum = -1;
			return;
		}
		// 一个颜色版有多少颜色
		pletSum = dis.readUnsignedByte();
		// 颜色版需要的位宽
		depth = dis.readByte();
		// Three bytes per colour, so 16 colours give 48 bytes, and index 2 skips 96 bytes past the
		// header to reach the third palette.
		PLTE_LEN = pletSum * 3;
		dis.skip(PLTE_LEN * index);
		PLTE_DATA = new byte[PLTE_LEN];
		dis.read(PLTE_DATA);
		dis.close();

		is = Me2DroidActivity.getInputStream(idat);
		dis = new DataInputStream(is);
		// 其实就是宽度
		width = new byte[4];
		dis.read(width);
		// 其实就是高度
		height = new byte[4];
		dis.read(height);
		// 是否需要透明
		withTRNS = dis.readBoolean();
		// 像素数据
		IDAT_LEN = dis.available();
		IDAT_DATA = new byte[IDAT_LEN];
		dis.read(IDAT_DATA);
		dis.close();

	}

	private void writePngData(DataOutputStream dos) throws IOException {

		dos.write(PNG);

		dos.write(IHDR);
		dos.write(width);
		dos.write(height);
		dos.writeByte(depth);
		dos.write(INFO);
		// A chunk's CRC covers its type and data but not its length. Here that is 4 type bytes, 4
		// width bytes, 4 height bytes, the depth byte and the 4 INFO bytes, 17 bytes in all.
		byte[] b = new byte[17];
		System.arraycopy(IHDR, 4, b, 0, 4);
		System.arraycopy(width, 0, b, 4, 4);
		System.arraycopy(height, 0, b, 8, 4);
		b[12] = depth;
		System.arraycopy(INFO, 0, b, 13, 4);
		IHDR_CHECKSUM = CRCUtil.checksum(b, 0, b.length);
		dos.writeInt(IHDR_CHECKSUM);

		dos.writeInt(PLTE_LEN);
		dos.write(PLTE_HEAD);
		dos.write(PLTE_DATA);
		b = new byte[PLTE_DATA.length + 4];
		System.arraycopy(PLTE_HEAD, 0, b, 0, 4);
		System.arraycopy(PLTE_DATA, 0, b, 4, PLTE_DATA.length);
		PLTE_CHECKSUM = CRCUtil.checksum(b, 0, b.length);
		dos.writeInt(PLTE_CHECKSUM);

		// Written verbatim as a prebuilt chunk. Nothing is computed for it.
		if (withTRNS) {
			dos.write(tRNS);
		}

		dos.writeInt(IDAT_LEN);
		dos.write(IDAT_HEAD);
		dos.write(IDAT_DATA);
		b = new byte[IDAT_DATA.length + 4];
		System.arraycopy(IDAT_HEAD, 0, b, 0, 4);
		System.arraycopy(IDAT_DATA, 0, b, 4, IDAT_DATA.length);
		IDAT_CHECKSUM = CRCUtil.checksum(b, 0, b.length);
		dos.writeInt(IDAT_CHECKSUM);

		// Fixed closing chunk, constant for every image.
		dos.write(IEND);

	}

}
