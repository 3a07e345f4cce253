package com.vivo.upgradelibrary.common.upgrademode.download;

/**
 * Why a download failed. {@code stateCode} is the result code handed to the host's listener
 * (11 network error, 12 server error, 3 no space, 13 file check failed).
 */
public final class DownloadError {
    public static final int STATE_NETWORK = 11;
    public static final int STATE_SERVER = 12;
    public static final int STATE_STORAGE = 3;
    public static final int STATE_VERIFY = 13;

    public final int stateCode;
    public final int errorCode;
    public final String message;

    public DownloadError(int stateCode, int errorCode, String message) {
        this.stateCode = stateCode;
        this.errorCode = errorCode;
        this.message = message;
    }

    @Override
    public String toString() {
        return "DownloadError{state=" + stateCode + ", code=" + errorCode + ", " + message + "}";
    }
}
