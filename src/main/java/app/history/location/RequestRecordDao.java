/*
 * Declares listing, counting, inserting, deleting and clearing of stored RequestRecord rows.
 */
package app.history.location;

import java.util.List;

public interface RequestRecordDao {
    public List<RequestRecord> getAll();

    public int getCount();

    public void insert(RequestRecord... record);

    public void delete(RequestRecord record);

    public void clear();
}
