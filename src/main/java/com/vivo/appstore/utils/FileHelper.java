/*
 * Static helpers for the app's download files. They measure and check file sizes, delete files and
 * folders to several depths, copy files, switch names between .apk and .tmp suffixes, and work out
 * where a download is stored. getFilePath uses the external download folder when the named file or
 * its .apk_0 temp already exists there, and otherwise the internal files folder;
 * deleteTempDirectory and listFilePaths build on it. Many operations ignore empty paths and
 * missing files, and log failures instead of throwing. The block at the end only forwards to the
 * same helpers under other names.
 */
package com.vivo.appstore.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import app.config.AppContext;
import app.reflect.DeviceInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 文件帮助类
 */

public class FileHelper {

    public static void scanMediaFile(Context context, String filePath) {
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        AppLog.logInfo("FileHelperUtil", " notify filePath : " + filePath);
        intent.setData(Uri.parse("file://" + filePath));
        context.sendBroadcast(intent);
    }

    /**
     * 计算文件大小函数
     *
     * @param file 文件
     * @return 计算过后的文件大小
     */
    public static long calculateSize(File file) {
        // Returns 0 for null or missing input. A plain file gives its own length, and a directory
        // gives the sum of all regular files beneath it.
        long totalSize = 0;

        if (file == null || !file.exists()) {
            return totalSize;
        }

        try {
            if (file.isFile()) {
                totalSize = file.length();
                return totalSize;
            }
            // push and pop both work at the head of the list, so the walk is depth-first like a
            // stack. The order does not change the sum, and the sizes of directory entries
            // themselves are never added.
            LinkedList<String> dirQueue = new LinkedList<String>();
            // 把第一级目录作为查找的起点
            dirQueue.add(file.getAbsolutePath());
            String curFile = "";
            // 遍历队列，ds数据结构
            while (!dirQueue.isEmpty()) {
                curFile = dirQueue.pop(); // 获取一个文件夹名
                File fileDir = new File(curFile);

                // list() is null when the path is not a readable directory; such paths and empty
                // folders add nothing.
                String[] listResult = fileDir.list();
                if (listResult == null || listResult.length <= 0) {
                    continue;
                }

                for (String filename : listResult) {
                    File item = new File(fileDir.getAbsolutePath() + File.separator + filename);
                    if (item.isFile()) {
                        totalSize += item.length();
                    } else {
                        // Any entry that is not a regular file is queued, including one removed
                        // since listing. Its later list() call yields null, so it adds 0.
                        dirQueue.push(item.getAbsolutePath());
                    }
                }
            }
        } catch (Exception ex) {
            // A runtime failure returns the partial total summed so far.
            AppLog.logErrorThrowable("FileHelperUtil", "calculateFileSize:", ex);
        }
        return totalSize;
    }

