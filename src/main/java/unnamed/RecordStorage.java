/*
 * Wraps a named MIDP RecordStore used for saves. The constructor creates the store if needed and
 * seeds an empty one with two one-byte records, so that readRecord and writeRecord, which open the
 * store without creating it, have records to find; in a newly created store these get ids 1 and 2.
 * hasSavedData tells a real save from a seed by the length of record 1. Every method opens and
 * closes the store itself, so no handle is kept between calls.
 */
package unnamed;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class RecordStorage {
    private String storeName;
    private int initialRecords;

    public RecordStorage(String storeName, int recordCount) {
        this.storeName = storeName;
        // The count is fixed at 2; the recordCount argument is not used.
        this.initialRecords = 2;

        try {
            RecordStore store = RecordStore.openRecordStore(this.storeName, true);
            RecordEnumeration enumeration = store.enumerateRecords(null, null, false);
            int index;
            if (!enumeration.hasNextElement()) {
                // A fresh store is filled with one-byte placeholder records.
                byte[] placeholder = new byte[1];

                for (index = 0; index < this.initialRecords; ++index) {
                    store.addRecord(placeholder, 0, placeholder.length);
                }
            }

            store.closeRecordStore();
        } catch (RecordStoreException e) {
            e.printStackTrace();
        }

    }

    /**
     * Walks the enumeration to the matching id and returns that record's bytes; it returns null
     * when no record has that id or when any exception occurs.
     */
    public final byte[] readRecord(int recordId) {
        byte[] data = null;

        try {
            RecordStore store = RecordStore.openRecordStore(this.storeName, false);
            RecordEnumeration enumeration = store.enumerateRecords(null, null, false);

            while(enumeration.hasNextElement()) {
                int nextRecordId;
                if ((nextRecordId = enumeration.nextRecordId()) == recordId) {
                    data = store.getRecord(nextRecordId);
                    break;
                }
            }

            enumeration.destroy();
            store.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return data;
    }

    public final boolean writeRecord(byte[] data, int recordId) {
        try {
            RecordStore store = RecordStore.openRecordStore(this.storeName, false);
            RecordEnumeration enumeration = store.enumerateRecords(null, null, false);

            while(enumeration.hasNextElement()) {
                int nextRecordId;
                if ((nextRecordId = enumeration.nextRecordId()) == recordId) {
                    // Only an existing id is overwritten. An unknown id writes nothing, yet the
                    // method still returns true, so true means only that no RecordStoreException
                    // was thrown.
                    store.setRecord(recordId, data, 0, data.length);
                    break;
                }
            }

            enumeration.destroy();
            store.closeRecordStore();
            return true;
        } catch (RecordStoreException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The check looks at record 1 only. Example: a store still holding its one-byte seed in record
     * 1 gives false, while a 40-byte save gives true.
     */
    public final boolean hasSavedData(int recordId) {
        RecordStore store = null;
        RecordEnumeration enumeration = null;
        try {
            store = RecordStore.openRecordStore(this.storeName, true);
            enumeration = store.enumerateRecords(null, null, false);

            byte[] data;
            // Advances until the enumeration yields id 1 with a non-null record; running out of
            // records first means there is no save.
            do {
                if (!enumeration.hasNextElement()) {
                    return false;
                }
            } while (enumeration.nextRecordId() != 1 || (data = store.getRecord(1)) == null);

            // Record 1 still holding the one-byte placeholder means nothing was saved.
            if (data.length == 1) {
                return false;
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // The finally block releases the enumeration and the store on every return path,
            // including the early returns inside the loop.
            if (enumeration != null) {
                enumeration.destroy();
            }
            if (store != null) {
                try {
                    store.closeRecordStore();
                } catch (RecordStoreException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
