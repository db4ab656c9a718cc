/*
 * Sends messages to the Android log under one fixed tag, each prefixed with the caller's tag.
 * Debug and verbose output appears only when enabled is true, which it is not by default, while
 * info and error always log.
 */
package app.util;

import android.util.Log;

public class LocLogger {
    public static LocLogger INSTANCE = new LocLogger();

    public boolean enabled = false;

    public static void debug(String tag, String msg) {
        INSTANCE.logDebug(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i("LocProxy", tag + " - " + msg);
    }

    public static void error(String tag, String msg, Throwable t) {
        INSTANCE.logError(tag, msg, t);
    }

    public static void verbose(String tag, String msg) {
        INSTANCE.logVerbose(tag, msg);
    }

    public final void logDebug(String tag, String msg) {
        // Messages of zero or one character are dropped even when logging is enabled.
        if (msg.length() > 1 && enabled)
            Log.d("LocProxy", tag + " - " + msg);
    }

    public final void logError(String tag, String msg, Throwable t) {
        Log.e("LocProxy", tag + " - " + msg + " got exception");
        t.printStackTrace();
    }

    public final void logVerbose(String tag, String msg) {
        if (msg.length() > 1 && enabled)
            Log.v("LocProxy", tag + " - " + msg);
    }
}
