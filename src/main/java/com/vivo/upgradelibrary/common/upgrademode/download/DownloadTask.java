package com.vivo.upgradelibrary.common.upgrademode.download;

import android.text.TextUtils;

import com.vivo.upgradelibrary.common.log.Logger;
import com.vivo.upgradelibrary.common.modulebridge.BridgeStateHolder;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridge;
import com.vivo.upgradelibrary.common.modulebridge.PathManager;
import com.vivo.upgradelibrary.common.upgrademode.BaseUpgrade;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Downloads one package's upgrade file to {@code targetFile} (through a ".tmp" file), checks it
 * against the update info's digest and tells the upgrade of the progress and the outcome on the
 * main thread.
 */
public final class DownloadTask extends DownloadTaskBase {
    public AppUpdateInfo appUpdateInfo;
    public BaseUpgrade upgrade;
    public BaseUpgrade listener;
    public boolean wifiAutoDownload;
    public boolean retry;
    public String key;
    public File targetFile;
    public File progressFile;
    public long totalSize;
    public String url;
    public ModuleBridge.DownloadConfig downloadConfig;
    public String packageName;
    public final AtomicBoolean wifiConnected = new AtomicBoolean(false);

    @Override
    public void run() {
        BridgeStateHolder.registry.setState(packageName, 50);
        DownloadError error = null;
        String result = null;
        try {
            result = download();
        } catch (Exception e) {
            Logger.error("DownloadTask", "download failed " + e);
            error = new DownloadError(DownloadError.STATE_NETWORK, -1, String.valueOf(e.getMessage()));
        }
        if (error == null && result == null && !cancelled.get()) {
            error = new DownloadError(DownloadError.STATE_VERIFY, -2, "file check failed");
        }
        finish(result, error);
    }

    /** The path of the checked file, or null when cancelled or the check fails. */
    private String download() throws Exception {
        if (TextUtils.isEmpty(url) || targetFile == null) {
            throw new IllegalStateException("no url or target");
        }
        ModuleBridge.DownloadConfig config = downloadConfig != null ? downloadConfig : new ModuleBridge.DownloadConfig();
        File parent = targetFile.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new IllegalStateException("cannot create " + parent);
        }
        File tmp = new File(targetFile.getPath() + ".tmp");
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(config.connectTimeout);
        connection.setReadTimeout(config.readTimeout);
        try {
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IllegalStateException("http " + code);
            }
            long length = connection.getContentLengthLong();
            long total = length > 0 ? length : totalSize;
            long done = 0;
            long lastPost = 0;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(tmp)) {
                byte[] buffer = new byte[config.bufferSize];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    if (cancelled.get()) {
                        return null;
                    }
                    out.write(buffer, 0, n);
                    done += n;
                    long now = System.currentTimeMillis();
                    if (total > 0 && now - lastPost > 200) {
                        lastPost = now;
                        postProgress(done / (float) total);
                    }
                }
            }
        } finally {
            connection.disconnect();
        }
        if (targetFile.exists() && !targetFile.delete()) {
            Logger.error("DownloadTask", "cannot delete old " + targetFile);
        }
        if (!tmp.renameTo(targetFile)) {
            throw new IllegalStateException("cannot move " + tmp);
        }
        postProgress(1f);
        String checked = PathManager.verifyFile(targetFile.getPath(), appUpdateInfo);
        if (TextUtils.isEmpty(checked)) {
            targetFile.delete();
            return null;
        }
        return checked;
    }

    private void postProgress(final float progress) {
        handler.post(() -> {
            if (listener != null) {
                listener.onProgressUpdate(progress, true);
            }
        });
    }

    private void finish(final String path, final DownloadError error) {
        synchronized (DownloadRegistryHolder.registry) {
            if (DownloadRegistryHolder.registry.tasks.get(packageName) == this) {
                DownloadRegistryHolder.registry.tasks.remove(packageName);
            }
        }
        stopped.set(true);
        BridgeStateHolder.registry.setState(packageName, path != null ? 60 : 40);
        ModuleBridge.instance.getReporter().reportDownloadResult(packageName, appUpdateInfo, path != null,
                error == null ? "" : String.valueOf(error.stateCode), error == null ? "" : error.message, key);
        handler.post(() -> {
            if (listener == null) {
                return;
            }
            if (cancelled.get()) {
                listener.onDownloadCancel();
            } else if (path != null) {
                listener.onDownloadSuccess(path);
            } else {
                listener.onDownloadFailed(error);
            }
        });
    }
}
