package source;

/**
 * Records the page that the user is on as a download source ("4" for the app manager). A page
 * sets it when it comes to the front and clears it (null) when it leaves.
 */
public final class SourceRecorder {
    private static volatile String source;

    private SourceRecorder() {
    }

    public static void setSource(String value) {
        source = value;
    }

    /** The source of the page in front, or null when no recording page is in front. */
    public static String getSource() {
        return source;
    }
}
