/*
 * Wraps a native patch library, loading it on demand and running each patch on up to six threads.
 */
package app.patch;

import com.github.sisong.sfpatcher;
import com.vivo.appstore.AppStoreApplication;
import com.vivo.appstore.utils.AppLog;

public class SfPatcher implements Patcher {

    /**
     * Shared by all instances, so there are at most five load attempts per process; after that a
     * missing library is not retried.
     */
    private static int initAttempts = 0;

    public SfPatcher() {
        ensureLibraryLoaded();
    }

    private int getThreadCount() {
        // One thread per processor, capped at six, e.g. 8 cores give 6 and 4 cores give 4.
        return Math.min(Runtime.getRuntime().availableProcessors(), 6);
    }

    private boolean ensureLibraryLoaded() {
        if (!sfpatcher.isSupportPatch()) {
            if (initAttempts < 5) {
                initAttempts++;
                try {
                    sfpatcher.initLib(AppStoreApplication.getAppContext());
                } catch (UnsatisfiedLinkError e) {
                    AppLog.logErrorThrowable("SFPatcherV3", "loadSoLib", e);
                }
            }
        }
        return sfpatcher.isSupportPatch();
    }

    @Override
    public int applyPatch(final String src, final String lvHashId, final String diff
            , final String tgt,String id) {
        if (!ensureLibraryLoaded()) {
            // Returned when the native library can't be loaded, without calling into it.
            return -100004;
        }
        return sfpatcher.patch(src, diff, tgt, false
                , getThreadCount(), null);
    }
}
