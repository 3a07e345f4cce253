/*
 * Tree node for trash scan results that can be passed through a Parcel. Each node holds a parent
 * link and a list of children; the list is returned as is, and parent links are set apart from it
 * through setParent. Deselecting a node deselects its whole subtree, while selecting touches only
 * the node itself. Parceling writes the fields in a fixed order and writes the children
 * recursively. Reading rebuilds each child's parent link. The icon and size fields are not
 * written, so they come back as defaults after a round trip.
 */
package com.vivo.appstore.clean.tree;

import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class Node implements Parcelable {
    public int id;
    public int pid;
    public int type;
    public String name;
    public long size;
    public long sizeBytes;
    public Drawable icon;
    public int group;
    public String packageName;
    public String category;
    public int carefulLevel;
    public long lastUsedTime;
    public boolean systemCache;
    public boolean isPrivate;
    public List<String> paths;
    public long extraSize;
    public int extraFlag;
    public String extra;
    public boolean selected = false;
    private Node parent;
    /**
     * Starts empty and is rebuilt from the parcel on read.
     */
    private List<Node> children = new ArrayList<>();

    public Node() {
        lastUsedTime = 0;
    }

    /**
     * Only deselection recurses; selecting a parent leaves its children as they were.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
        if (!selected) {
            for (Node child : children) {
                child.setSelected(false);
            }
        }
    }

    public void setParent(Node parent) {
        this.parent = parent;
    }

    public String getCategory() {
        return category;
    }

    public int getGroup() {
        return group;
    }

    /**
     * The live list is returned, so changes made by callers change this node's children directly.
     */
    public List<Node> getChildren() {
        return children;
    }

    public Drawable getIcon() {
        return icon;
    }

    public int getId() {
        return id;
    }

    public long getLastUsedTime() {
        return lastUsedTime;
    }

    public String getName() {
        return name;
    }

    public Node getParent() {
        return parent;
    }

    public int getPid() {
        return pid;
    }

    public long getSizeBytes() {
        return sizeBytes;
    }

    public int getType() {
        return type;
    }

    @Override
    public String toString() {
        // Children are printed recursively, so deep trees give long strings.
        return "Node{" +
                "mId=" + id +
                ", mPid=" + pid +
                ", mType=" + type +
                ", mName='" + name + '\'' +
                ", mSize=" + sizeBytes +
                ", mPackageName='" + packageName + '\'' +
                ", mLastUsedTime='" + lastUsedTime + '\'' +
                ", mCategory='" + category + '\'' +
                ", mCarefulLevel=" + carefulLevel +
                ", mIsSystemCache=" + systemCache +
                ", mChildrenNodes=" + children +
                '}';
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * 是否是叶子节点
     */
    public boolean isLeaf() {
        return children.size() == 0;
    }

    /**
     * 父节点是否被选中
     */
    public boolean isParentSelected() {
        // A root has no parent and so reports false.
        if (parent == null) {
            return false;
        }
        return parent.isSelected();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeInt(this.pid);
        dest.writeInt(this.type);
        // The order of writes must match the order of reads in Node(Parcel), field by field.
        dest.writeByte((byte) (selected ? 1 : 0));
        dest.writeString(this.name);
        dest.writeLong(this.sizeBytes);
        dest.writeInt(this.group);
        dest.writeString(this.packageName);
        dest.writeLong(this.lastUsedTime);
        dest.writeString(this.category);
        dest.writeInt(this.carefulLevel);
        dest.writeStringList(this.paths);
        dest.writeLong(this.extraSize);
        dest.writeInt(this.extraFlag);
        dest.writeString(this.extra);
        dest.writeByte((byte) (isPrivate ? 1 : 0));
        dest.writeByte((byte) (systemCache ? 1 : 0));
        // The parent is a back reference; it is restored from the parent's children on read.
        dest.writeParcelable(null, flags);
        // Each child is written through its own writeToParcel, so the whole subtree is written.
        dest.writeTypedList(this.children);
    }

    public boolean isRoot() {
        return parent == null;
    }

    /**
     * 是否是一级子节点
     */
    public boolean isPrimary() {
        // Checks only pid, not whether the parent link is set.
        return this.pid == 1;
    }

    public void setGroup(int group) {
        this.group = group;
    }


    protected Node(Parcel in) {
        this.id = in.readInt();
        this.pid = in.readInt();
        this.type = in.readInt();
        selected = in.readByte() != 0;
        this.name = in.readString();
        this.sizeBytes = in.readLong();
        this.group = in.readInt();
        this.packageName = in.readString();
        this.lastUsedTime = in.readLong();
        this.category = in.readString();
        this.carefulLevel = in.readInt();
        this.paths = in.createStringArrayList();
        this.extraSize = in.readLong();
        this.extraFlag = in.readInt();
        this.extra = in.readString();
        this.isPrivate = in.readByte() != 0;
        this.systemCache = in.readByte() != 0;
        // Reads the null written for the parent, so a node read on its own comes back as a root.
        this.parent = in.readParcelable(Node.class.getClassLoader());
        // Children are rebuilt recursively through CREATOR, and the loop below links each one back
        // to this node.
        children = in.createTypedArrayList(Node.CREATOR);
        for (Node child : children) {
            child.parent = this;
        }
    }

    /**
     * Parcelable requires this creator; it rebuilds a node through the Parcel constructor.
     */
    public static final Creator<Node> CREATOR = new Creator<Node>() {
        @Override
        public Node createFromParcel(Parcel source) {
            return new Node(source);
        }

        @Override
        public Node[] newArray(int size) {
            return new Node[size];
        }
    };

}
