/*
 * Interface for a popup shown from a list of resolved activities plus an optional app detail, with
 * hooks for loading, hiding and dismissal. Companion adds a static helper that decides the detail
 * argument from a bit mask before calling showPopup.
 */
package app.solvato;

import android.content.pm.ResolveInfo;

import com.vivo.appstore.brarerix.data.BrareRixAppDetail;

import java.util.List;

public interface BrareRixPopup {
    boolean showPopup(
            int tag,
            boolean autoAnimEnabled,
            List<? extends ResolveInfo> infoList,
            BrareRixAppDetail detail
    );

    void onPopupHidden();

    void dismiss();

    /** Shows the loading state while the app detail is requested. */
    void showLoading();

    /**
     * Default-argument bridge: bit 8 of mask replaces detail with null.
     */
    final class Companion {
        /**
         * Throws UnsupportedOperationException whenever obj is non-null. Otherwise only bit 0x8 of
         * mask matters: mask 9 passes null as detail, while mask 1 passes detail unchanged. The
         * popup's own result is returned.
         */
        public static boolean showPopup(
                BrareRixPopup popup,
                int tag,
                boolean autoAnimEnabled,
                List<? extends ResolveInfo> infoList,
                BrareRixAppDetail detail,
                int mask,
                Object obj) {
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: showThirdPopup");
            } else {
                return popup.showPopup(tag, autoAnimEnabled, infoList, (mask & 0x8) != 0 ? (BrareRixAppDetail) null : detail);
            }
        }
    }
}
