/*
 * Holds three public int values, each -1 until something assigns it.
 */
package com.vivo.appstore.model.jsondata;

public final class SetDefaultEntity {
    public int fsp = -1;
    public int folderFsp = -1;
    public int folderBack = -1;
}
