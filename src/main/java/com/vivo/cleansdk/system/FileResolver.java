/*
 * Resolves file paths through the Mfs file layer when its class can be loaded at runtime, and
 * through plain java.io.File otherwise; the availability check runs once, when this class is
 * loaded.
 */
package com.vivo.cleansdk.system;

import com.vivo.mfs.Mfs;
import com.vivo.mfs.model.FileNode;

import java.io.File;

/**
 * 文件解析器，用于兼容mfs文件重定向
 */
public class FileResolver {

    private static boolean mfsAvailable = false;

    static {
        try {
            Class.forName("com.vivo.mfs.Mfs");
            mfsAvailable = true;
        } catch (ClassNotFoundException e) {
            mfsAvailable = false;
        }
    }

    /**
     * 获取文件路径，支持mfs重定向
     */
    public static File resolveFile(String path) {
        // Returns null for a null or missing path; with Mfs, the returned File carries the node's
        // path, which can differ from the one passed in.
        if (pathExists(path)) {
            if (mfsAvailable) {
                FileNode fileNode = Mfs.get().getNodeByPath(path);
                return new File(fileNode.getPath());
            } else {
                return new File(path);
            }
        } else {
            return null;
        }
    }

    /**
     * 判断文件路径存在性，支持mfs重定向
     */
    public static boolean pathExists(String path) {
        if (path == null) {
            return false;
        }
        if (mfsAvailable) {
            return Mfs.get().getNodeByPath(path) != null;
        } else {
            return new File(path).exists();
        }
    }
}
