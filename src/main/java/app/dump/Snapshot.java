/*
 * Prints a live description from each registered Dumpable at dump time rather than stored history.
 * Every Snapshot adds itself to a shared static list, and dumpAll copies that list under its lock.
 * For each snapshot it then prints a header, the current time and the output of describe().
 */
package app.dump;

import app.util.AppUtils;
import app.util.LocLogger;

import java.io.PrintWriter;
import java.util.ArrayList;

public class Snapshot {
    public static final ArrayList<Snapshot> snapshots = new ArrayList<>();

    public final String name;
    public final Dumpable source;

    public Snapshot(String name, Dumpable source) {
        this.name = name;
        this.source = source;

        synchronized (snapshots) {
            snapshots.add(this);
        }
    }

    public static void dumpAll(PrintWriter pw) {
        ArrayList<Snapshot> dumpSnapshots;
        synchronized (snapshots) {
            dumpSnapshots = new ArrayList<>(snapshots);
        }

        for (Snapshot snapshot : dumpSnapshots) {
            pw.println(" ***** LPX Snapshot - " + snapshot.name + " ***** ");
            snapshot.dump(pw);
            pw.println();
        }
    }

    public final void dump(PrintWriter pw) {
        pw.println(AppUtils.currentTimeString());
        if (source != null) {
            try {
                pw.println(source.describe());
            } catch (Exception e) {
                LocLogger.error("SDumpSnapshot", "printDump", e);
            }
        }
    }

    public interface Dumpable {
        String describe();
    }
}
