package com.vivo.ic.dm;

/**
 * Thrown inside a download task to stop it with a final status (see Downloads.DownloadStatus);
 * the URL that failed, when there was one, is kept for the failure report.
 */
public class StopRequestException extends Exception {
    private final int mFinalStatus;
    private String mUrl;

    public StopRequestException(int finalStatus, String message) {
        super(message);
        mFinalStatus = finalStatus;
    }

    public StopRequestException(int finalStatus, String message, String url) {
        super(message);
        mFinalStatus = finalStatus;
        mUrl = url;
    }

    public StopRequestException(int finalStatus, String message, Throwable cause) {
        super(message, cause);
        mFinalStatus = finalStatus;
    }

    public StopRequestException(int finalStatus, String message, String url, Throwable cause) {
        super(message, cause);
        mFinalStatus = finalStatus;
        mUrl = url;
    }

    public StopRequestException(int finalStatus, Throwable cause) {
        super(cause);
        mFinalStatus = finalStatus;
    }

    public int getFinalStatus() {
        return mFinalStatus;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setErrorUrl(String url) {
        mUrl = url;
    }
}
