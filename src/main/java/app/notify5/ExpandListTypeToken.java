/*
 * Gson type token whose subclass keeps the ArrayList<Integer> type for parsing the stored expand
 * list.
 */
package app.notify5;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public final class ExpandListTypeToken extends TypeToken<ArrayList<Integer>> {
    ExpandListTypeToken() {
    }
}
