/*
 * Keeps a single save blob as record 1 of one record store. Saving adds or overwrites that record,
 * and loading returns it or null.
 */
import javax.microedition.rms.RecordStore;

public class SaveStore {

	private SaveStore() {
	}

	/**
	 * The store is created on first use, and its first added record gets id 1, which later saves
	 * overwrite. Errors are only printed, so callers cannot tell that a save failed.
	 */
	public final static void saveData(byte[] data) {
			 try {
				 RecordStore recordStore = RecordStore.openRecordStore("X", true);

				 if(recordStore.getNumRecords() == 0) {
					 recordStore.addRecord(data, 0, data.length);
				 } else {
					 recordStore.setRecord(1, data, 0, data.length);
				 }
				 recordStore.closeRecordStore();
				}
				catch (Exception e) {
				 System.out.println("数据库保存错误 " + e);
				}
	}

	/**
	 * Returns null both when nothing has been saved yet and when reading fails.
	 */
	public final static byte[] loadData() {
			 try {
				 RecordStore recordStore = RecordStore.openRecordStore("X", true);
				 if(recordStore.getNumRecords() == 0) {
				 recordStore.closeRecordStore();
				 return null;
				 }
				 byte[] data = recordStore.getRecord(1);
				 recordStore.closeRecordStore();
				 return data;
				}
				catch (Exception e) {
				 System.out.println("数据库读取错误  " + e);
				 return null;
				}
	}

}
