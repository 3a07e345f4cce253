/*
 * Expands a relative path pattern against storage roots, one segment at a time, into the existing
 * absolute paths it matches. A plain segment keeps the candidates under which that child exists. A
 * segment starting with the marker character treats the rest as a case-insensitive regex that must
 * match a whole child name. Directory listings are cached in a static map keyed by path until
 * clearCache is called, so a cached listing does not reflect later file-system changes.
 */
package com.vivo.cleansdk.cache;

import android.text.TextUtils;

import com.vivo.cleansdk.CleanLog;
import com.vivo.cleansdk.system.FileResolver;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Pattern;

public class PathMatcher {

    /**
     * Only non-empty listings are stored, so empty or unreadable directories are listed again on
     * every visit.
     */
    private static HashMap<String, File[]> fileCache = new HashMap<String, File[]>();

    public static void clearCache() {
        if (null != fileCache) {
            fileCache.clear();
        }
    }

    /**
     * Returns null for null or empty roots, an empty path, a path starting with the separator, or
     * when any segment matches nothing; otherwise returns every candidate that survives all
     * segments.
     */
    public static List<String> matchPath(List<String> sdCards, String path) {
        List<String> files = new LinkedList<String>();

        if (sdCards == null || sdCards.isEmpty() || TextUtils.isEmpty(path)
                || File.separatorChar == path.charAt(0)) {
            CleanLog.error("matchPath parameter is error");
            return null;
        }

        int size = sdCards.size();
        for (int i = 0; i < size; i++) {
            files.add(sdCards.get(i));
        }

        // files works as a queue: each pass appends new matches after the current frontier, then
        // drops the currMatchedSize old entries from the front. Example: roots [/s1, /s2] and a
        // segment "a" that exists only in /s1 give [/s1, /s2, /s1/a], and dropping two leaves
        // [/s1/a] with currMatchedSize 1.
        String[] pathInfo = path.split(File.separator);

        int currMatchedSize = files.size();
        for (String info : pathInfo) {
            String pathTemp = null;
            int matchedNum = 0;
            // a segment starting with the marker char is a regular expression for the child names
            if ('\u534d' == info.charAt(0)) {
                String pathRegular = info.substring(1);

                int num = files.size();
                for (int i = 0; i < num; i++) {
                    File dir = null;
                    String f = files.get(i);
                    File file = FileResolver.resolveFile(f);
                    // A candidate that cannot be resolved is skipped, and the segment can still
                    // match through the others.
                    if (file == null) {
                        continue;
                    }

                    File[] list = null;
                    if (fileCache.get(f) != null) {
                        list = fileCache.get(f);
                    } else {
                        list = file.listFiles();
                        if (list == null || list.length == 0) {
                            continue;
                        }

                        fileCache.put(f, list);
                    }

                    Pattern pattern = Pattern.compile(pathRegular, Pattern.CASE_INSENSITIVE);
                    if (list != null) {
                        for (File value : list) {
                            dir = value;
                            String name = dir.getName();
                            if (pattern.matcher(name).matches()) {
                                pathTemp = dir.getAbsolutePath();
                                files.add(pathTemp);
                                matchedNum++;
                            }
                        }
                    }

                }

                for (int i = 0; i < currMatchedSize; i++) {
                    files.remove(0);
                }

            } else {
                matchedNum = 0;

                int num = files.size();
                for (int i = 0; i < num; i++) {
                    String tmpPath = files.get(i) + File.separator + info;
                    if (FileResolver.pathExists(tmpPath)) {
                        pathTemp = tmpPath;
                        files.add(pathTemp);

                        matchedNum++;
                    }
                }

                for (int i = 0; i < currMatchedSize; i++) {
                    files.remove(0);
                }
            }

            if (matchedNum == 0) {
                return null;
            }

            // The entries matched by this segment become the frontier that the next segment
            // removes from the front.
            currMatchedSize = matchedNum;
        }

        return files;
    }

}
