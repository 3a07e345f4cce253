/*
 * Gson type token for ArrayList<Integer>, used when parsing an updated expand list.
 */
package app.notify5;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public final class ExpandListUpdateTypeToken extends TypeToken<ArrayList<Integer>> {
    ExpandListUpdateTypeToken() {
    }
}
