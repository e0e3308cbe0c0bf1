/*
 * Buffers typed values in memory through a DataOutputStream over a ByteArrayOutputStream. storeRec
 * then writes the buffer as the single record of a RMS RecordStore, and getRec reads that record
 * back as raw bytes. Callers must read the bytes in the same order and types as the put calls
 * wrote them. Every I/O or store error is logged and swallowed rather than thrown.
 */
package framework.storage;

import framework.Sys;
import framework.util.CatLog;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;

public class DataBase {
	/**
	 * Static, so every instance uses the name given to the most recently constructed DataBase.
	 */
	private static String databaseName;
	private RecordStore rs = null;
	private ByteArrayOutputStream bou;
	private DataOutputStream dou;

	public DataBase(String name) {
		databaseName = name;
		try {
			// Opening with create=true and closing at once makes sure the store exists before the
			// first getRec or storeRec.
			rs = RecordStore.openRecordStore(databaseName, true);
			rs.closeRecordStore();
		} catch (Exception e) {
			CatLog.printError(e);
		}
		bou = new ByteArrayOutputStream();
		dou = new DataOutputStream(bou);
	}

	public void resetStream() {
		bou.reset();
	}

	public void putInt(int i) {
		try {
			dou.writeInt(i);
		} catch (IOException e) {
			CatLog.printError(e);
		}
	}

	public void putFloat(float i) {
		try {
			dou.writeFloat(i);
		} catch (IOException e) {
			CatLog.printError(e);
		}
	}

	/**
	 * DataOutputStream.writeShort keeps only the low 16 bits of the int.
	 */
	public void putShort(int i) {
		try {
			dou.writeShort(i);
		} catch (IOException e) {
			CatLog.printError(e);
		}
	}

	public void putShort(short i) {
		try {
			dou.writeShort(i);
		} catch (IOException e) {
			CatLog.printError(e);
		}
	}

	public void putChar(char c) {
		try {
			dou.writeChar(c);
		} catch (IOException e) {
			CatLog.printError(e);
		}
	}

	public void putByte(byte i) {
		try {
			dou.writeByte(i);
		} catch (IOException e) {
			CatLog.printError(e);
		}
	}

	public void putByte(short i) {
		try {
			dou.writeByte(i);
		} catch (IOException e) {
			CatLog.printError(e);
		}
	}

	/**
	 * writeByte keeps only the low 8 bits, so 300 is stored as 44.
	 */
	public void putByte(int i) {
		try {
			dou.writeByte(i);
		} catch (IOException e) {
			CatLog.printError(e);
		}
	}

	public void putBool(boolean b) {
		try {
			dou.writeBoolean(b);
		} catch (IOException e) {
			CatLog.printError(e);
		}
	}

	public void putUTF(String text) {
		try {
			dou.writeUTF(text);
		} catch (IOException e) {
			CatLog.printError(e);
		}
	}

	/**
	 * Each store keeps a single record: record 1 is overwritten once it exists, otherwise it is
	 * added. The buffer is cleared afterwards, so the next save starts empty. Returns whether the
	 * record was written.
	 */
	public boolean storeRec() {
		try {
			// Pushes everything written through dou into bou before its bytes are copied out.
			dou.flush();
			byte b[] = bou.toByteArray();
			if (Sys.ENABLE_LOG)
				System.out.println("len=" + b.length);
			rs = RecordStore.openRecordStore(databaseName, true);

			if (Sys.ENABLE_LOG)
				System.out.println("databaseName=" + databaseName);

			try {
				// Relies on the single record having id 1, which is the id a new store gives its
				// first added record.
				if (rs.getNumRecords() > 0)
					rs.setRecord(1, b, 0, b.length);
				else
					rs.addRecord(b, 0, b.length);
			} finally {
				// Closes the store even when setRecord or addRecord throws; the exception then
				// reaches the outer catch and false is returned. In that case the buffer is not
				// reset.
				rs.closeRecordStore();
			}
			resetStream();
			return true;
		} catch (Exception e) {
			CatLog.printError(e);
			return false;
		}
	}

	public byte[] getRec() {
		byte b[] = null;
		try {
			// getRecord(1) on an empty store throws; that is caught below, so an empty or
			// unreadable store yields null.
			rs = RecordStore.openRecordStore(databaseName, true);
			try {
				b = rs.getRecord(1);
			} finally {
				rs.closeRecordStore();
			}
		} catch (Exception e) {
			CatLog.printError(e);
		}
		return b;
	}

}
