package com.vivo.upgradelibrary.common.utils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.vivo.upgradelibrary.common.log.Logger;
import com.vivo.upgradelibrary.common.upgrademode.Md5VerifyCallback;
import com.vivo.upgradelibrary.utils.ThreadPool;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * Checks a downloaded file's digest off the main thread, then tells the callback on the main
 * thread: the path when the digest matches, "" when it does not.
 */
public final class Sha256Task {
    public enum Mode { CHECK_MD5 }

    public final Mode mode;
    public Md5VerifyCallback callback;

    public Sha256Task(Mode mode) {
        this.mode = mode;
    }

    /** @param path the file; @param expected its digest (MD5 when 32 hex digits, else SHA-256). */
    public void execute(final String path, final String expected, final String unused, final String sourceDir) {
        ThreadPool.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                String result = "";
                if (!TextUtils.isEmpty(path)) {
                    if (TextUtils.isEmpty(expected)) {
                        result = path;
                    } else {
                        String actual = digest(path, expected.length() == 32 ? "MD5" : "SHA-256");
                        result = expected.equalsIgnoreCase(actual) ? path : "";
                    }
                }
                final String checked = result;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onMd5Checked(checked);
                        }
                    }
                });
            }
        });
    }

    /** The file's digest in lower-case hex, or "" when it cannot be read. */
    public static String digest(String path, String algorithm) {
        try (InputStream in = new FileInputStream(path)) {
            MessageDigest md = MessageDigest.getInstance(algorithm);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                md.update(buffer, 0, n);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : md.digest()) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            Logger.error("Sha256Task", "digest failed " + e);
            return "";
        }
    }
}
