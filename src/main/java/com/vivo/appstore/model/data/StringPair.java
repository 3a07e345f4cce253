/*
 * Holds two public, mutable strings that are null until assigned.
 */
package com.vivo.appstore.model.data;

public class StringPair {
    public String first;
    public String second;
}
