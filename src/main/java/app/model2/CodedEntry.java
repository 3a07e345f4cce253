/*
 * Holds a numeric code, a non-null name and an enabled flag, all fixed at construction.
 */
package app.model2;

import androidx.annotation.NonNull;

public class CodedEntry {
    private boolean enabled;
    private String name;
    private int code;

    public CodedEntry(int code, @NonNull String name) {
        // The two-argument form leaves enabled at its default of false.
        this.code = code;
        this.name = name;
    }

    public CodedEntry(int code, boolean enabled, @NonNull String name) {
        this.code = code;
        this.enabled = enabled;
        this.name = name;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getName() {
        return name;
    }

    public int getCode() {
        return code;
    }
}
