package com.vivo.appstore.utils;

/**
 * The name under which part of the app calls {@link JsonUtils}: every JSON helper lives there.
 */
public final class JsonUtils2 extends JsonUtils {
    private JsonUtils2() {
    }
}
