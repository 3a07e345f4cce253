/*
 * Main-thread task posted by onScanFinished, holding one scan result. On its first run it seeds
 * the bottom size through onScanStarted. While allScanSize is still 0, it records the total and
 * shows the nodes. With animate set and an animator from the header, the nodes appear when that
 * animation ends through ScanAnimatorListener; otherwise they appear at once. Results are ignored
 * once allScanSize is nonzero.
 */
package com.vivo.appstore.clean.ui;

import java.util.List;

class ScanDataRunnable implements Runnable {
    final CleanSpaceActivity activity;
    final long cleanSize;
    final long allSize;
    final boolean animate;
    final List nodes;

    ScanDataRunnable(final CleanSpaceActivity activity, final long cleanSize, final long allSize,
            final boolean animate, final List datas) {
        this.activity = activity;
        this.cleanSize = cleanSize;
        this.allSize = allSize;
        this.animate = animate;
        nodes = datas;
    }

    @Override
    public void run() {
        if (!activity.scanStarted) {
            activity.onScanStarted(cleanSize);
        }
        // allSize is nonzero here, because onScanFinished returns early on a zero total, so this
        // branch runs at most once.
        if (activity.allScanSize == 0) {
            activity.allScanSize = allSize;
            if (animate) {
                activity.animator = activity.headerController.animateScanSize(activity.lastScanningSize,
                        activity.allScanSize, true);
                if (activity.animator != null) {
                    activity.animator.addListener(new ScanAnimatorListener(this));
                } else {
                    activity.showNodes(nodes);
                }
            } else {
                activity.headerController.showScannedSize(activity.allScanSize);
                activity.showNodes(nodes);
            }
        }
    }
}
