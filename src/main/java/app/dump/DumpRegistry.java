/*
 * Collects timestamped text lines per named registry and prints every registry created so far into
 * a dump. Each constructor adds the new registry to a shared static list, add appends entries, and
 * dumpAll walks a copy of that list calling dump on each registry. The list of registries and each
 * entry list are copied under their own lock and printed outside it, so writers are not held up
 * while output is written.
 */
package app.dump;

import app.util.AppUtils;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.LinkedList;

public class DumpRegistry<T> {
    public static final ArrayList<DumpRegistry<?>> registries = new ArrayList<>();

    static {
        // makes sure DumpInit is loaded
        DumpInit init = DumpInit.INSTANCE;
    }

    public LinkedList<Entry> entries;
    public String name;

    /**
     * Registers itself in the shared list under its lock, as Snapshot does.
     */
    public DumpRegistry(String name) {
        this.name = name;
        entries = new LinkedList<>();

        synchronized (registries) {
            registries.add(this);
        }
    }

    public static void dumpAll(PrintWriter pw) {

        ArrayList<DumpRegistry<?>> dumpRegistries;
        synchronized (registries) {
            dumpRegistries = new ArrayList<>(registries);
        }

        for (DumpRegistry<?> registry : dumpRegistries) {
            pw.println(" ***** " + registry.name + " ***** ");
            registry.dump(pw);
            pw.println();
        }
    }

    public void add(String text) {
        Entry entry = new Entry();
        entry.text = text;
        entry.timestamp = System.currentTimeMillis();
        synchronized (entries) {
            entries.add(entry);
        }
    }

    public final void dump(PrintWriter pw) {
        LinkedList<Entry> dumpEntries;
        synchronized (entries) {
            dumpEntries = new LinkedList<>(entries);
        }

        for (Entry entry : dumpEntries) {
            // Each line is the bracketed time from formatTime, which already ends in a space,
            // followed directly by the text.
            pw.print(AppUtils.formatTime(entry.timestamp));
            pw.println(entry.text);
        }
    }

    public static class Entry {
        public String text;
        public long timestamp;
    }
}
