package sdk.webview.fmc.com.fmcsdk.db;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * One row of a table: field names map to column names and every value is kept as text, the way
 * ADBManager writes and reads it. The "sync" column is not a field; it is the sync state.
 * A new record counts as changed; rows read back by ADBManager are marked unchanged.
 */
public class Record {

    public enum Sync {
        SYNC
    }

    private final String table;
    private final Map<String, String> values = new LinkedHashMap<>();
    private Sync syncState = Sync.SYNC;
    private boolean changed = true;

    public Record(String table) {
        this.table = table;
    }

    public String getTable() {
        return table;
    }

    /**
     * The field names in the order they were first set.
     */
    public Set<String> getFields() {
        return values.keySet();
    }

    /**
     * The value of a field: "" when the field was never set, null when it was set to null (a NULL
     * column).
     */
    public String getString(String field) {
        if (!values.containsKey(field)) {
            return "";
        }
        return values.get(field);
    }

    public void setValue(String field, String value) {
        values.put(field, value);
        changed = true;
    }

    public void setValue(String field, long value) {
        setValue(field, String.valueOf(value));
    }

    public Sync getSyncState() {
        return syncState;
    }

    public void setSyncState(Sync syncState) {
        this.syncState = syncState;
    }

    public boolean isChanged() {
        return changed;
    }

    public void setChanged(boolean changed) {
        this.changed = changed;
    }
}
