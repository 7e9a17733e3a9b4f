/*
 * Stores string values by key in one record store, each record holding the bytes of "#key#value".
 * Every call opens the store, scans records 1 through getNumRecords() and closes it again. The
 * scan treats those ids as the records, which holds while no record is deleted. The store handle
 * is a static field that all methods reuse.
 */
package com.dortavex.Templet;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class RecordStorage {

    private static RecordStore recordStore = null;
    private static String storeName = "loveSMS_11";

    public static String readValue(String key) {
        String value = "";
        try {
            int i = 0;
            recordStore = RecordStore.openRecordStore(storeName, true);
            String actualRecord = "";

            int numRecord = recordStore.getNumRecords();
            String fullData = "";
            // Each record is searched for "#key#", and the value is the rest of that record after
            // the first match. When several records match, the last one scanned wins. A key that
            // is not found gives "".
            for (i = 1; i <= numRecord; i++) {
                actualRecord = "#" + key + "#";
                byte[] byteData = recordStore.getRecord(i);
                fullData = new String(byteData);

                if (fullData.indexOf(actualRecord) >= 0) {
                    value = fullData.substring(fullData.indexOf(actualRecord) + actualRecord.length());
                }
            }

            recordStore.closeRecordStore();
            return value;
        } catch (RecordStoreException re) {
            try {
                recordStore.closeRecordStore();
            } catch (Exception notOpen) {
            }
            // A RecordStoreException gives null rather than "".
            return null;
        }
    }

    public static String writeValue(String key, String value) {
        String record = "";
        try {
            int i = 0;
            recordStore = RecordStore.openRecordStore(storeName, true);
            String actualRecord = "";

            int numRecord = recordStore.getNumRecords();
            String fullData = "";
            // Every record containing "#key#" is overwritten with the new value. For example,
            // writing "levelun" = "3" into a store that holds only "#CheckADD#Yes" matches
            // nothing, so appendValue adds "#levelun#3".
            for (i = 1; i <= numRecord; i++) {
                actualRecord = "#" + key + "#";
                byte[] byteData = recordStore.getRecord(i);
                fullData = new String(byteData);

                if (fullData.indexOf(actualRecord) >= 0) {
                    record = "#" + key + "#" + value;
                    recordStore.setRecord(i, record.getBytes(), 0, record.getBytes().length);
                }
            }
            recordStore.closeRecordStore();
            // This is a reference comparison; it holds only while record is still the initial
            // literal, meaning no record matched.
            if (record == "") {
                return appendValue(key, value);
            }
        } catch (RecordStoreException re) {
            try {
                recordStore.closeRecordStore();
            } catch (Exception notOpen) {
            }
            // Failures come back as the exception message; success returns "".
            return re.getMessage();
        }

        return "";
    }

    private static String appendValue(String key, String value) {
        try {
            recordStore = RecordStore.openRecordStore(storeName, true);
            String record = "#" + key + "#" + value;
            recordStore.addRecord(record.getBytes(), 0, record.getBytes().length);
            recordStore.closeRecordStore();
        } catch (RecordStoreException re) {
            return re.getMessage();
        }

        return "";
    }
    
}
