/* Stand-in for the system's redirected-file service (com.vivo.mfs), outside code no registry serves:
 * it resolves a path to the plain java.io.File at that path. */
package com.vivo.mfs;

import com.vivo.mfs.model.FileNode;

import java.io.File;

public class Mfs {
    private static final Mfs INSTANCE = new Mfs();

    public static Mfs get() {
        return INSTANCE;
    }

    public FileNode getNodeByPath(String path) {
        return path != null && new File(path).exists() ? new FileNode(path) : null;
    }
}
