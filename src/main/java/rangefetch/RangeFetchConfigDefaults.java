package rangefetch;

import com.vivo.popcorn.export.settings.RangeFetchConfig;

/**
 * The default values of {@link RangeFetchConfig}: one request per resource (no range blocks),
 * 512 KB blocks when ranges are used, 10 s to connect and 15 s to read.
 */
public final class RangeFetchConfigDefaults {

    public static final int DOWNLOAD_BLOCK_SIZE = 512 * 1024;
    public static final int CONN_TIMEOUT_MS = 10_000;
    public static final int READ_TIMEOUT_MS = 15_000;

    private RangeFetchConfigDefaults() {
    }

    public static boolean useRangeFetcher(RangeFetchConfig config) {
        return false;
    }

    public static int getDownloadBlockSize(RangeFetchConfig config) {
        return DOWNLOAD_BLOCK_SIZE;
    }

    public static int connTimeout(RangeFetchConfig config) {
        return CONN_TIMEOUT_MS;
    }

    public static int readTimeOut(RangeFetchConfig config) {
        return READ_TIMEOUT_MS;
    }
}
