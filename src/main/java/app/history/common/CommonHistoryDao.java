/*
 * Declares the read, count, insert, delete and clear operations over stored CommonHistoryEntry
 * rows.
 */
package app.history.common;

import java.util.List;

public interface CommonHistoryDao {
    List<CommonHistoryEntry> getAll();

    int getCount();

    void insert(CommonHistoryEntry... entries);

    void delete(CommonHistoryEntry entry);

    void clear();
}
