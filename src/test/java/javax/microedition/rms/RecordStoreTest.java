/*
 * Checks MIDP RecordStore on Android: records survive the activity being destroyed, record ids
 * start at 1, reads return copies, missing stores or ids throw, and a store stays open until it
 * has been closed as often as it was opened.
 */
package javax.microedition.rms;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import org.brirolix.Device;
import org.brirolix.xeno.Me2DroidActivity;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(org.brirolix.MidpRunner.class)
public class RecordStoreTest {

	@Test
	public void saveOutlivesTheActivity() throws Exception {
		Device first = Device.start(Me2DroidActivity.class);
		RecordStore rs = RecordStore.openRecordStore("save", true);
		rs.addRecord(new byte[] { 1, 2, 3 }, 0, 3);
		// Offset 1 and length 3 store 4, 5, 6 in record 1.
		rs.setRecord(1, new byte[] { 9, 4, 5, 6 }, 1, 3);
		rs.closeRecordStore();
		// The activity is destroyed and a new one started; the record must still be there
		// afterwards.
		first.controller.pause().stop().destroy();

		Device.start(Me2DroidActivity.class);
		RecordStore again = RecordStore.openRecordStore("save", false);
		assertArrayEquals(new byte[] { 4, 5, 6 }, again.getRecord(1));
	}

	@Test
	public void missingStoreAndRecordsThrow() throws Exception {
		try {
			RecordStore.openRecordStore("slot", false);
			fail();
		} catch (RecordStoreNotFoundException e) {
		}
		RecordStore rs = RecordStore.openRecordStore("slot", true);
		// Ids start at 1 and count up, and an empty record is accepted.
		assertEquals(1, rs.addRecord(new byte[] { 7 }, 0, 1));
		assertEquals(2, rs.addRecord(new byte[0], 0, 0));
		// getRecord returns a copy, so changing it leaves the stored record as it was.
		rs.getRecord(1)[0] = 0;
		assertArrayEquals(new byte[] { 7 }, rs.getRecord(1));
		// Ids 0 and 3 name no record.
		for (int id : new int[] { 0, 3 }) {
			try {
				rs.getRecord(id);
				fail();
			} catch (InvalidRecordIDException e) {
			}
		}
	}

	@Test
	public void staysOpenUntilClosedAsOftenAsOpened() throws Exception {
		RecordStore rs = RecordStore.openRecordStore("open", true);
		// Opening an open store returns the same instance and counts a second open.
		assertSame(rs, RecordStore.openRecordStore("open", false));
		rs.closeRecordStore();
		// One close leaves it open; the second one closes it.
		assertEquals(0, rs.getNumRecords());
		rs.closeRecordStore();
		try {
			rs.getNumRecords();
			fail();
		} catch (RecordStoreNotOpenException e) {
		}
	}
}
