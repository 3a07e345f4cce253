package com.vivo.upgradelibrary;

/**
 * Flags of one upgrade query. Bit 2 marks a manual check, bit 4 lets the caller hear of a query
 * stopped by the library's own state, bit 16 a light (push) check.
 */
public class UpgradeConfigure {
    private final int flags;
    private boolean useDefaultFlags = true;

    private UpgradeConfigure(int flags) {
        this.flags = flags;
    }

    public static UpgradeConfigure getConfigure(int flags) {
        return new UpgradeConfigure(flags);
    }

    public void setUseDefultFlags(boolean useDefaultFlags) {
        this.useDefaultFlags = useDefaultFlags;
    }

    public boolean isUseDefaultFlags() {
        return useDefaultFlags;
    }

    public int getFlags() {
        return flags;
    }
}
