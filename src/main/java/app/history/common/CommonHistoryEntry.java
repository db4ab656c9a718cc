/*
 * Holds one timestamped history line and formats arrays of entries as wall-clock text lines.
 */
package app.history.common;

import android.os.SystemClock;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class CommonHistoryEntry {

    public CommonHistoryEntry(long elapsedTime, String history) {
        this.elapsedTime = elapsedTime;
        this.history = history;
    }

    /**
     * Stays 0 until getAll fills it from the id column; the insert sends 0 as NULL.
     */
    public int rowId = 0;

    public long elapsedTime;

    public String history;

    public static String formatEntries(CommonHistoryEntry[] entries) {
        long curTime = SystemClock.elapsedRealtime();
        long curDateTime = System.currentTimeMillis();

        StringBuilder sb = new StringBuilder();
        SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd HH:mm:ss.SSS", Locale.US);

        for (CommonHistoryEntry entry : entries) {
            // Each boot-relative stamp is moved onto the wall clock by its age: with curTime
            // 10,000, elapsedTime 7,500 and curDateTime D, the printed moment is D minus 2,500 ms.
            sb.append(sdf.format(curDateTime - (curTime - entry.elapsedTime)));
            sb.append(" ");
            sb.append(entry.history);
            sb.append("\n");
        }

        return sb.toString();
    }
}
