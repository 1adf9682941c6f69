/*
 * Keeps a fixed number of byte records in one named RMS record store and addresses them by record
 * id. The constructor creates the store if needed and seeds it with placeholder records. Each
 * read, write and presence check opens the store, walks an enumeration until the id matches, and
 * closes the store again. A one-byte record counts as not yet saved.
 */
package unnamed;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class RecordStash {
   private String storeName;
   private int recordCount;

   public RecordStash(String name, int count) {
      this.storeName = name;
      this.recordCount = count;

      try {
         RecordStore store;
         RecordEnumeration enumeration = (store = RecordStore.openRecordStore(this.storeName, true)).enumerateRecords(null, null, false);
         // a new store is filled with one-byte placeholder records
         if (!enumeration.hasNextElement()) {
            byte[] placeholder = new byte[]{0};

            // In a newly created store RMS numbers records from 1, so the placeholders take ids 1
            // to recordCount.
            for(int i = 0; i < this.recordCount; ++i) {
               store.addRecord(placeholder, 0, placeholder.length);
            }
         }

         store.closeRecordStore();
      } catch (RecordStoreException e) {
         e.printStackTrace();
      }
   }

   /**
    * Returns null when no record has this id or when opening or reading fails.
    */
   public final byte[] readRecord(int recordId) {
      byte[] data = null;

      try {
         RecordStore store;
         // Opening without create fails when the store does not exist; the exception is printed
         // and null returned.
         RecordEnumeration enumeration = (store = RecordStore.openRecordStore(this.storeName, false)).enumerateRecords(null, null, false);

         while(enumeration.hasNextElement()) {
            int nextId;
            if ((nextId = enumeration.nextRecordId()) == recordId) {
               data = store.getRecord(nextId);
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

   /**
    * Returns true whenever no RecordStoreException occurs, including when no record has recordId
    * and nothing is written.
    */
   public final boolean writeRecord(byte[] data, int recordId) {
      try {
         RecordStore store;
         RecordEnumeration enumeration = (store = RecordStore.openRecordStore(this.storeName, false)).enumerateRecords(null, null, false);

         while(enumeration.hasNextElement()) {
            int nextId;
            if ((nextId = enumeration.nextRecordId()) == recordId) {
               // setRecord replaces the whole record, so data may be longer or shorter than the
               // one-byte placeholder.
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

   public final boolean hasRecord(int recordId) {
      boolean found = false;

      try {
         RecordStore store;
         // Opens with create set, so a check on a missing store creates an empty one and returns
         // false.
         RecordEnumeration enumeration = (store = RecordStore.openRecordStore(this.storeName, true)).enumerateRecords(null, null, false);

         while(enumeration.hasNextElement()) {
            int nextId;
            byte[] data;
            if ((nextId = enumeration.nextRecordId()) == recordId && (data = store.getRecord(nextId)) != null) {
               // a one-byte record is still the empty placeholder
               if (data.length == 1) {
                  break;
               }

               found = true;
               break;
            }
         }

         enumeration.destroy();
         store.closeRecordStore();
      } catch (Exception e) {
         e.printStackTrace();
      }

      return found;
   }
}
