/*
 * Stores strings as records in one named MIDP record store. Each call opens the store, creating it
 * if absent, and closes it before returning, so no store stays open between calls. Failures are
 * printed rather than thrown, and the methods fall back to defaults: nothing written, an empty
 * string, or -1 records.
 */
package util;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class RecordManager {

	private String recordStoreName;
	/**
	 * Holds the open store only during a single call; it is null after a failed open, which makes
	 * the callers return early.
	 */
	private RecordStore recordStore;

	public RecordManager(String recordStoreName) {
		this.recordStoreName = recordStoreName;
	}

	/**
	 * Opens the record store.
	 */
	private void openRecordStore() {
		try {
			recordStore = RecordStore.openRecordStore(recordStoreName, true);
		} catch (RecordStoreException rse) {
			recordStore = null;
			System.out.println(rse.toString());
		}
	}

	/**
	 * Closes the record store.
	 */
	private void closeRecordStore() {
		try {
			if (recordStore != null) {
				recordStore.closeRecordStore();
			}
		} catch (RecordStoreException rse) {
			System.out.println(rse.toString());
		}
	}

	/**
	 * Adds a new record to the record store.
	 */
	public void addRecord(String record) {
		openRecordStore();
		if (recordStore == null) {
			return;
		}
		// Bytes use the platform default encoding, the same one getRecord decodes with.
		byte[] rec = record.getBytes();
		try {
			recordStore.addRecord(rec, 0, rec.length);
		} catch (RecordStoreException rse) {
			System.out.println(rse.toString());
		} finally {
			closeRecordStore();
		}
	}

	/**
	 * Sets an existing record in the record store.
	 */
	public void setRecord(int id, String record) {
		openRecordStore();
		if (recordStore == null) {
			return;
		}
		byte[] rec = record.getBytes();
		try {
			// An unknown id throws InvalidRecordIDException, a RecordStoreException subclass, so
			// it is only printed and the store keeps its old content.
			recordStore.setRecord(id, rec, 0, rec.length);
		} catch (RecordStoreException rse) {
			System.err.println(rse.toString());
		} finally {
			closeRecordStore();
		}
	}

	/**
	 * Gets the record as a string.
	 */
	public String getRecord(int id) {
		openRecordStore();
		String ret = "";
		if (recordStore == null) {
			return ret;
		}
		try {
			// A record with no data comes back as null, which leaves the result as the empty
			// string; an unknown id ends the same way after printing.
			byte[] data = recordStore.getRecord(id);
			if (data != null)
				ret = new String(data);
		} catch (RecordStoreException rse) {
			System.err.println(rse.toString());
		} finally {
			closeRecordStore();
		}
		return ret;
	}

	/**
	 * Gets the total number of records.
	 */
	public int numRecords() {
		openRecordStore();
		// -1 means the store could not be opened or counted, distinct from an empty store's 0.
		int num = -1;
		if (recordStore == null) {
			return num;
		}
		try {
			num = recordStore.getNumRecords();
		} catch (RecordStoreException rse) {
			System.err.println(rse.toString());
		} finally {
			closeRecordStore();
		}
		return num;
	}

	/**
	 * Deletes the record store.
	 */
	public void deleteRecordStore() {
		// Needs no open; RecordStore.deleteRecordStore fails while the store is open, which the
		// open/close pairing in the other methods avoids.
		try {
			RecordStore.deleteRecordStore(recordStoreName);
		} catch (RecordStoreException rse) {
			System.err.println(rse.toString());
		}
	}

}
