package org.brirolix.animation;

import java.util.zip.CRC32;

public class CRCUtil {
	/**
	 * The CRC-32 that PNG chunks carry, e.g. "IEND" gives 0xAE426082.
	 */
	public static int checksum(byte[] b, int off, int len){
		CRC32 crc = new CRC32();
		crc.update(b, off, len);
		return (int) crc.getValue();
	}
}
