/*
 * Models one location request through its settings, its start and stop times, and two capped
 * histories of timestamped events. Each history has a lifetime counter kept beside it. The nested
 * Builder gathers settings with defaults and passes them to the constructor, which also starts
 * both histories empty. RequestRecordDao_Impl writes settings, times, histories and counters to a
 * table and rebuilds records through the same constructor. Callers append events with
 * addIntervalChange and addResumePause. They render a record with the format and describe methods,
 * which take the time offset or the state to show as arguments.
 */
package app.history.location;

import android.util.Pair;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Locale;

public class RequestRecord {

    /**
     * Fields never set keep the defaults below: -1 for pid, uid, interval, quality and
     * maxWaitTime, 0 for displacement and numUpdate, false for the flags, and null for the
     * strings.
     */
    public static class Builder {

        /**
         * Each call builds a new record from the current field values, so one builder can produce
         * several records.
         */
        public RequestRecord build() {
            return new RequestRecord(listenerId, startTimestamp, smallestDisplacement, listenerType, isAllowed, provider, pid, uid, interval, maxWaitTime, quality, packageName, numUpdate, foreground, permission);
        }

        public Builder setForeground(boolean foreground) {
            this.foreground = foreground;
            return this;
        }

        public Builder setInterval(long interval) {
            this.interval = interval;
            return this;
        }

        public Builder setAllowed(boolean allowed) {
            isAllowed = allowed;
            return this;
        }

        public Builder setListenerId(String listenerId) {
            this.listenerId = listenerId;
            return this;
        }

        public Builder setListenerType(boolean listenerType) {
            this.listenerType = listenerType;
            return this;
        }

        public Builder setNumUpdate(long numUpdate) {
            this.numUpdate = numUpdate;
            return this;
        }

        public Builder setMaxWaitTime(long maxWaitTime) {
            this.maxWaitTime = maxWaitTime;
            return this;
        }

        public Builder setPackageName(String packageName) {
            this.packageName = packageName;
            return this;
        }

        public Builder setPermission(String permission) {
            this.permission = permission;
            return this;
        }

        public Builder setPid(int pid) {
            this.pid = pid;
            return this;
        }

        public Builder setProvider(String provider) {
            this.provider = provider;
            return this;
        }

        public Builder setQuality(int quality) {
            this.quality = quality;
            return this;
        }

        public Builder setSmallestDisplacement(double smallestDisplacement) {
            this.smallestDisplacement = smallestDisplacement;
            return this;
        }

        public Builder setStartTimestamp(long startTimestamp) {
            this.startTimestamp = startTimestamp;
            return this;
        }

        public Builder setUid(int uid) {
            this.uid = uid;
            return this;
        }

        public String listenerId;
        public long startTimestamp;
        public double smallestDisplacement = 0;
        public boolean listenerType = false; //listener(true), pendingIntent(false)
        public boolean isAllowed = false;
        public String provider;
        public int pid = -1;
        public int uid = -1;
        public long interval = -1;
        public int quality = -1;
        public long maxWaitTime = -1;
        public long numUpdate = 0;
        public String packageName;
        public boolean foreground = false;
        public String permission;
    }

    public int rowId = 0;

    public String listenerId;

    public long startTimestamp;

    /**
     * Long.MIN_VALUE marks a request that has not stopped. The DAO's getAll sorts by this column
     * ascending, so such records come first.
     */
    public long stopTimestamp = Long.MIN_VALUE;

    public double smallestDisplacement;

    public boolean listenerType; //listener(true), pendingIntent(false)

    public boolean isAllowed;

    public String provider;

    public int pid;

    public int uid;

    public long interval;

    public int quality;

    public long maxWaitTime;

    public String packageName;

    public long numUpdate;

    public boolean foreground;

    public String permission;

    public long backgroundTime = 0;

    /**
     * Starts equal to foreground. The DAO does not store it, so a record read back gets the stored
     * foreground value here.
     */
    public boolean foregroundNow;

    public long foregroundTime = 0;

    /**
     * Has no table column, so records read back start with an empty list.
     */
    public ArrayList<Long> timestamps = new ArrayList<>();

    /**
     * Keeps at most five recent interval changes, while intervalChangedCount keeps the lifetime
     * total.
     */
    public LinkedList<Pair<Long, String>> intervalHistory;

    public int intervalChangedCount;

    /**
     * Keeps at most thirty entries, while resumePauseCount keeps the lifetime total.
     */
    public LinkedList<Pair<Long, String>> resumePauseHistory;

    public int resumePauseCount;

    /**
     * Is not stored, so it is false on records read back, which changes describe's prefix and
     * whether maxWaitTime is shown.
     */
    public boolean fusedProvider;

