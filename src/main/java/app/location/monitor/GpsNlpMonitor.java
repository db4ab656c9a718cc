/*
 * Keeps a history of location setting changes from two sources. The first is onMessage, which
 * reads a Bundle from each message and dispatches on its MessageType. The second is a
 * PROVIDERS_CHANGED receiver that queues onProvidersChanged on a main-looper handler. The static
 * gpsEnabled holds the last known GPS setting and is shared with DelayedReport. DelayedReport
 * writes a location-mode result 500 ms after it arrives, and lastEventTime causes provider-allowed
 * notifications within one second of another setting event to be dropped.
 */
package app.location.monitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import app.location.history.DatabaseAdapter;
import app.util.AppUtils;
import app.util.LocLogger;

import service.api.MessageType;

/**
 * 위치 설정을 모니터링한다.
 *
 */
public class GpsNlpMonitor {
    //DB data tags
    public static final String[] tags = {"LOCATION_DB", "LOCATION_SETTING", "NLP", "LOCATION_PROVIDER_DB(ignored)"};

    //state of gps on/off
    public static boolean gpsEnabled;

    /**
     * last observed LM provider on/off
     */
    public boolean lastGpsEnabled;
    /**
     * Compared with the live network provider state in onProvidersChanged, together with
     * lastGpsEnabled.
     */
    public boolean lastNlpEnabled;

    /**
     * DatabaseAdapter to insert reported item
     */
    public final DatabaseAdapter database;

    /**
     * last notification time.
     */
    public long lastEventTime;

    /**
     * One instance is reused for every mode change, and setPending overwrites its fields, so only
     * one mode report can be pending at a time.
     */
    public final DelayedReport delayedReport;
    /**
     * Bound to the main looper, so provider checks and delayed reports run on the main thread, one
     * at a time.
     */
    public Handler handler;

    public GpsNlpMonitor(Context c, DatabaseAdapter database) {
        handler = new Handler(c.getMainLooper());
        this.database = database;
        LocationManager lm = (LocationManager) c.getSystemService(Context.LOCATION_SERVICE);
        // The static field is seeded from the live provider here, so each new instance overwrites
        // the value seen by every other.
        gpsEnabled = lastGpsEnabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        lastNlpEnabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        // Starting at MIN_VALUE/2 keeps now minus lastEventTime from overflowing. With MIN_VALUE
        // itself, now + 2^63 would wrap to a negative number, fall below 1000, and drop the first
        // allowed-changed notification.
        lastEventTime = Long.MIN_VALUE / 2;
        delayedReport = new DelayedReport();
        registerProviderReceiver(c, lm);
    }

    public static boolean isGpsEnabled() {
        return gpsEnabled;
    }

    public static boolean setGpsEnabled(boolean gpsEnabled) {
        return GpsNlpMonitor.gpsEnabled = gpsEnabled;
    }

