/*
 * Queries the clean database for a package's path records, optionally filtered by type, and
 * returns them as JSON arrays.
 */
package com.vivo.cleansdk;

import androidx.annotation.Keep;

import org.json.JSONArray;

@Keep
public interface IDbQuery {
    JSONArray queryDbPathRecord(String packageName);

    JSONArray queryDbPathRecord(String packageName, int type);
}
