package com.vivo.ic.dm.predownload;

import com.vivo.ic.dm.DownloadInfo;
import com.vivo.ic.dm.StopRequestException;
import com.vivo.ic.dm.exception.RomDownloadException;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The pre-download lookup of a system upgrade download (DownloadMode.isDownloadUpgradeApp): the
 * task's URL answers the same JSON as the store's lookup, read by PreDownloadParser. Redirects are
 * followed up to 7 times; an HTTP failure stops the task with the status (404 as it is, others
 * shifted by 2000), a request failure with RomDownloadException's codes.
 */
public class RomPreDownload implements PreDownloadInterface {
    private static final int MAX_REDIRECTS = 7;

    @Override
    public PreDownloadInfo onRequestDownload(DownloadInfo downloadInfo) throws StopRequestException {
        String url = downloadInfo.mUri;
        for (int i = 0; i <= MAX_REDIRECTS; i++) {
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setInstanceFollowRedirects(false);
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(15000);
                int code = connection.getResponseCode();
                if (code == 301 || code == 302 || code == 303 || code == 307) {
                    String location = connection.getHeaderField("Location");
                    if (location == null) {
                        throw new StopRequestException(493, "redirect without location url:" + url, url);
                    }
                    url = new URL(new URL(url), location).toString();
                    continue;
                }
                if (code != SERVER_RESPONSE_SUCCESS) {
                    int finalStatus = code == 404 ? code : code + 2000;
                    throw new StopRequestException(finalStatus, "romPreDownloadUrl http error " + code + " url:" + url, url);
                }
                String json = read(connection.getInputStream());
                PreDownloadInfo info = new PreDownloadParser().parseData(downloadInfo.mPackageName, json);
                if (info == null) {
                    throw new StopRequestException(1094, "romPreDownload parse fail url:" + url, url);
                }
                return info;
            } catch (StopRequestException e) {
                throw e;
            } catch (Exception e) {
                new RomDownloadException(url).handleExecuteException(e);
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }
        throw new StopRequestException(497, "too many redirects url:" + url, url);
    }

    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        try {
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
        }
        return out.toString("UTF-8");
    }
}
