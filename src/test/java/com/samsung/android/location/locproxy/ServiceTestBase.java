/*
 * Shared set-up and helpers for the service tests under Robolectric. Before each test it clears
 * the static dump lists, registers two foreground app processes and builds a new
 * MainMonitorService on the test application. The helpers build the bundles the platform would
 * send, advance the main looper clock, and capture the dump as a string. Tests typically send,
 * idle, then read the dump.
 */
package com.samsung.android.location.locproxy;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;

import app.dump.DumpRegistry;
import app.dump.Snapshot;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import service.api.MessageType;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.time.Duration;
import java.util.Arrays;
import java.util.regex.Pattern;

/**
 * Plays the platform: two running apps, a freshly created MainMonitorService, and the messages
 * and dump requests the platform sends it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServiceTestBase {
    final Application app = RuntimeEnvironment.getApplication();
    MainMonitorService service;

    @Before
    public void createService() {
        // The dump lists are static and outlive a test, so each test starts them afresh.
        Snapshot.snapshots.clear();
        DumpRegistry.registries.clear();
        // pid 1001 and 1002 resolve to these package names, which request() and setting() rely on.
        // Both processes are given foreground importance.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Arrays.asList(
                process("com.example.maps", 1001), process("com.example.weather", 1002)));
        service = new MainMonitorService(app);
    }

    void send(MessageType type, Bundle bundle) {
        // what is the type's ordinal and obj is the bundle, matching how the handlers cast
        // msg.obj.
        service.sendMessage(Message.obtain(null, type.ordinal(), bundle));
    }

    /**
     * what = 200: arg1 1 resumes the request, anything else pauses it.
     */
    void sendPauseResume(String listenerId, int arg1, int reason) {
        // Pause and resume carry their fields in the message's data bundle and arg1, not in obj.
        Message msg = Message.obtain(null, 200, arg1, 0);
        msg.getData().putString("listenerId", listenerId);
        msg.getData().putInt("reason", reason);
        service.sendMessage(msg);
    }

    /**
     * Runs the main looper, and with it the clock, for this long.
     */
    void idle(long millis) {
        // In Robolectric's paused looper mode this also advances SystemClock, so elapsed-time
        // stamps and delayed work follow it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    String dump() {
        StringWriter out = new StringWriter();
        // Called with a null file descriptor and no arguments; everything written to the
        // PrintWriter comes back as the returned string.
        service.dump(null, new PrintWriter(out), new String[0]);
        return out.toString();
    }

    static int count(String text, String part) {
        // Limit -1 keeps trailing empty pieces, so a match at the very end still counts. For
        // example, "a,b," split on "," gives 3 pieces, meaning 2 matches.
        return text.split(Pattern.quote(part), -1).length - 1;
    }

    static ActivityManager.RunningAppProcessInfo process(String name, int pid) {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(name, pid, null);
        info.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        return info;
    }

    static Bundle listener(String listenerId) {
        Bundle bundle = new Bundle();
        bundle.putString("listenerId", listenerId);
        return bundle;
    }

    /**
     * A LOCATION_REQUEST bundle; pid 1001 is com.example.maps and 1002 com.example.weather.
     */
    static Bundle request(String listenerId, String provider, int pid, int uid) {
        Bundle bundle = listener(listenerId);
        bundle.putString("provider", provider);
        bundle.putInt("pid", pid);
        bundle.putInt("uid", uid);
        // These defaults appear in the expected dump lines: interval 1000 ms, distance 0.0 m and
        // maxWaitTime 3000 ms. listenerType true shows as Listener.
        bundle.putLong("interval", 1000);
        bundle.putDouble("smallestDisplacement", 0);
        bundle.putBoolean("listenerType", true);
        bundle.putBoolean("isAllowed", true);
        bundle.putInt("quality", 100);
        bundle.putLong("numUpdate", 7);
        bundle.putLong("maxWaitTime", 3000);
        bundle.putString("permission", "ACCESS_FINE_LOCATION");
        bundle.putBoolean("fusedProvider", false);
        return bundle;
    }

    static Bundle update(String listenerId, long interval, double smallestDisplacement) {
        Bundle bundle = listener(listenerId);
        bundle.putLong("interval", interval);
        bundle.putDouble("smallestDisplacement", smallestDisplacement);
        return bundle;
    }

    static Bundle foreground(int uid, boolean foreground) {
        Bundle bundle = new Bundle();
        bundle.putInt("uid", uid);
        bundle.putBoolean("foreground", foreground);
        return bundle;
    }

    /**
     * A settings bundle from com.example.maps: "enabled" for a Boolean value, "value" otherwise.
     */
    static Bundle setting(Object value) {
        Bundle bundle = new Bundle();
        // This pid and uid make every settings row name com.example.maps(10101).
        bundle.putInt("pid", 1001);
        bundle.putInt("uid", 10101);
        if (value instanceof Boolean) {
            bundle.putBoolean("enabled", (Boolean) value);
        } else {
            bundle.putString("value", (String) value);
        }
        return bundle;
    }

    static Bundle xtra(int type, int id, int status) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putInt("id", id);
        bundle.putInt("status", status);
        return bundle;
    }
}
