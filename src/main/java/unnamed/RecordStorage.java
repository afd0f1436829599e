/*
 * Wraps one named RMS record store whose records hold strings as bytes, and also sends a presence
 * stanza. Each of the add, update, read and count methods opens the store itself and closes it in
 * a finally block, so no store stays open between calls. If opening fails, the field is null and
 * the method returns early with a default. Record store exceptions are printed, not thrown.
 */
package unnamed;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class RecordStorage {
	private String name;
	private RecordStore store;

	public RecordStorage(String storeName) {
		this.name = storeName;
	}

	private void open() {
		try {
			// The true flag creates the store on first use.
			store = RecordStore.openRecordStore(name, true);
		} catch (RecordStoreException rse) {
			store = null;
			System.out.println(rse.toString());
		}
	}

	private void close() {
		try {
			if (store != null) {
				store.closeRecordStore();
			}
		} catch (RecordStoreException rse) {
			System.out.println(rse.toString());
		}
	}

	public final void addRecord(String str) {
		open();
		if (store == null) {
			return;
		}
		// The string is stored in the platform default encoding, the same one readRecord decodes
		// with.
		byte[] bytes = str.getBytes();
		try {

			store.addRecord(bytes, 0, bytes.length);
		} catch (RecordStoreException rse) {
			System.out.println(rse.toString());
		} finally {
			close();
		}
	}

	public final void updateRecord(int pos, String str) {
		open();
		if (store == null) {
			return;
		}
		byte[] data = str.getBytes();
		try {
			store.setRecord(pos, data, 0, data.length);
		} catch (RecordStoreException rse) {
			System.err.println(rse.toString());
		} finally {
			close();
		}
	}

	public final String readRecord(int pos) {
		open();
		String s = "";
		if (store == null) {
			return s;
		}
		try {
			byte[] data = store.getRecord(pos);
			// Yields an empty string for a record with no data, a failed read or a store that
			// cannot be opened.
			return data == null ? s : new String(data);
		} catch (RecordStoreException rse) {
			System.err.println(rse.toString());
			return s;
		} finally {
			close();
		}
	}
	
	public final int getRecordCount() {
		open();
		// -1 marks a store that could not be opened, so it can be told apart from an empty store,
		// which gives 0.
		int i = -1;
		if (store == null) {
			return i;
		}
		try {
			i = store.getNumRecords();
			
		} catch (RecordStoreException rse) {
			System.err.println(rse.toString());
		} finally {
			close();
		}
		return i;
	}

	/**
	 * Works on the name alone without opening the store; the store cannot be deleted while it is
	 * open.
	 */
	public final void deleteStore() {
		try {
			RecordStore.deleteRecordStore(name);
		} catch (RecordStoreException rse) {
			System.err.println(rse.toString());
		}
	}

	public RecordStorage() {
	}
	
	public static void sendPresence(String state, String status, String showStatus) {
		// The recipient is built as status@showStatus/state, and each part, along with the
		// sender's full JID, is escaped for a single-quoted XML attribute.
		AppState.engine.send("<presence from='" + escapeAttribute(AppState.currentBuddy.getFullJid()) + "' to='" + escapeAttribute(status) + "@" + escapeAttribute(showStatus) + "/" + escapeAttribute(state) + "'></presence>");
	}

	/**
	 * Replaces the five XML special characters one by one, so "a'b" becomes "a&apos;b" and an
	 * existing "&amp;" is escaped again; null is returned unchanged.
	 */
	private static String escapeAttribute(String value) {
		if (value == null) {
			return null;
		}
		StringBuffer sb = new StringBuffer(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '\'': sb.append("&apos;"); break;
			case '"': sb.append("&quot;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}
}
