package app.detail;

import com.vivo.appstore.model.data.AppDetailJumpData;
import com.vivo.appstore.utils.ExposeEyeVisibleHelper;

/**
 * Host of the views inside the detail page's intro section (media list, description, tags): they
 * read the page's jump data from it and report when a full-screen screenshot preview shows.
 */
public interface AppDetailBlock2 {
    AppDetailJumpData getJumpData();

    /** The jump data that the detail was loaded from (the same object as getJumpData). */
    AppDetailJumpData getDetailData();

    PreviewController getPreviewController();

    interface PreviewController {
        void setPreviewShowing(boolean showing);
    }

    /** The page's exposure helper; a host without one gives a helper that tracks nothing. */
    default ExposeEyeVisibleHelper getExposeHelper() {
        return new ExposeEyeVisibleHelper(false);
    }
}
