package com.vivo.ic.dm;

import android.net.Uri;

/**
 * The download engine's tables: their content URIs (served by {@link DownloadProvider}) and the
 * status codes that the engine writes to the "status" column.
 */
public final class Downloads {
    public static final String AUTHORITY = "com.vivo.appstore.dm";
    public static final String TABLE_DOWNLOADS = "downloads";
    public static final String TABLE_BUNDLE_DOWNLOADS = "bundle_downloads";

    private Downloads() {
    }

    /** The main table: one row per package being downloaded. */
    public static final class Column {
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_DOWNLOADS);

        private Column() {
        }
    }

    /** The bundle table: one row per file (base apk, split, vdex) of a bundle download. */
    public static final class BundleColumn {
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_BUNDLE_DOWNLOADS);

        private BundleColumn() {
        }
    }

    /**
     * Status values: 1xx pending or running, 2xx success, 4xx and above failures. 190 pending,
     * 192 running, 193 paused, 194 waiting to retry, 195 waiting for network, 196 queued for
     * Wi-Fi, 197 not enough space; 490 cancelled; 5xx server errors; 1000 and above the engine's
     * own failure codes (2xxx and 3xxx are HTTP codes shifted by the caller).
     */
    public static final class DownloadStatus {
        public static final int STATUS_PENDING = 190;
        public static final int STATUS_RUNNING = 192;
        public static final int STATUS_PAUSED_BY_APP = 193;
        public static final int STATUS_WAITING_TO_RETRY = 194;
        public static final int STATUS_WAITING_FOR_NETWORK = 195;
        public static final int STATUS_QUEUED_FOR_WIFI = 196;
        public static final int STATUS_INSUFFICIENT_SPACE = 197;
        public static final int STATUS_SUCCESS = 200;
        public static final int STATUS_CANCELED = 490;
        public static final int STATUS_FILE_ERROR = 492;
        public static final int STATUS_HTTP_DATA_ERROR = 495;

        private DownloadStatus() {
        }

        public static boolean isStatusInformational(int status) {
            return status >= 100 && status < 200;
        }

        public static boolean isStatusSuccess(int status) {
            return status >= 200 && status < 300;
        }

        public static boolean isStatusError(int status) {
            return status >= 400;
        }

        public static boolean isStatusCompleted(int status) {
            return isStatusSuccess(status) || isStatusError(status);
        }

        /** A task that stopped for good: success, failure, or paused/waiting with no thread. */
        public static boolean isEndStatus(int status) {
            return isStatusCompleted(status) || status == STATUS_PAUSED_BY_APP;
        }

        /** An HTTP status answered by the server side (5xx): kept as it is when reported. */
        public static boolean isServiceError(int status) {
            return status >= 500 && status < 600;
        }

        /**
         * Failures of the connection itself (SSL, connect, timeout, socket, unknown host): the
         * request exception codes of the system-upgrade lookup (1034-1041), the store lookup
         * (1042-1049) and the file requests (1051-1058), and 495 (data broken off mid-transfer).
         * An HTTP answer, even an error one, is not a network failure.
         */
        public static boolean isNetStatusError(int status) {
            return (status >= 1034 && status <= 1049) || (status >= 1051 && status <= 1058)
                    || status == STATUS_HTTP_DATA_ERROR;
        }

        /**
         * Not enough room: the download's 197, the space check's -1000008, or the installer's
         * INSTALL_FAILED_INSUFFICIENT_STORAGE (-4).
         */
        public static boolean isSpaceDisable(int status) {
            return status == STATUS_INSUFFICIENT_SPACE || status == -1000008 || status == -4;
        }

        /** Paused by the user: control 1 (pause) on a task that has not finished. */
        public static boolean isPausedManually(int status, int control) {
            return control == 1 && !isStatusCompleted(status);
        }
    }
}
