/*
 * Static helpers for rendering bundles and timestamps, and for looking up a process's name and
 * foreground state through ActivityManager. The lookup reads the static context set by setContext,
 * so setContext must run before getProcessInfo or getProcessName. formatTime supplies the
 * bracketed time prefix used by the dump output and by currentTimeString.
 */
package app.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.util.Pair;

import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class AppUtils {
    public static String tag = "CommonUtil";
    public static Context context;

    public static String bundleToString(Bundle bundle) {
        StringBuilder b = new StringBuilder();
        if (bundle != null) {
            b.append("{");
            for (String key : bundle.keySet()) {
                b.append(key);
                b.append(":");
                b.append(bundle.get(key));
                b.append(", ");
            }
            // Length exceeds 1 only once an entry was written, since "{" alone has length 1; for
            // a=1, b=2 the text "{a:1, b:2, " loses its last two characters before the brace, and
            // an empty bundle gives "{}".
            if (b.length() > 1) {
                b.delete(b.length() - 2, b.length());
            }
            b.append("}");
        }
        return b.toString();
    }

    public static String currentTimeString() {
        return formatTime(Calendar.getInstance().getTimeInMillis());
    }


    public static Pair<String, Boolean> getProcessInfo(int pid) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        String pkgname = "";
        int impt = 0;

        if (am == null) {
            LocLogger.debug(tag, "getProcessName am is null!");
            return Pair.create("", false);
        }
        List<ActivityManager.RunningAppProcessInfo> procList = am.getRunningAppProcesses();
        if (procList != null) {
            // There is no break on a match, so if several entries share the pid the last one wins;
            // with no match the name stays empty and importance stays 0.
            for (ActivityManager.RunningAppProcessInfo n : procList) {
                if (n.pid == pid) {
                    pkgname = n.processName;
                    impt = n.importance;
                }
            }
        }

        // A name such as "pkg:remote" is split on ':' or ';' and its first part is kept, unless a
        // non-empty part equals "system" or contains the prefix tested below, in which case the
        // first such part is returned; an empty name gives "".
        String parts[] = pkgname.split("[:;]");
        String result = parts[0];
        for (String str : parts) {
                if (str != null && str.length() >= 1) {
                   if ("system".equals(str) || (str.contains("com.samsung"))) {
                       result = str;
                       break;
                   }

               }
        }

        LocLogger.verbose(tag, "package name " + result + " isForeground " + isForegroundImportance(impt) + "(" + impt + ")");
        return Pair.create(result, isForegroundImportance(impt));
    }

    public static String getProcessName(int pid) {

        return getProcessInfo(pid).first;
    }

    public static String formatTime(long timeStamp) {
        String formatted = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.SSS", Locale.US)
                .withZone(ZoneId.systemDefault())
                .format(Instant.ofEpochMilli(timeStamp));
        return "[" + formatted + "] ";
    }

    public static void setContext(Context context) {
        AppUtils.context = context;
    }

    public static boolean isForegroundImportance(int importance) {
        return importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND ||
                importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND_SERVICE;
    }
}
