package com.vivo.appstore.utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * Zip archives: extract all files or those under a prefix, and pack files into one archive.
 * Entries that would land outside the target directory are skipped.
 */
public class ZipUtils {
    private static final String TAG = "ZipUtils";

    /** Extracts every file entry of the archive into dir and returns the extracted files. */
    public static List<File> unzipFiles(String zipPath, String dir) throws IOException {
        return unzip(zipPath, "", dir);
    }

    /** Extracts the entries whose names start with prefix into dir, keeping their paths. */
    public static boolean unzipEntriesWithPrefix(String zipPath, String prefix, String dir) {
        try {
            return !unzip(zipPath, prefix, dir).isEmpty();
        } catch (IOException e) {
            AppLog.logErrorException(TAG, "unzipEntriesWithPrefix", e);
            return false;
        }
    }

    private static List<File> unzip(String zipPath, String prefix, String dir) throws IOException {
        List<File> files = new ArrayList<>();
        File target = new File(dir);
        String targetPath = target.getCanonicalPath() + File.separator;
        try (ZipFile zip = new ZipFile(zipPath)) {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                if (entry.isDirectory() || !entry.getName().startsWith(prefix)) {
                    continue;
                }
                File out = new File(target, entry.getName());
                if (!out.getCanonicalPath().startsWith(targetPath)) {
                    continue;
                }
                File parent = out.getParentFile();
                if (parent != null && !parent.exists() && !parent.mkdirs()) {
                    throw new IOException("cannot create " + parent);
                }
                try (InputStream in = zip.getInputStream(entry);
                     OutputStream os = new BufferedOutputStream(new FileOutputStream(out))) {
                    copy(in, os);
                }
                files.add(out);
            }
        }
        return files;
    }

    /** Packs the existing files, each under its own name, into zipFile. */
    public static boolean zipFiles(List<File> files, File zipFile) throws IOException {
        File parent = zipFile.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        try (ZipOutputStream zos = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(zipFile)))) {
            for (File file : files) {
                if (file == null || !file.isFile()) {
                    continue;
                }
                zos.putNextEntry(new ZipEntry(file.getName()));
                try (InputStream in = new BufferedInputStream(new FileInputStream(file))) {
                    copy(in, zos);
                }
                zos.closeEntry();
            }
        }
        return true;
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }
}
