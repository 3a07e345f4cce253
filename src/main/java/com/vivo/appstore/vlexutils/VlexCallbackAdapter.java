package com.vivo.appstore.vlexutils;

import app.net.request.DataParser;

/**
 * The body is empty, so this class adds nothing beyond the DataParser type and whatever it
 * inherits.
 */
public class VlexCallbackAdapter implements DataParser {

    /** An adapter: parses nothing; a subclass overrides the side it needs. */
    @Override
    public Object parseError(String result) {
        return null;
    }

    @Override
    public Object parseSuccess(String result) {
        return null;
    }
}
