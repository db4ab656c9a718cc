/*
 * Converts the stored history lists between LinkedList<Pair<Long, String>> and JSON text for the
 * location DAO, using one Gson instance shared by every converter.
 */
package app.history.location;

import android.util.Pair;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.LinkedList;

public class HistoryJsonConverter {
    public static final Gson gson = new Gson();

    public LinkedList<Pair<Long, String>> deserialize(String str) {
        // The TypeToken keeps the full generic type, which a plain LinkedList.class would lose.
        java.lang.reflect.Type elementType = new TypeToken<LinkedList<Pair<Long, String>>>() {}.getType();

        return gson.fromJson(str, elementType);
    }

    public String serialize(LinkedList<Pair<Long, String>> ll) {
        return gson.toJson(ll);
    }
}
