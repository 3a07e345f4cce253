/*
 * Abstract receiver for the clean database load status: it stores the latest status, and only
 * setCleanDBStatusAndNotify also calls statusChangeListener after storing it.
 */
package com.vivo.cleansdk;

import androidx.annotation.Keep;

@Keep
public abstract class CleanDBListener {

    private CleanDBStatus mCleanDBStatus;

    public CleanDBStatus getCleanDBStatus() {
        return mCleanDBStatus;
    }

    public void setCleanDBStatus(CleanDBStatus cleanDBStatus) {
        this.mCleanDBStatus = cleanDBStatus;
    }

    public void setCleanDBStatusAndNotify(CleanDBStatus cleanDBStatus) {
        this.mCleanDBStatus = cleanDBStatus;
        statusChangeListener(cleanDBStatus);
    }

    public abstract void statusChangeListener(CleanDBStatus betaInitStatus);

}
