/*
 * Turns the response JSON into the Boolean the guide request expects, read from the field named
 * "value".
 */
package com.vivo.appstore.brarerix.officialdialog;

import app.parser.BaseJsonParser;

class OfficialGuideParser extends BaseJsonParser<Boolean> {
    @Override
    public Boolean parseError(final String json) {
        return checkBooleanField(json, "value");
    }
}
