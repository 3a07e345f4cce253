package com.vivo.appstore.vlexutils;

import app.net.request.DataParser;

/**
 * The body is empty, so this class adds nothing beyond the DataParser type and whatever it
 * inherits.
 */
public class VlexCallbackAdapter implements DataParser {

}
