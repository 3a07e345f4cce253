/*
 * Extends the clean SDK's path-cache model with per-entry display, sort, selection and scan state
 * used by the cleanup screens. fromPathModel lifts an SDK result into this type, and
 * isSamePackageCategory lets callers find entries that share a package and category.
 */
package app.clean.space;

import android.graphics.drawable.Drawable;

import com.vivo.cleansdk.clean.model.PathCacheModel;

import java.util.ArrayList;
import java.util.List;

public class CleanItem extends PathCacheModel {
    public Drawable icon;
    public long size;
    public int cacheCount;
    public String versionName;
    public int position;
    public int sortWeight;
    public int sortOrder;
    public int rank;
    public long cacheTime;
    public boolean unusedApp;
    /** A system cache entry: its paths are not listed, and its size comes from the system. */
    public boolean systemCache;
    /** Install status of the APK an entry stands for, and its version name. */
    public int extraFlag;
    public String extra;
    /** Size shown for the entry (bytes). */
    public long sizeInfo;

    public boolean scanned;
    public boolean selected;
    /**
     * Starts as an empty list, so callers can add paths without a null check.
     */
    public List<String> extraPaths = new ArrayList<>();

    public boolean isScanned() {
        return scanned;
    }

    public void setScanned(boolean scanned) {
        this.scanned = scanned;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }


    /**
     * Copies each SDK field by plain assignment, so mPathList is the same list object in both
     * models. The fields this class adds keep their Java defaults: zero sizes, null icon and
     * strings, false flags, and an empty extraPaths.
     */
    public static CleanItem fromPathModel(PathCacheModel pathCacheModel) {
        CleanItem cleanItem = new CleanItem();
        cleanItem.mPath = pathCacheModel.mPath;
        cleanItem.mPathList = pathCacheModel.mPathList;
        cleanItem.mPackageName = pathCacheModel.mPackageName;
        cleanItem.mCleanType = pathCacheModel.mCleanType;
        cleanItem.mCategory = pathCacheModel.mCategory;
        cleanItem.mUsage = pathCacheModel.mUsage;
        cleanItem.mCleanAlert = pathCacheModel.mCleanAlert;
        cleanItem.mJunkType = pathCacheModel.mJunkType;
        cleanItem.mDescription = pathCacheModel.mDescription;
        cleanItem.mRegularType = pathCacheModel.mRegularType;
        cleanItem.mDisplayType = pathCacheModel.mDisplayType;
        cleanItem.mEntirety = pathCacheModel.mEntirety;
        cleanItem.mAppName = pathCacheModel.mAppName;
        cleanItem.mCleanFlag = pathCacheModel.mCleanFlag;
        cleanItem.mDataID = pathCacheModel.mDataID;
        cleanItem.mCleanInfo = pathCacheModel.mCleanInfo;
        return cleanItem;
    }

    /**
     * Returns false for null and also for the same instance, even though that instance would
     * otherwise match. It returns true only when this item's package name and category are both
     * non-null and equal to the other's; for example, package "a" with a null category never
     * matches.
     */
    public boolean isSamePackageCategory(CleanItem newCache) {
        if (newCache == null || this == newCache) {
            return false;
        }

        if (this.mPackageName != null && this.mPackageName.equals(newCache.mPackageName)) {
            if (this.mCategory != null && this.mCategory.equals(newCache.mCategory)) {
                return true;
            }
        }

        return false;
    }
}
