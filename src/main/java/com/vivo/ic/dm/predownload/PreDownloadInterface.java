/*
 * Contract for pre-download handlers, with HTTP 200 as the status their responses are checked
 * against.
 */
package com.vivo.ic.dm.predownload;

import com.vivo.ic.dm.DownloadInfo;
import com.vivo.ic.dm.StopRequestException;

public interface PreDownloadInterface {
    public static final int SERVER_RESPONSE_SUCCESS = 200;

    PreDownloadInfo onRequestDownload(DownloadInfo downloadInfo) throws StopRequestException;
}
