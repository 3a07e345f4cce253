/*
 * Holds one half-screen detail result: three button texts, the app shown, an optional
 * recommendation module and a jump code. The jump code is fixed at construction and has no setter,
 * while the other fields are filled afterwards through setters and stay null until then.
 * isServerCheckOk reads the outcome from the code alone.
 */
package com.vivo.appstore.brarerix.halfscreen;

import com.vivo.appstore.model.data.BaseAppInfo;

import java.io.Serializable;

/**
 * 新半屏信息
 */
public class HalfScreenDetailEntity implements Serializable {

    /**
     * Fixed serial version, so changing it makes instances serialized with the current value fail
     * to deserialize.
     */
    private static final long serialVersionUID = -3752944386950147026L;
    private String mTextAppstore;
    private String mTextGp;
    private String mTextOther;
    private BaseAppInfo mHalfScreenAppInfo;
    private HalfScreenRecommendModuleEntity mModuleEntity;
    private int mJumpCode;

    public HalfScreenDetailEntity(int jumpCode) {
        this.mJumpCode = jumpCode;
    }

    public String getGoAppstoreText() {
        return mTextAppstore;
    }

    public String getGoGpText() {
        return mTextGp;
    }

    public String getGoOtherText() {
        return mTextOther;
    }

    public BaseAppInfo getHalfScreenAppInfo() {
        return mHalfScreenAppInfo;
    }

    public int getJumpCode() {
        return mJumpCode;
    }

    public HalfScreenRecommendModuleEntity getModuleEntity() {
        return mModuleEntity;
    }

    /**
     * Only a jump code of exactly 1 counts as passed; every other code, including 0, reads as
     * failed.
     */
    public boolean isServerCheckOk() {
        return mJumpCode == 1;
    }

    public void setHalfScreenAppInfo(BaseAppInfo halfScreenAppInfo) {
        this.mHalfScreenAppInfo = halfScreenAppInfo;
    }

    public void setModuleEntity(HalfScreenRecommendModuleEntity moduleEntity) {
        this.mModuleEntity = moduleEntity;
    }

    public void setTextAppstore(String textAppstore) {
        this.mTextAppstore = textAppstore;
    }

    public void setTextGp(String textGp) {
        this.mTextGp = textGp;
    }

    public void setTextOther(String textOther) {
        this.mTextOther = textOther;
    }

    /**
     * Leaves out the app info and the module entity.
     */
    @Override
    public String toString() {
        return "HalfScreenDetailEntity{" +
                "mJumpCode=" + mJumpCode +
                ", mTextAppstore='" + mTextAppstore + '\'' +
                ", mTextGp='" + mTextGp + '\'' +
                ", mTextOther='" + mTextOther + '\'' +
                '}';
    }
}
