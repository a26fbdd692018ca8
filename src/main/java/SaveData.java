/*
 * Saves the game state to the record store "save" as one record laid out as runonce.bin: a count
 * byte, then applyTable's 4-byte records {kind, index, hi, lo}.
 */
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class SaveData {
    /**
     * Builds one record per variable, per primary counter and per secondary counter, plus two
     * records for x and y, hence the +2; with 29 variables and counters of 4 and 3 that makes 38
     * records. Kinds 0 to 3 are the ones applyTable dispatches on, so a loaded table passed to
     * applyTable restores these values.
     */
    public static byte[][] collect() {
        LevelLoader[] entries = ResourceLoader.entries;
        int[] primary = ResourceLoader.primaryCounters;
        int[] secondary = ResourceLoader.secondaryCounters;
        byte[][] table = new byte[entries.length + primary.length + secondary.length + 2][];
        int n = 0;
        for (int i = 0; i < entries.length; ++i) {
            table[n++] = record(0, i, entries[i].value);
        }
        for (int i = 0; i < primary.length; ++i) {
            table[n++] = record(1, i, primary[i]);
        }
        for (int i = 0; i < secondary.length; ++i) {
            table[n++] = record(2, i, secondary[i]);
        }
        table[n++] = record(3, 0, LevelLoader.x);
        table[n] = record(3, 1, LevelLoader.y);
        return table;
    }

    private static byte[] record(int kind, int index, int value) {
        // Keeps the value's low 16 bits as high byte then low byte; applyTable sign-extends the
        // high byte, so -300 becomes 0xFE, 0xD4 and reads back as -300. Kind and index keep only
        // their low 8 bits.
        return new byte[] {(byte) kind, (byte) index, (byte) (value >> 8), (byte) value};
    }

    public static void save(byte[][] table) {
        // One count byte, then each 4-byte record copied in at offset 1 + 4·i.
        byte[] data = new byte[1 + 4 * table.length];
        data[0] = (byte) table.length;
        for (int i = 0; i < table.length; ++i) {
            System.arraycopy(table[i], 0, data, 1 + 4 * i, 4);
        }
        try {
            RecordStore store = RecordStore.openRecordStore("save", true);
            // The store holds a single record: the first save adds it, and later saves overwrite
            // record 1.
            if (store.getNumRecords() == 0) {
                store.addRecord(data, 0, data.length);
            }
            else {
                store.setRecord(1, data, 0, data.length);
            }
            store.closeRecordStore();
        }
        catch (RecordStoreException re) {
            re.printStackTrace();
        }
    }

    // The saved table, or null when there is none.
    public static byte[][] load() {
        // Stays null when the store has no record or a RecordStoreException is thrown, which Main
        // takes as no saved game.
        byte[][] table = null;
        try {
            RecordStore store = RecordStore.openRecordStore("save", true);
            if (store.getNumRecords() > 0) {
                byte[] data = store.getRecord(1);
                // data[0] gives the record count; record i is copied from offset 1 + 4·i, the
                // layout save writes.
                table = new byte[data[0]][4];
                for (int i = 0; i < table.length; ++i) {
                    System.arraycopy(data, 1 + 4 * i, table[i], 0, 4);
                }
            }
            store.closeRecordStore();
        }
        catch (RecordStoreException re) {
            re.printStackTrace();
        }
        return table;
    }
}