    /**
     * msg.what indexes MessageType.values(), so any value outside the ordinal range throws
     * ArrayIndexOutOfBoundsException before dispatch.
     */
    public void onMessage(Message msg) {
        Bundle bundle = (Bundle) msg.obj;
        int msgType = msg.what;
        int pid = bundle.getInt("pid");
        int uid = bundle.getInt("uid");
        String processName = AppUtils.getProcessName(pid);

        String value;
        String tag;
        boolean enabled;
        switch (MessageType.values()[msgType]) {
            case SET_LOCATION_ENABLED:
                lastEventTime = SystemClock.elapsedRealtime();
                // A pending mode report is cancelled without being run, so an explicit set
                // replaces it.
                handler.removeCallbacks(delayedReport);

                LocLogger.debug("SettingHistory", MessageType.SET_LOCATION_ENABLED.toString() + "\t" + AppUtils.bundleToString(bundle));
                enabled = bundle.getBoolean("enabled");
                // When nothing changes, no record is written, but lastEventTime has already moved,
                // so the next allowed-changed notification is still suppressed.
                if (enabled == gpsEnabled) {
                    return;
                }
                LocLogger.info("SettingHistory", "Setting[" + LocationManager.GPS_PROVIDER + "] ischanged, "
                        + " before=" + gpsEnabled + ", after=" + enabled + " by " + processName + " / uid=" + uid + " / pid=" + pid);
                gpsEnabled = enabled;
                tag = GpsNlpMonitor.tags[1];
                value = describeGpsState(enabled);
                break;
            case LOCATION_MODE_CHANGED:
                lastEventTime = SystemClock.elapsedRealtime();
                LocLogger.debug("SettingHistory", MessageType.LOCATION_MODE_CHANGED.toString() + "\t" + AppUtils.bundleToString(bundle));
                // flush a still pending report before scheduling the new one
                if(handler.hasCallbacks(delayedReport)) {
                    handler.removeCallbacks(delayedReport);
                    delayedReport.run();
                }
                // The value must be a decimal string, because parseInt throws on null or other
                // text. At run time any nonzero value means on, so "3" gives on and "0" gives off.
                int result = Integer.parseInt(bundle.getString("value"));
                delayedReport.setPending(processName, uid, result);
                // The record carries the timestamp taken in setPending, not the time it is written
                // 500 ms later.
                handler.postDelayed(delayedReport, 500);
                return;
            case PROVIDER_ENABLED_CHANGED:
                lastEventTime = SystemClock.elapsedRealtime();
                LocLogger.debug("SettingHistory", MessageType.PROVIDER_ENABLED_CHANGED.toString() + "\t" + AppUtils.bundleToString(bundle));
                // This case stores the reported flag under the NLP tag and leaves the static
                // gpsEnabled untouched.
                value = describeGpsState(bundle.getBoolean("enabled"));
                tag = GpsNlpMonitor.tags[2];
                break;
            case LOCATION_PROVIDERS_ALLOWED_CHANGED:
                LocLogger.debug("SettingHistory", MessageType.LOCATION_PROVIDERS_ALLOWED_CHANGED.toString()
                        + "\t" + AppUtils.bundleToString(bundle));
                // For example, with the last event at 10000 ms, a notification at 10800 ms is
                // dropped because 800 < 1000, while one at 11000 ms is recorded. This case never
                // updates lastEventTime.
                if (SystemClock.elapsedRealtime() - lastEventTime < 1000) {
                    //ignore notifications within 1000ms of the last setting event
                    return;
                }
                value = bundle.getString("value");
                tag = GpsNlpMonitor.tags[3];
                break;
            default:
                return;
        }

        recordWithCurrentTime(processName, uid, tag, value);
    }

    /**
     * Both flags are refreshed, and at most one provider record is written even if both changed.
     * For example, a change from (on, off) to (on, on) stores "gps=1, nlp=1".
     */
    public void onProvidersChanged(LocationManager lm) {
        boolean newGpsEnabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean newNlpEnabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        boolean isProviderChanged = false;
        if (lastGpsEnabled != newGpsEnabled) {
            lastGpsEnabled = newGpsEnabled;
            isProviderChanged = true;
        }
        if (lastNlpEnabled != newNlpEnabled) {
            lastNlpEnabled = newNlpEnabled;
            isProviderChanged = true;
        }

        if (isProviderChanged) {
            recordProviderStates(lastGpsEnabled ? 1 : 0, lastNlpEnabled ? 1 : 0);
        }
    }

    public final void registerProviderReceiver(Context c, LocationManager lm) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION);

        c.registerReceiver(new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // The check is posted to the handler so that it runs on the same looper as the
                // delayed mode report, and it reads the captured LocationManager again at that
                // point.
                handler.post(()->{onProvidersChanged(lm);});
            }
        }, filter);
    }

    public final String describeGpsState(boolean enabled) {
        return enabled ? "on" : "off";
    }

    /**
     * Every setting record goes through here, with a timestamp from SystemClock.elapsedRealtime,
     * which is time since boot.
     */
    public final void writeRecord(long relativeTime, String processName, int uid, String tag, String value) {
        database.logSetting(relativeTime, processName, uid, tag, value);
    }

    public final void recordWithCurrentTime(String processName, int uid, String tag, String value) {
        writeRecord(SystemClock.elapsedRealtime(), processName, uid, tag, value);
    }

    public final void recordProviderStates(int gpsState, int nlpState) {
        LocLogger.debug("SettingHistory", "gps=" + gpsState + " nlp=" + nlpState);
        database.logProviderInfo(SystemClock.elapsedRealtime(), gpsState, nlpState);
    }

    public class DelayedReport implements Runnable {
        public long timestamp;
        public int result;
        public String processName;
        public int uid;
        public void setPending(String processName, int uid, int result) {
            this.result = result;
            this.processName = processName;
            this.uid = uid;
            timestamp = SystemClock.elapsedRealtime();
        }

        @Override
        public void run() {
            LocLogger.debug("SettingHistory", "result = " + result);
            // The shared GPS state is updated before it is described, so the record shows the new
            // value.
            GpsNlpMonitor.setGpsEnabled(result != 0);
            writeRecord(timestamp, processName, uid,
                    tags[0],
                    describeGpsState(isGpsEnabled()));
        }
    }
}
