/*
 * Serializable bean that describes one app version: an id, the package, the update type, the
 * version name and code, a position and an update string. It is read and written through final
 * getters and setters.
 */
package com.vivo.appstore.model.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public final class IgnoredAppInfo implements Serializable {
    private long id;
    /**
     * Gson maps this field to the JSON key package, and the next two annotated fields map to
     * snake_case keys. The unannotated fields are matched by their own camelCase names.
     */
    @SerializedName("package")
    private String packageName;
    @SerializedName("update_type")
    private String updateType;
    @SerializedName("version_name")
    private String versionName;
    private int versionCode;
    private int position;
    private String update;

    public final long getId() {
        return id;
    }

    public final String getPackageName() {
        return packageName;
    }

    public final int getPosition() {
        return position;
    }

    public final String getUpdate() {
        return update;
    }

    public final String getUpdateType() {
        return updateType;
    }

    public final int getVersionCode() {
        return versionCode;
    }

    public final String getVersionName() {
        return versionName;
    }

    public final void setId(long id) {
        this.id = id;
    }

    public final void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public final void setPosition(int position) {
        this.position = position;
    }

    public final void setUpdate(String update) {
        this.update = update;
    }

    public final void setUpdateType(String updateType) {
        this.updateType = updateType;
    }

    public final void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public final void setVersionName(String versionName) {
        this.versionName = versionName;
    }

}
