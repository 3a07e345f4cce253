/*
 * Describes one deletion item: a type flag, a package name, a config id, a source code and a file
 * or folder path, each behind a getter and setter.
 */
package com.vivo.appstore.model.jsondata;

public class PreAppDeleteInfo {

    /**
     * 删除标记
     */
    private int deleteType;

    /**
     * 删除的包名
     */
    private String packageName;

    /**
     * 对应的删除项ID
     */
    private String configId;

    /**
     * 删除源，默认为2
     */
    private int deleteSource = 2;

    /**
     * 要删除文件或文件夹路径
     */
    private String deletePath;

    public String getConfigId() {
        return configId;
    }

    /**
     * Null until set; nothing in this class checks that the path exists or is non-empty.
     */
    public String getDeletePath() {
        return deletePath;
    }

    /**
     * Returns 2 unless setDeleteSource changed it, because of the field's initializer; the other
     * int, deleteType, starts at 0.
     */
    public int getDeleteSource() {
        return deleteSource;
    }

    public int getDeleteType() {
        return deleteType;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setConfigId(String configId) {
        this.configId = configId;
    }

    public void setDeletePath(String deletePath) {
        this.deletePath = deletePath;
    }

    public void setDeleteSource(int deleteSource) {
        this.deleteSource = deleteSource;
    }

    public void setDeleteType(int deleteType) {
        this.deleteType = deleteType;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
