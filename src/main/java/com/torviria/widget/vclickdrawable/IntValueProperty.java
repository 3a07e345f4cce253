package com.torviria.widget.vclickdrawable;

import android.util.IntProperty;

/**
 * An int property that animators set without boxing.
 */
public abstract class IntValueProperty<T> extends IntProperty<T> {
    public IntValueProperty(String name) {
        super(name);
    }
}