    public static boolean isFileSizeMatch(String filePath, long apkSize) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }

        File file = new File(filePath);
        if (!file.exists()) {
            return false;
        }

        // A non-positive apkSize never matches, so an empty file checked against 0 returns false.
        return (apkSize > 0 && (apkSize == file.length()));
    }

    /**
     * Decides whether a download is complete. If dirPath is an existing folder with more than two
     * entries, they are wiped and the result is false. If it has exactly one entry ending in
     * fileNameSuffix, the result is true only when that entry's length equals apkSize1; otherwise
     * the entry is deleted. Any other folder state, or no dirPath, falls through to checking
     * filePath against apkSize1.
     */
    public static boolean checkDownloadedFile(String filePath, long apkSize1,
                                              String dirPath, String fileNameSuffix, long apkSize2) {
        boolean isDir = false;
        if (!TextUtils.isEmpty(dirPath)) {
            File dstFileDir = new File(dirPath);
            isDir = dstFileDir.exists() && dstFileDir.isDirectory();

            // 检测文件夹下，多于两个文件的，直接删除
            if (isDir) {
                // Only direct entries are deleted; a subfolder with contents stays, because
                // File.delete removes only empty directories.
                File[] files = dstFileDir.listFiles();
                if (files != null && files.length > 2) {
                    for (File file : files) {
                        if (file != null) {
                            file.delete();
                        }
                    }
                    return false;
                }
            }

            // 只有一个文件的情况
            if (isDir) {
                // With two entries, or a single entry with another suffix, the method moves on to
                // the filePath check.
                File[] files = dstFileDir.listFiles();
                if (files != null && files.length == 1) {
                    File file = files[0];
                    if (file == null) {
                        return false;
                    }
                    if (file.getAbsolutePath().endsWith(fileNameSuffix)) {
                        if (file.length() == apkSize1) {
                            return true;
                        }
                        // 后缀正确但大小不对，删除
                        file.delete();
                        return false;
                    }
                }
            }
        }

        if (TextUtils.isEmpty(filePath)) {
            return false;
        }

        File file = new File(filePath);
        if (!file.exists()) {
            return false;
        }

        // A positive apkSize2 smaller than apkSize1 rejects the file outright. For example,
        // apkSize1 100 and apkSize2 80 return false even when the file is 100 bytes.
        if (apkSize2 > 0 && apkSize2 < apkSize1) {
            return false;
        }

        return (apkSize1 > 0 && (apkSize1 == file.length()));
    }

    /**
     * 是否修改时间超过 timeoutMillis
     *
     * @param timeoutMillis 超时时长
     */
    public static boolean isFileExpired(File file, int timeoutMillis) {
        if (file != null && file.exists()) {
            long lastModify = file.lastModified();
            // File.lastModified gives 0 when the time cannot be read, and that case counts as not
            // expired.
            if (lastModify == 0) {
                return false;
            }
            // abs also counts a modification time in the future. For example, a file modified 5000
            // ms ago with timeoutMillis 3000 gives 5000 > 3000, so it is expired. timeoutMillis is
            // an int, so the limit tops out near 24.8 days.
            return (Math.abs(System.currentTimeMillis() - lastModify) > timeoutMillis);
        }
        return false;
    }

    /**
     * 复制文件到目标文件中（没有就会创建，有就会覆盖）
     */
    public static boolean copyFile(File src, File target) {
        boolean result = false;
        FileInputStream inputStream = null;
        FileOutputStream outputStream = null;
        try {
            inputStream = new FileInputStream(src);
            // FileOutputStream truncates an existing target. A copy that fails midway therefore
            // leaves a partial target and returns false.
            outputStream = new FileOutputStream(target);
            byte[] buffer = new byte[1024];
            int length;
            // read returns -1 at end of file, which ends the loop. Each chunk writes only the
            // bytes actually read.
            while ((length = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, length);
            }
            result = true;
        } catch (IOException e) {
            AppLog.logThrowable("FileHelperUtil", e);
        } finally {
            // Both streams are closed on success and on failure; result is set only after the last
            // write.
            IoUtils.closeQuietly(inputStream, outputStream);
        }
        return result;
    }

    public static void ensureDirectory(String dirPath) {
        if (TextUtils.isEmpty(dirPath)) {
            return;
        }
        File dirFile = new File(dirPath);

        // A regular file occupying the path is removed so a folder can be created in its place.
        // The results of mkdirs are not checked.
        if (dirFile.exists() && !dirFile.isDirectory()) {
            dirFile.delete();
            dirFile.mkdirs();
        }

        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
    }

    /**
     * Deletes a file or a whole tree depth-first: children go before their folder, since
     * File.delete only removes empty directories. Each failure is logged and the walk continues.
     */
    public static void deleteRecursively(File f) {
        if (f != null && f.exists()) {
            if (f.isFile()) {
                boolean deleteFlag = f.delete();
                if (!deleteFlag) {
                    AppLog.logError("FileHelperUtil", "delete file " + f.getPath() + " failed");
                }
            } else if (f.isDirectory()) {
                File[] files = f.listFiles();
                if (files == null || files.length == 0) {
                    boolean deleteFlag = f.delete();
                    if (!deleteFlag) {
                        AppLog.logError("FileHelperUtil", "delete file " + f.getPath() + " failed");
                    }
                } else {
                    for (File child : files) {
                        deleteRecursively(child);
                    }
                    boolean deleteFlag = f.delete();
                    if (!deleteFlag) {
                        AppLog.logError("FileHelperUtil", "delete file " + f.getPath() + "failed");
                    }
                }
            }
        }
    }

    /**
     * Clears only one level: direct children are deleted, then the folder itself. The final delete
     * fails and is logged when a child folder still held entries. A plain file at dirPath is
     * simply deleted.
     */
    public static void deleteDirectory(String dirPath) {
        if (TextUtils.isEmpty(dirPath)) {
            return;
        }
        File f = new File(dirPath);
        if (f.exists()) {
            if (f.isDirectory()) {
                //先删除目录下的文件
                File[] files = f.listFiles();
                if (files != null && files.length > 0) {
                    for (File file : files) {
                        if (file != null) {
                            file.delete();
                        }
                    }
                }

            }

            boolean deleteFileFlag = f.delete();
            if (!deleteFileFlag) {
                AppLog.logError("FileHelperUtil", "deleteDirectory file failed ::" + dirPath);
            }

        }
    }

    public static void deleteFiles(List<String> tempfiles) {
        if (tempfiles == null) {
            return;
        }
        // file ends up holding the parent of the last non-empty path in the list.
        File file = null;
        for (String item : tempfiles) {
            if (!TextUtils.isEmpty(item)) {
                File tempFile = new File(item);
                file = tempFile.getParentFile();
                tempFile.delete();
            }
        }
        // Only that one folder is tried. Its delete fails and is logged while it still has
        // entries, such as files not in the list.
        if (file != null && file.exists()) {
            boolean deleteFlag = file.delete();
            if (!deleteFlag) {
                AppLog.logError("FileHelperUtil", "deleteDirectory list file failed ：：" + file.getAbsolutePath());
            }
        }
    }

    /**
     * Uses the same one-level removal as deleteDirectory, but each child that is actually deleted
     * is also reported through scanMediaFile.
     */
    public static void deleteDirectoryAndNotify(Context context, String dirPath) {
        if (context == null || TextUtils.isEmpty(dirPath)) {
            return;
        }
        File f = new File(dirPath);
        if (f.exists()) {
            if (f.isDirectory()) {
                //先删除目录下的文件
                File[] files = f.listFiles();
                if (files != null && files.length > 0) {
                    for (File file : files) {
                        if (file != null) {
                            // The path is captured before deleting so it can still be handed to
                            // the scanner afterwards.
                            String saveName = file.getAbsolutePath();
                            boolean deleteFileFlag = file.delete();
                            if (deleteFileFlag) {
                                // 只有删除成功，才去发送这个广播
                                scanMediaFile(context, saveName);
                            }
                        }
                    }
                }

            }

            boolean deleteFileFlag = f.delete();
            if (!deleteFileFlag) {
                AppLog.logError("FileHelperUtil", "deleteDirectory file failed ::" + dirPath);
            }

        }
    }

    /**
     * Uses the same one-level removal as deleteDirectory, and also writes a debug log for every
     * final delete attempt.
     */
    public static void deleteFileOrDirectory(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return;
        }

        File f = new File(filePath);
        if (f.exists()) {
            if (f.isDirectory()) {
                File[] files = f.listFiles();
                if (files != null && files.length > 0) {
                    for (File file : files) {
                        if (file != null) {
                            file.delete();
                        }
                    }
                }
            }

            boolean deleteFlag = f.delete();
            AppLog.logDebugWithTag("FileHelperUtil", "delete final " + filePath);
            if (!deleteFlag) {
                AppLog.logError("FileHelperUtil", "delete file " + filePath + " failed");
            }
        }
    }

    public static void deleteFileSafely(String filePath) {
        try {
            // Unchecked exceptions from file access are logged here instead of reaching the
            // caller.
            FileHelper.deleteFileOrDirectory(filePath);
        } catch (Exception e) {
            AppLog.logError("FileHelperUtil", "delete file failed:" + filePath);
        }
    }

    /**
     * Removes every non-directory under filePath recursively but leaves the folder tree itself in
     * place. A path that is not a directory, including a missing one, just gets a delete attempt
     * whose result is logged.
     */
    public static void deleteFolderFiles(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        try {
            File file = new File(filePath);
            if (!file.isDirectory()) {
                boolean deleteFlag = file.delete();
                AppLog.logDebugWithTag("FileHelperUtil", "file delete filePath : " + filePath + ", deleteFlag : " + deleteFlag);
                return;
            }
            File[] files = file.listFiles();
            if (files == null) {
                AppLog.logDebugWithTag("FileHelperUtil", "files is null");
                return;
            }
            for (File f : files) {
                deleteFolderFiles(f.getAbsolutePath());//递归
            }
        } catch (Exception e) {
            AppLog.logErrorThrowable("FileHelperUtil", "deleteFolderFile e : ", e);
        }
    }


    public static void deleteTempDirectory(String saveName) {
        if (TextUtils.isEmpty(saveName)) {
            return;
        }
        // The folder is resolved through getFilePath, so this clears the external or the internal
        // copy depending on which one exists.
        deleteDirectory(getFilePath(saveName));
    }

    public static String getExternalDownloadDir() {
        String downloadDirPath = null;
        try {
            // storeDownloadEx is chosen only when both isSubBrandDevice and isSubBrandSystem are
            // true; otherwise the other folder name is used. Returns null if the storage lookup
            // throws.
            if (!DeviceInfo.isSubBrandDevice() || !DeviceInfo.isSubBrandSystem()) {
                downloadDirPath = Environment.getExternalStorageDirectory() + "/vivoDownloadEx";
            } else {
                downloadDirPath = Environment.getExternalStorageDirectory() + "/storeDownloadEx";
            }
        } catch (Exception e) {
            AppLog.logError("FileHelperUtil", "file system occured error ! exception : " + e.getMessage());
        }

        return downloadDirPath;
    }

    public static String getFilePath(String saveName) {
        // For example, saveName "a" resolves to the external folder plus "/a" when "a" or
        // "a.apk_0" exists there, and otherwise to the internal folder plus "/a".
        return getDownloadDir(saveName) + "/" + saveName;
    }

    public static String getInternalDownloadDir() {
        String downloadDirPath = null;
        try {
            File dataDir = AppContext.getInstance().getContext().getFilesDir();
            String dataDirPath = dataDir.getAbsolutePath();
            // Here storeDownloadEx is chosen when either flag is true, and the other name only
            // when both are false. Returns null if the context lookup throws.
            if (!DeviceInfo.isSubBrandDevice() && !DeviceInfo.isSubBrandSystem()) {
                downloadDirPath = dataDirPath + "/" + "vivoDownloadEx";
            } else {
                downloadDirPath = dataDirPath + "/" + "storeDownloadEx";
            }
        } catch (Exception e) {
            AppLog.logError("FileHelperUtil", "file system occured error ! exception : " + e.getMessage());
        }
        return downloadDirPath;
    }

    /**
     * Returns absolute paths of the direct entries in saveName's resolved download folder. The
     * list is empty when that path is not an existing directory.
     */
    public static ArrayList<String> listFilePaths(String saveName) {
        ArrayList<String> list = new ArrayList<String>();
        String filePath = getFilePath(saveName);
        File dstFileDir = new File(filePath);
        if (dstFileDir.exists() && dstFileDir.isDirectory()) {
            File[] files = dstFileDir.listFiles();
            if (files != null && files.length > 0) {
                for (File file : files) {
                    if (file != null) {
                        list.add(file.getAbsolutePath());
                    }
                }
            }
        }
        return list;
    }

    /**
     * Returns 0 for an empty or missing path. This matches the 0 that File.lastModified gives when
     * the time is unknown, which isFileExpired treats as not expired.
     */
    public static long getLastModified(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return 0;
        }

        File file = new File(filePath);
        if (!file.exists()) {
            return 0;
        }

        return file.lastModified();
    }

    public static String getTempPath(String filepath) {
        // For example, "/d/a" becomes "/d/a.apk_0".
        return filepath + ".apk_0";
    }

    private static String getDownloadDir(String saveName) {
        // The external location wins if either the final file or its .apk_0 temp exists there.
        // getExternalDownloadDir is evaluated again for the returned value.
        String dstFilePath = getExternalDownloadDir() + "/" + saveName;
        File dstFile = new File(dstFilePath);
        File dstTmpFile = new File(getTempPath(dstFilePath));
        if (dstFile.exists() || dstTmpFile.exists()) {
            return getExternalDownloadDir();
        }
        return getInternalDownloadDir();
    }

    public static boolean isBaseDmFile(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        return filePath.endsWith("base.dm");
    }

    public static boolean isV1File(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        return filePath.endsWith(".v1");
    }

    public static void deleteApkFile(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return;
        }

        // filePath is given without its extension; only a regular file at filePath + ".apk" is
        // deleted.
        File dstFile = new File(filePath + ".apk");
        if (!dstFile.exists() || !dstFile.isFile()) {
            return;
        }

        dstFile.delete();
    }


    /**
     * 在apk与tmp之间切换文件后缀
     *
     * @param dirPath 文件夹路径或是文件路径
     * @param isApk true表示改成apk,false表示改成临时文件
     */
    public static void switchFileSuffix(String dirPath, boolean isApk) {
        if (TextUtils.isEmpty(dirPath)) {
            return;
        }
        File dstFileDir = new File(dirPath);
        // For a folder, each direct entry is renamed; for a plain file, only that file. A missing
        // path is ignored.
        if (dstFileDir.exists() && dstFileDir.isDirectory()) {
            File[] files1 = dstFileDir.listFiles();
            if (files1 != null && files1.length > 0) {
                for (File file : files1) {
                    renameFile(file.getAbsolutePath(), isApk, file);
                }
            }
        } else if (dstFileDir.exists() && dstFileDir.isFile()) {
            renameFile(dstFileDir.getAbsolutePath(), isApk, dstFileDir);
        }
    }

    private static void renameFile(String path, boolean isApk, File file) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        String newPath;
        if (isApk) {
            // endsWith guarantees that lastIndexOf finds the final suffix, so only that suffix is
            // replaced; for example, "x.tmp.tmp" becomes "x.tmp.apk". Names with other suffixes
            // are left as they are, and the renameTo result is not checked.
            if (path.endsWith(".tmp")) {
                int index = path.lastIndexOf(".tmp");
                newPath = path.substring(0, index) + ".apk";
                file.renameTo(new File(newPath));
            }
        } else {
            if (path.endsWith(".apk")) {
                int index = path.lastIndexOf(".apk");
                newPath = path.substring(0, index) + ".tmp";
                file.renameTo(new File(newPath));
            }
        }
    }

    // ---- Names under which other parts of the app call the same helpers (FileUtils is this class).

    public static long getFileSize(File file) {
        return calculateSize(file);
    }

    public static void deleteDir(File dir) {
        deleteRecursively(dir);
    }

    public static void deleteFile(File file) {
        if (file != null) {
            deleteFileSafely(file.getAbsolutePath());
        }
    }

    public static void deleteFile(String filePath) {
        deleteFileSafely(filePath);
    }

    public static boolean isFileComplete(String filePath, long size) {
        return isFileSizeMatch(filePath, size);
    }

    public static boolean isDownloadFileComplete(String filePath, long apkSize1, String dirPath,
                                                 String fileNameSuffix, long apkSize2) {
        return checkDownloadedFile(filePath, apkSize1, dirPath, fileNameSuffix, apkSize2);
    }

    /** Creates the parent directory of {@code filePath} when it is missing. */
    public static void prepareDir(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        // A bare name without a separator has no parent, so nothing is created.
        File parent = new File(filePath).getParentFile();
        if (parent != null) {
            ensureDirectory(parent.getAbsolutePath());
        }
    }
}
