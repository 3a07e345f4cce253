/*
 * Pairs an optional name with a boxed Long value through plain accessors; both start null, so
 * unboxing getValue() before setValue is called throws NullPointerException.
 */
package com.vivo.appstore.model.data;

public final class NamedLongValue {

    private String name;
    private Long value;

    @androidx.annotation.Nullable
    public final String getName() {
        return this.name;
    }

    public final Long getValue() {
        return this.value;
    }

    public final void setName(String s) {
        this.name = s;
    }

    public final void setValue(Long value) {
        this.value = value;
    }
}
