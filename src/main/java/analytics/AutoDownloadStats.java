package analytics;

/** The "status" values that the self-upgrade dialog reports for its buttons (event 00157|010). */
public final class AutoDownloadStats {
    private AutoDownloadStats() {
    }

    /** The cancel (later) button. */
    public static final String cancelClick = "0";
    /** The upgrade button. */
    public static final String upgradeClick = "1";
    /** The install-overnight button. */
    public static final String overNightClick = "2";
}
