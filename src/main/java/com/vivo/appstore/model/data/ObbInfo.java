/*
 * Serializable description of an app's main and patch OBB expansion files. Each file is given as a
 * file name, a hash id, a size and a URL, with plain getters and setters and no checks.
 */
package com.vivo.appstore.model.data;

import java.io.Serializable;

public class ObbInfo implements Serializable {
    private static final long serialVersionUID = 4995597467270284477L;
    /**
     * The four main fields describe the main OBB and the four patch fields describe the patch OBB.
     * Unset sizes stay 0 and unset strings stay null.
     */
    private String mMainObbFileName;
    private String mMainObbHashId;
    private long mMainObbSize;
    private String mMainObbUrl;
    private String mPatchObbFileName;
    private String mPatchObbHashId;
    private long mPatchObbSize;
    private String mPatchObbUrl;

    public String getMainObbFileName() {
        return mMainObbFileName;
    }

    public String getMainObbHashId() {
        return mMainObbHashId;
    }

    public long getMainObbSize() {
        return mMainObbSize;
    }

    public String getMainObbUrl() {
        return mMainObbUrl;
    }

    public String getPatchObbFileName() {
        return mPatchObbFileName;
    }

    public String getPatchObbHashId() {
        return mPatchObbHashId;
    }

    public long getPatchObbSize() {
        return mPatchObbSize;
    }

    public String getPatchObbUrl() {
        return mPatchObbUrl;
    }

    public void setMainObbFileName(String mainObbFileName) {
        this.mMainObbFileName = mainObbFileName;
    }

    public void setMainObbHashId(String mainObbHashId) {
        this.mMainObbHashId = mainObbHashId;
    }

    public void setMainObbSize(long mainObbSize) {
        this.mMainObbSize = mainObbSize;
    }

    public void setMainObbUrl(String mainObbUrl) {
        this.mMainObbUrl = mainObbUrl;
    }

    public void setPatchObbFileName(String patchObbFileName) {
        this.mPatchObbFileName = patchObbFileName;
    }

    public void setPatchObbHashId(String patchObbHashId) {
        this.mPatchObbHashId = patchObbHashId;
    }

    public void setPatchObbSize(long patchObbSize) {
        this.mPatchObbSize = patchObbSize;
    }

    public void setPatchObbUrl(String patchObbUrl) {
        this.mPatchObbUrl = patchObbUrl;
    }
}
