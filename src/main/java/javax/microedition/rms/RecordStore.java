/*
 * Keeps each store's records in memory as a list of byte arrays and shares them through a static
 * map, so every open of the same file gets one instance. openRecordStore loads the file or writes
 * an empty one, then counts the open; closeRecordStore counts down and drops the map entry at
 * zero. Every read and write first checks that the store is open, and every change rewrites the
 * whole file.
 */
package javax.microedition.rms;

import android.app.ActivityThread;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

/**
 * MIDP's record store, kept in the app's files as files/rms/&lt;name&gt;.rs: the record count, then
 * each record's length and bytes. Every change is written through, so a save outlives the
 * activity and the process. Record ids start at 1.
 */
public class RecordStore {

	/** The open stores by file; opening one again returns the same instance. */
	private static Hashtable<File, RecordStore> stores = new Hashtable<File, RecordStore>();

	private String name;
	private File file;
	/**
	 * Record id n is held at index n-1, so the ids in use are 1 to size().
	 */
	private Vector<byte[]> records = new Vector<byte[]>();
	/**
	 * Opens minus closes; at zero every call throws RecordStoreNotOpenException.
	 */
	private int openCount;

	private RecordStore(String name, File file) {
		this.name = name;
		this.file = file;
	}

	public static synchronized RecordStore openRecordStore(String recordStoreName,
			boolean createIfNecessary) throws RecordStoreException {
		// Stores sit in an rms folder under the application's files folder, which is found through
		// the current application rather than an activity.
		File dir = new File(ActivityThread.currentApplication().getFilesDir(), "rms");
		File file = new File(dir, recordStoreName + ".rs");
		// File compares by path, so two opens of one name share the same in-memory records.
		RecordStore rs = stores.get(file);
		if (rs == null) {
			rs = new RecordStore(recordStoreName, file);
			if (file.exists()) {
				rs.load();
			} else if (createIfNecessary) {
				// A new store is written at once as an empty file with a count of 0.
				rs.save();
			} else {
				throw new RecordStoreNotFoundException(recordStoreName);
			}
			// The store is added only after a load or save succeeds, so a failed open leaves no
			// entry.
			stores.put(file, rs);
		}
		// A reused instance is counted too, so each open needs its own close.
		rs.openCount++;
		return rs;
	}

	/**
	 * The store stays open until it has been closed as many times as it was opened.
	 */
	public void closeRecordStore() throws RecordStoreNotOpenException, RecordStoreException {
		// This takes the same class lock as openRecordStore, so a close and an open can't change
		// the map and the count at the same time.
		synchronized (RecordStore.class) {
			checkOpen();
			// Opened twice, the first close leaves openCount at 1; the second close removes the
			// store, and a later open reloads it from the file.
			if (--openCount == 0) {
				stores.remove(file);
			}
		}
	}

	public synchronized int getNumRecords() throws RecordStoreNotOpenException {
		checkOpen();
		return records.size();
	}

	public synchronized byte[] getRecord(int recordId) throws RecordStoreNotOpenException,
			InvalidRecordIDException, RecordStoreException {
		checkRecord(recordId);
		// The clone keeps callers from changing the stored bytes.
		return records.elementAt(recordId - 1).clone();
	}

	public synchronized int addRecord(byte[] data, int offset, int numBytes)
			throws RecordStoreNotOpenException, RecordStoreException {
		checkOpen();
		// Only numBytes from offset are copied, so later changes to data don't reach the store.
		records.addElement(copy(data, offset, numBytes));
		save();
		// The new id equals the new size: with 3 records, the added one gets id 4.
		return records.size();
	}

	public synchronized void setRecord(int recordId, byte[] newData, int offset, int numBytes)
			throws RecordStoreNotOpenException, InvalidRecordIDException, RecordStoreException {
		checkRecord(recordId);
		// The in-memory list changes before the file is rewritten.
		records.setElementAt(copy(newData, offset, numBytes), recordId - 1);
		save();
	}

	private void checkOpen() throws RecordStoreNotOpenException {
		if (openCount == 0) {
			throw new RecordStoreNotOpenException(name);
		}
	}

	private void checkRecord(int recordId) throws RecordStoreNotOpenException,
			InvalidRecordIDException {
		checkOpen();
		// With no records, every id fails.
		if (recordId < 1 || recordId > records.size()) {
			throw new InvalidRecordIDException(name + ": " + recordId);
		}
	}

	private static byte[] copy(byte[] data, int offset, int numBytes) {
		byte[] b = new byte[numBytes];
		// This throws when offset plus numBytes runs past the end of data, and a negative numBytes
		// fails at the allocation.
		System.arraycopy(data, offset, b, 0, numBytes);
		return b;
	}

	private void load() throws RecordStoreException {
		try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
			// A truncated file ends in EOFException, which the catch below turns into a
			// RecordStoreException.
			for (int n = in.readInt(); n > 0; n--) {
				byte[] b = new byte[in.readInt()];
				in.readFully(b);
				records.addElement(b);
			}
		} catch (IOException e) {
			// Only the exception's text is kept.
			throw new RecordStoreException(e.toString());
		}
	}

	private void save() throws RecordStoreException {
		// The first save creates the rms folder.
		file.getParentFile().mkdirs();
		// FileOutputStream truncates the file, so each save replaces it with the full current
		// list.
		try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
			out.writeInt(records.size());
			for (int i = 0; i < records.size(); i++) {
				out.writeInt(records.elementAt(i).length);
				out.write(records.elementAt(i));
			}
		} catch (IOException e) {
			throw new RecordStoreException(e.toString());
		}
	}
}
