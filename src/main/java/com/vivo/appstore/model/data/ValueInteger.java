/*
 * Wraps a mutable int in a serializable object whose equality and hash code follow that int, plus
 * a factory for a run of consecutive values.
 */
package com.vivo.appstore.model.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ValueInteger implements Serializable {
    private static final long serialVersionUID = -1107765487921772110L;
    private int mInteger;

    public ValueInteger(int integer) {
        mInteger = integer;
    }

    public static List<ValueInteger> createList(int start, int end) {
        // Both ends are inclusive: createList(3, 5) gives 3, 4 and 5, and equal ends give a single
        // element.
        if (start > end) {
            throw new IllegalArgumentException("start not more than end");
        }
        List<ValueInteger> values = new ArrayList<>();
        for (int value = start; value <= end; value++) {
            values.add(new ValueInteger(value));
        }
        return values;
    }

    public int getInteger() {
        return mInteger;
    }

    public void setInteger(int integer) {
        mInteger = integer;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || !(obj instanceof ValueInteger)) {
            return false;
        }

        ValueInteger object = (ValueInteger) obj;
        return object.mInteger == this.mInteger;
    }

    @Override
    public int hashCode() {
        // Equal values give equal hashes, matching equals; changing the value with setInteger
        // changes the hash as well.
        return mInteger;
    }

    @Override
    public String toString() {
        return "ValueInteger{"
                + "mInteger=" + mInteger + '}';
    }
}
