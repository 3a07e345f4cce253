/*
 * Carries five integer extras read from an Intent, checks them in isValid, and turns them into a
 * string-valued analytics map that also holds the current folder red-dot text. toAnalyticsMap
 * checks nothing itself, so invalid values reach the map unless the caller tests isValid first.
 */
package app.desktop;

import android.content.Intent;

import com.vivo.appstore.config.AppConfigManager;
import com.vivo.appstore.model.analytics.DataAnalyticsMap;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.RedDotManager;

public class FolderExposeEntity {

    private int mExposeLoc;
    private int mDeskExistFolder;
    private int mScreenNum;
    private int mWhichFolder;
    private int mExposeNum;

    /**
     * Each missing extra reads as 0; location, folder bits and expose count then fail isValid,
     * while desk_exist is never checked.
     */
    public FolderExposeEntity(Intent intent) {
        this.mExposeLoc = intent.getIntExtra("expose_loc", 0);
        this.mDeskExistFolder = intent.getIntExtra("desk_exist", 0);
        this.mScreenNum = intent.getIntExtra("screen_num", 0);
        this.mWhichFolder = intent.getIntExtra("which_folder", 0);
        this.mExposeNum = intent.getIntExtra("expose_num", 0);
    }

    public DataAnalyticsMap toAnalyticsMap() {
        DataAnalyticsMap map = DataAnalyticsMap.newInstance();
        map.put("expose_loc", String.valueOf(mExposeLoc));
        map.put("desk_exist", String.valueOf(mDeskExistFolder));
        map.put("screen_num", String.valueOf(mScreenNum));
        map.put("which_folder", String.valueOf(mWhichFolder));
        map.put("expose_num", String.valueOf(mExposeNum));
        // Read from RedDotManager when the map is built, not from the intent.
        map.put("folder_red_dot", RedDotManager.getInstance().getFolderRedDotText());
        return map;
    }

    public boolean isValid() {
        // The rules run in order, and the first one broken is logged and returns false.
        if (this.mExposeLoc != 1 && this.mExposeLoc != 2) {
            AppLog.logDebugObjects("FolderExposeEntity", "location is error, mExposeLoc: ", this.mExposeLoc);
            return false;
        }
        // mWhichFolder is a bit mask that needs bit 1 or bit 2: 1, 2 or 3 pass, while 0 or 4 fail.
        if ((this.mWhichFolder & 1) == 0 && (this.mWhichFolder & 2) == 0) {
            AppLog.logDebugObjects("FolderExposeEntity", "no folder information, mWhichFolder: ", this.mWhichFolder);
            return false;
        }
        // Only location 1 needs a positive screen number; location 2 accepts 0.
        if (this.mExposeLoc == 1 && this.mScreenNum <= 0) {
            AppLog.logDebugObjects("FolderExposeEntity", "mScreenNum is error, mScreenNum: ", this.mScreenNum);
            return false;
        }
        // The count must lie from 1 to the configured maximum inclusive: with a maximum of 5, 5
        // passes and 6 fails.
        if (this.mExposeNum <= 0 || this.mExposeNum > AppConfigManager.getInstance().getFolderExposeConfig().
                getFolderExposeNum()) {
            AppLog.logDebugObjects("FolderExposeEntity", "mExposeNum is error, mExposeNum: ", this.mExposeNum);
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "FolderExposeEntity{" +
                "mExposeLoc=" + mExposeLoc +
                ", mDeskExistFolder=" + mDeskExistFolder +
                ", mScreenNum=" + mScreenNum +
                ", mWhichFolder=" + mWhichFolder +
                ", mExposeNum=" + mExposeNum +
                '}';
    }
}
