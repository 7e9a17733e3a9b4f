package unnamed;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Persists simple key/value pairs in an RMS record store.
 * <p/>
 * <p>Each record is stored as <code>#key#value</code>.</p>
 */
public final class RecordStoreHelper {
    private static String name;
    private static RecordStore rs;

    static {
        name = "SMadsserver";
    }

    private RecordStoreHelper() {
    }

    /**
     * Fetches the stored value for the supplied key.
     *
     * @param key lookup key
     * @return stored value, or an empty string when not found or on error
     */
    public static String getValue(String key) {
        // Returns "" both when the key is absent and when the store cannot be read, so callers
        // cannot tell a missing key from a failure.
        String result = "";
        try {

            rs = RecordStore.openRecordStore(name, true);
            int numFiles = rs.getNumRecords();

            String inFile;

            int index = 1;


            // RMS record ids start at 1, so ids 1..numFiles are read; this assumes no record has
            // ever been deleted, since a gap would make getRecord throw and the whole lookup
            // return "".
            while (index <= numFiles) {
                byte[] data = rs.getRecord(index);
                inFile = new String(data);

                // Matches "#key#" anywhere in the record, so a key that appears inside another
                // record's value also matches; the last matching record wins because the loop does
                // not stop.
                if (inFile.indexOf("#" + key + "#") >= 0) {
                    // The value is everything after the "#key#" marker. For the record "#lvl#3"
                    // and key "lvl" the marker is 5 characters long, so the result is "3".
                    result = inFile.substring(inFile.indexOf("#" + key + "#") + ("#" + key + "#").length());
                }
                index++;
            }
            rs.closeRecordStore();
        } catch (RecordStoreException e) {
            // An exception skips closeRecordStore, so the store is closed here.
            try {
                rs.closeRecordStore();
            } catch (Exception notOpen) {
            }
            return "";
        }
        return result;
    }

    /**
     * Stores a value associated with the supplied key.
     *
     * @param key   lookup key
     * @param value value to persist
     * @return empty string on success or an exception message
     */

    public static String setValue(String key, String value) {
        String result = "";
        try {

            rs = RecordStore.openRecordStore(name, true);
            int numFiles = rs.getNumRecords();

            String inFile;

            int index = 1;

            boolean isExist = false;
            byte[] data;
            // Every record containing "#key#" is overwritten, not just the first, so duplicate
            // records for a key all end up holding the new value.
            while (index <= numFiles) {
                data = rs.getRecord(index);
                inFile = new String(data);

                if (inFile.indexOf("#" + key + "#") >= 0) {
                    result = "#" + key + "#" + value;
                    byte[] data1 = result.getBytes();
                    isExist = true;
                    rs.setRecord(index, data1, 0, data1.length);
                }
                index++;
            }

            // The store is closed before addValue reopens it, so each open is matched by exactly
            // one close.
            rs.closeRecordStore();
            if (isExist == false) {
                return addValue(key, value);
            }
        } catch (RecordStoreException e) {
            // Returns the exception message, as addValue does; "" means success.
            try {
                rs.closeRecordStore();
            } catch (Exception notOpen) {
            }
            return e.getMessage();
        }

        return "";
    }

    /**
     * Appends a new "#key#value" record with no duplicate check; only setValue, after finding no
     * match, calls it.
     */
    private static String addValue(String key, String value) {
        String result = "";
        try {
            rs = RecordStore.openRecordStore(name, true);
            String record = "#" + key + "#" + value;
            byte[] data = record.getBytes();
            rs.addRecord(data, 0, data.length);
            rs.closeRecordStore();
        } catch (RecordStoreException e) {
            return e.getMessage();
        }
        return result;
    }

}
