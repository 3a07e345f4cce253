/* Stand-in for com.vivo.mfs's file node (outside code): a path that exists. */
package com.vivo.mfs.model;

public class FileNode {
    private final String path;

    public FileNode(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
