/*
 * Holds a key, type and label, with an optional subtype and extra number. Each longer constructor
 * calls the next shorter one and sets one more field, so an omitted subType or extra stays 0.
 */
package com.vivo.appstore.model.data;

public class TaggedValue {
    public String key;
    public String label;
    public long extra;
    public int subType;
    public int type;

    public TaggedValue(String key, int type, String label) {
        this.key = key;
        this.type = type;
        this.label = label;
    }

    public TaggedValue(String key, int type, String label, int subType) {
        this(key, type, label);
        this.subType = subType;
    }

    public TaggedValue(String key, int type, String label, int subType, long extra) {
        this(key, type, label, subType);
        this.extra = extra;
    }
}
