/*
 * Appends one line to a named dump registry for each data listener added or removed, prefixed with
 * add or remove and followed by the bundle's string form.
 */
package app.location.monitor;

import android.os.Bundle;

import app.dump.DumpRegistry;
import app.util.AppUtils;

/**
 * Logs each data listener the platform adds or removes.
 */
public class DataListeners {
    public final DumpRegistry<String> listenerLog = new DumpRegistry<>("Data Listeners");

    public void addListener(Bundle extra) {
        listenerLog.add("add " + AppUtils.bundleToString(extra));
    }

    public void removeListener(Bundle extra) {
        listenerLog.add("remove " + AppUtils.bundleToString(extra));
    }
}
