/*
 * Handles XTRA messages. It reads type, id and status from the Bundle in msg.obj and drops any
 * message whose type is not 1. For the rest, it finds the error-code and status constants whose
 * code equals each number by scanning the enums in order, then logs the names next to the raw
 * values.
 */
package app.location.monitor;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import app.util.AppUtils;
import app.util.LocLogger;

import service.api.MessageType;

/**
 * Logs the id and status of XTRA download messages.
 *
 */
public class XtraMessageHandler {
    public XtraMessageHandler() {
    }

    public void handleXtra(Message msg) {
        Bundle bundle = (Bundle) msg.obj;
        Log.d("XtraParser", MessageType.XTRA.toString() + " / " + AppUtils.bundleToString(bundle));
        int type = bundle.getInt("type");
        int id = bundle.getInt("id");
        int status = bundle.getInt("status");

        // Only type 1 goes on to the enum lookup; every other type returns after the log line.
        if (type != 1) {
            Log.d("XtraParser", "type is not XTRA_DO_DOWNLOAD : " + type);
            return;
        }

        XtraErrorCode idEnum = null;
        XtraDownloadStatus statusEnum = null;

        // If no constant matches, the variable stays null and the log prints "null" beside the
        // number; for example, id 7 logs "id : null(7)".
        for (XtraErrorCode n: XtraErrorCode.values()) {
            if (n.code == id) {
                idEnum = n;
                break;
            }
        }

        for (XtraDownloadStatus n: XtraDownloadStatus.values()) {
            if (n.code == status) {
                statusEnum = n;
                break;
            }
        }

        LocLogger.debug("XtraParser", "id : " + idEnum + "(" + id+ "), status : " + statusEnum + "(" + status + ")");
    }

    /**
     * Codes run from 0 to 4, and each constant has a distinct code, so the first match is the only
     * match.
     */
    public enum XtraErrorCode {
        NO_ERROR(0),
        FAIL_REASON_UNKNOWN_SERVER(1),
        FAIL_REASON_DOWNLOAD_ERROR(2),
        FAIL_REASON_DOWNLOAD_LARGE_DATA(3),
        FAIL_REASON_UNKNOWN(4);

        public int code;
        XtraErrorCode(int arg) {
            code = arg;
        }
    }

    /**
     * Status codes start at 1, so a status of 0 has no matching constant and is logged as null.
     */
    public enum XtraDownloadStatus {
        XTRA_DOWNLOAD_TRIGGER(1),
        XTRA_DOWNLOAD_SUCCESS(2),
        XTRA_DOWNLOAD_FAIL(3);

        public int code;
        XtraDownloadStatus(int arg) {
            code = arg;
        }
    }
}