    /**
     * Histories start empty and counters at zero; when loading a row, the DAO overwrites them
     * after construction.
     */
    public RequestRecord(String listenerId, long startTimestamp, double smallestDisplacement, boolean listenerType, boolean isAllowed, String provider, int pid, int uid, long interval, long maxWaitTime, int quality, String packageName, long numUpdate, boolean foreground, String permission) {
        intervalHistory = new LinkedList<>();
        resumePauseHistory = new LinkedList<>();

        intervalChangedCount = 0;
        resumePauseCount = 0;

        this.startTimestamp = startTimestamp;
        this.smallestDisplacement = smallestDisplacement;
        this.listenerType = listenerType;
        this.isAllowed = isAllowed;
        this.provider = provider;
        this.pid = pid;
        this.uid = uid;
        this.interval = interval;
        this.maxWaitTime = maxWaitTime;
        this.quality = quality;
        this.listenerId = listenerId;
        this.packageName = packageName;
        this.numUpdate = numUpdate;
        this.foreground = foreground;
        this.foregroundNow = foreground;
        this.permission = permission;
    }

    public void addIntervalChange(long timestamp, long interval, double lastDisplacement) {
        intervalChangedCount++;
        intervalHistory.add(Pair.create(timestamp, interval + "ms " + lastDisplacement + "m"));
        // The cap follows the lifetime counter, not the list size. On the sixth call the count
        // becomes 6, the list holds 6 and the oldest entry is dropped, leaving 5. Interval 1000
        // with displacement 2.5 is stored as "1000ms 2.5m".
        if (intervalChangedCount > 5) {
            intervalHistory.remove(0);
        }
    }

    public void addResumePause(long timestamp, boolean isAllowed, int suspendReason) {
        resumePauseCount++;
        // An allowed request gives Resume. Otherwise suspendReason 0 gives Pause and any other
        // value gives Pause(freeze).
        String str = isAllowed ? "Resume" :
                (suspendReason == 0 ? "Pause" : "Pause(freeze)");

        resumePauseHistory.add(Pair.create(timestamp, str));


        // Uses the same counter-driven cap as interval changes, at thirty entries.
        if (resumePauseCount > 30) {
            resumePauseHistory.remove(0);
        }
    }

    public String formatIntervalHistory(long timeDiff) {
        // An empty history yields an empty string with no totalCnt suffix.
        if (intervalHistory.size() == 0) return "";

        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.US);
        StringBuilder sb = new StringBuilder();

        for (Pair<Long, String> pair: intervalHistory) {
            // timeDiff is added to each stored stamp, and format treats the Long sum as epoch
            // milliseconds. Each entry prints as time(text), followed by a comma. totalCnt may
            // exceed the entries shown, because the list keeps only five.
            sb.append(sdf.format(pair.first + timeDiff));
            sb.append("(");
            sb.append(pair.second);
            sb.append("), ");
        }

        sb.append("totalCnt=");
        sb.append(intervalChangedCount);

        return sb.toString();
    }

    public String formatResumePauseHistory(long timeDiff) {
        if (resumePauseHistory.size() == 0) return "";

        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.US);
        StringBuilder sb = new StringBuilder();

        // i counts the entries on the current line. After the fifth entry the code appends a
        // newline and two tabs and restarts the count, so breaks follow entries 5, 10, 15 and so
        // on.
        int i = 1;
        for (Pair<Long, String> pair: resumePauseHistory) {
            sb.append(sdf.format(pair.first + timeDiff));
            sb.append(" ");
            sb.append(pair.second);
            sb.append(", ");

            if (i % 5 == 0) {
                sb.append("\n\t\t");
                i = 0;
            }
            i++;
        }

        sb.append("totalCnt=");
        sb.append(resumePauseCount);

        return sb.toString();
    }

    /**
     * Reports the isAllowed and reason arguments rather than the fields. reason 0 prints APP_OPS
     * and any other value prints FREEZE. When fusedProvider is false, the maxWaitTime slot is
     * empty, leaving two spaces before "from".
     */
    public String describe(boolean isAllowed, int reason) {
        return String.format(Locale.US, "[%s] %s %s (%s) %s interval=%s %s from %s (%s)",
                fusedProvider ? "FusedLocationApi" : "LocationManager", isAllowed ? "resumed" : "paused by " + (reason == 0 ? "APP_OPS" : "FREEZE"), listenerId, listenerType ? "listener" : "pendingIntent", provider, interval, fusedProvider ? "maxWaitTime=" + maxWaitTime : "", packageName, uid);
    }

    public void setStopTimestamp(long stopTimestamp) {
        this.stopTimestamp = stopTimestamp;
    }

    /**
     * Ends with the uid and the foreground flag, for example "(10001 foreground)" or "(10001
     * background)".
     */
    public String toString() {
        return "request " + listenerId + "(" + (listenerType ? "listener" : "pendingIntent") + ") " + provider + " interval=" + interval + " dist=" + smallestDisplacement + "m  maxWaitTime=" + maxWaitTime + " from " + packageName + " (" + uid + (foreground ? " fore" : " back") + "ground)";
    }
}
