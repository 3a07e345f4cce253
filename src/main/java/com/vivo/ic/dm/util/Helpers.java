package com.vivo.ic.dm.util;

import android.text.TextUtils;

import com.vivo.appstore.download.VdexInfo;
import com.vivo.ic.dm.DownloadManager;
import com.vivo.ic.dm.StopRequestException;

import java.io.Closeable;
import java.io.File;
import java.util.HashMap;
import java.util.List;

/**
 * File names and small helpers of the download engine.
 */
public final class Helpers {
    private Helpers() {
    }

    public static void closeSafety(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception e) {
            // nothing to do: the stream is dropped either way
        }
    }

    /** The file that the child (thread) with this index writes, e.g. "x.apk_1". */
    public static String getChildFileName(String fileName, int index) {
        return fileName + "_" + index;
    }

    /** The obb file of a package, in the package's folder under the download folder. */
    public static String getObbFileName(String packageName, String obbFileName) {
        File dir = new File(chooseParent(null), packageName);
        return new File(dir, obbFileName).getAbsolutePath();
    }

    /** The download folder (created when missing), or the given path when there is one. */
    public static File chooseParent(String path) {
        File parent = new File(TextUtils.isEmpty(path) ? DownloadManager.getInstance().getDownloadDirPath() : path);
        if (!parent.exists()) {
            parent.mkdirs();
        }
        return parent;
    }

    public static File chooseDownloadParent(String path) {
        return chooseParent(path);
    }

    public static long[] list2Array(List<Long> list) {
        long[] result = new long[list == null ? 0 : list.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = list.get(i);
        }
        return result;
    }

    /** A vdex file is fetched with the apk only when it has a URL and a size. */
    public static boolean isNeedDownloadVdex(VdexInfo info) {
        return info != null && !TextUtils.isEmpty(info.getVdexUrl()) && info.getVdexSize() > 0;
    }

    public static HashMap<String, String> createFailMsg(List<String> urls, StopRequestException e) {
        return createFailMsg(urls, e, e == null ? null : e.getMessage());
    }

    /**
     * The failure report: the status, the message and the URLs tried (the one that failed first).
     */
    public static HashMap<String, String> createFailMsg(List<String> urls, StopRequestException e, String message) {
        HashMap<String, String> map = new HashMap<>();
        if (e != null) {
            map.put("code", String.valueOf(e.getFinalStatus()));
            if (!TextUtils.isEmpty(e.getUrl())) {
                map.put("fail_url", e.getUrl());
            }
        }
        if (message != null) {
            map.put("msg", message);
        }
        if (urls != null && !urls.isEmpty()) {
            map.put("urls", TextUtils.join(",", urls));
        }
        return map;
    }
}
