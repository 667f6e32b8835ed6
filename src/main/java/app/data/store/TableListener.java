/*
 * Callbacks for a selection by name and for a record change with its operation.
 */
package app.data.store;

public interface TableListener {

    void onSelected(String column_n);

    void onRecordChanged(String old_column, String new_column, String operation);
}
