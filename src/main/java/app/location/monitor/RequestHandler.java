package app.location.monitor;

import android.os.Bundle;
import android.os.SystemClock;

import app.dump.DumpRegistry;
import app.history.location.RequestRecord;
import app.util.LocLogger;

/**
 * Applies the platform's pause/resume of a running request (what = 200) and logs each one.
 */
public class RequestHandler {
    public final LocationRequests locationRequests;
    public final DumpRegistry<String> pauseResumeLog = new DumpRegistry<>("Request Pause/Resume");

    public RequestHandler(LocationRequests locationRequests) {
        this.locationRequests = locationRequests;
    }

    /**
     * arg1 1 is a resume, anything else a pause; reason 0 is app ops, any other a freeze.
     */
    public void handle(int arg1, Bundle extra) {
        String listenerId = extra.getString("listenerId");
        int reason = extra.getInt("reason");
        boolean allowed = arg1 == 1;
        synchronized (locationRequests.activeRequests) {
            RequestRecord record = locationRequests.activeRequests.get(listenerId);
            if (record == null) {
                LocLogger.info("RequestHandler", "unknown listenerId " + listenerId);
                return;
            }
            record.isAllowed = allowed;
            record.addResumePause(SystemClock.elapsedRealtime(), allowed, reason);
            pauseResumeLog.add(record.describe(allowed, reason));
        }
    }
}
