/*
 * Opens six Room databases, one for monitoring request records and five common-history stores, and
 * gives each the same Handler built on one dedicated HandlerThread. It then calls deleteAll on
 * every one of them, so a new adapter starts with empty tables. The log methods build a text value
 * from their arguments, wrap it with its timestamp in a CommonHistoryEntry, and insert it into the
 * matching history database. Monitoring records are written and queried through monitoringDb, and
 * query results come back through ResultCallback.
 */
package app.location.history;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import app.history.common.CommonHistoryEntry;
import app.history.location.RequestRecord;
import app.util.LocLogger;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.samsung.android.location.locproxy.db.MonitoringDatabase;
import com.samsung.android.location.locproxy.db.common.CommonHistoryDatabase;

import java.util.Collection;

/**
 * App의 위치 모니터링 결과를 DB에 저장하는 모듈
 *
 */
public class DatabaseAdapter {
    public MonitoringDatabase monitoringDb;
    public CommonHistoryDatabase settingHistory;
    public CommonHistoryDatabase providerHistory;
    public CommonHistoryDatabase mobileSettingHistory;
    public CommonHistoryDatabase gnssBatchHistory;
    public CommonHistoryDatabase lowPowerHistory;

    public DatabaseAdapter(Context c) {
        LocLogger.verbose("DatabaseAdapter", "init DatabaseAdapter");
        // The thread is started before getLooper() because an unstarted HandlerThread has no
        // looper to return; the one Handler is shared by all six databases.
        HandlerThread thread = new HandlerThread("database-thread");
        thread.start();
        Handler dbHandler = new Handler(thread.getLooper());

        RoomDatabase.Builder<MonitoringDatabase> builder = Room.databaseBuilder(c, MonitoringDatabase.class, "LPX_location-history");
        // Only the monitoring database lets Room drop and recreate its tables when there is no
        // migration for a schema change; the other five builders have no such fallback.
        builder.fallbackToDestructiveMigration();
        monitoringDb = builder.build();
        monitoringDb.init(dbHandler);

        settingHistory = Room.databaseBuilder(c, CommonHistoryDatabase.class, "LPX_SettingHistory").build();
        settingHistory.initWithHandler(dbHandler, "Setting History");
        providerHistory = Room.databaseBuilder(c, CommonHistoryDatabase.class, "LPX_ProviderHistory").build();
        providerHistory.initWithHandler(dbHandler, "Provider Info History");
        mobileSettingHistory = Room.databaseBuilder(c, CommonHistoryDatabase.class, "LPX_MobileSettingHistory").build();
        mobileSettingHistory.initWithHandler(dbHandler, "Mobile Setting History");
        gnssBatchHistory = Room.databaseBuilder(c, CommonHistoryDatabase.class, "LPX_GnssBatchHistory").build();
        gnssBatchHistory.initWithHandler(dbHandler, "GNSS Batch History");
        lowPowerHistory = Room.databaseBuilder(c, CommonHistoryDatabase.class, "LPX_LowPowerModeHistory").build();
        lowPowerHistory.initWithHandler(dbHandler, "Low Power Mode History");

        // Each construction wipes the stored history, so the tables hold only what this adapter
        // writes.
        flushAll();
    }

    public void flushAll() {
        monitoringDb.deleteAll();
        gnssBatchHistory.deleteAll();
        lowPowerHistory.deleteAll();
        mobileSettingHistory.deleteAll();
        providerHistory.deleteAll();
        settingHistory.deleteAll();
    }

    public void logGnssBatch(long timestamp, String value) {
        CommonHistoryEntry entry = new CommonHistoryEntry(timestamp, value);
        gnssBatchHistory.insertCommonHistory(entry);
    }

    public void insertMonitoring(RequestRecord... records) {
        monitoringDb.insertLocationRequests(records);
    }

    /**
     * The result is not returned; it arrives later as a String through the given callback.
     */
    public void queryMonitoring(Collection<RequestRecord> records, ResultCallback callback) {
        monitoringDb.loadRequestContent(records, callback);
    }

    public void logLowPowerMode(long timestamp, String value) {
        CommonHistoryEntry entry = new CommonHistoryEntry(timestamp, value);
        lowPowerHistory.insertCommonHistory(entry);
    }

    public void logMobileSetting(long timestamp, boolean isGpsEnabled, boolean isNlpEnabled, String src) {
        // The enabled field copies the GPS flag alone; for example true, false and "mobile" give
        // "{enabled=true(gps=1, nlp=0), src=mobile}".
        CommonHistoryEntry entry = new CommonHistoryEntry(timestamp, "{enabled="+isGpsEnabled+"(gps="+(isGpsEnabled?1:0)+", nlp="+(isNlpEnabled?1:0)+"), src="+src+"}");
        mobileSettingHistory.insertCommonHistory(entry);
    }

    public void logProviderInfo(long timestamp, int gpsEnabled, int nlpEnabled) {
        // Callers pass 1 or 0, so the stored text reads, for example, "gps=1, nlp=0".
        CommonHistoryEntry entry = new CommonHistoryEntry(timestamp, "gps="+gpsEnabled+", nlp="+nlpEnabled);
        providerHistory.insertCommonHistory(entry);
    }

    public void logSetting(long timestamp, String processName, int uid, String tag, String value) {
        // For example, tag "LOCATION_SETTING", value "on", process "proc" and uid 1000 give
        // "LOCATION_SETTING : on, proc(1000)".
        CommonHistoryEntry entry = new CommonHistoryEntry(timestamp, tag+" : "+value+", "+processName+"("+uid+")");
        settingHistory.insertCommonHistory(entry);
    }

    public interface ResultCallback {
        void onResult(String result);
    }
}
