package app.history.location;

import android.util.Pair;

import c.b.b.e;

import java.util.LinkedList;

public class HistoryJsonConverter {
    public static final e gson = new e();

    /**
     * Reads back what serialize writes for both history columns; the two must stay in step.
     */
    public LinkedList<Pair<Long, String>> deserialize(String str) {
        java.lang.reflect.Type elementType = new c.b.b.x.a_2<LinkedList<Pair<Long, String>>>() {}.e();

        return gson.i(str, elementType);
    }

    public String serialize(LinkedList<Pair<Long, String>> ll) {
        return gson.q(ll);
    }
}
