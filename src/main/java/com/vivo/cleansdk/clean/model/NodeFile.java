/*
 * Tree node for paths to be cleaned: each node holds a path, an owning package name and a clean
 * type, and links to its parent and children. Trees are built by adding children with putChildren
 * and linking each child back through setParentNode.
 */
package com.vivo.cleansdk.clean.model;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.List;

@Keep
public class NodeFile {
    /**
     * Stays null until the first putChildren or setChildren call, so readers of getChildren must
     * handle null for leaf nodes.
     */
    public List<NodeFile> mChildren;
    /**
     * Both constructors start this at -1, so -1 means no clean type has been assigned yet.
     */
    public int mCleanType;
    public String mNodePath;
    public String mPackageName;
    public NodeFile mParentNode;

    public NodeFile() {
        this.mCleanType = -1;
    }

    public NodeFile(String path) {
        this.mCleanType = -1;
        this.mNodePath = path;
    }

    public void setChildren(List<NodeFile> list) {
        this.mChildren = list;
    }

    public List<NodeFile> getChildren() {
        return this.mChildren;
    }

    public void setParentNode(NodeFile node) {
        this.mParentNode = node;
    }

    public NodeFile getParentNode() {
        return this.mParentNode;
    }

    public void setNodePath(String path) {
        this.mNodePath = path;
    }

    public String getNodePath() {
        return this.mNodePath;
    }

    public void setPackageName(String packageName) {
        this.mPackageName = packageName;
    }

    public String getPackageName() {
        return this.mPackageName;
    }

    public void setCleanType(int type) {
        this.mCleanType = type;
    }

    public int getCleanType() {
        return this.mCleanType;
    }

    /**
     * Creates the list lazily on the first add; this does not set the child's mParentNode, so
     * callers link the parent separately.
     */
    public void putChildren(NodeFile node) {
        if (this.mChildren == null) {
            this.mChildren = new ArrayList();
        }
        this.mChildren.add(node);
    }
}
