package ui;

import android.content.Context;
import android.view.View;

import com.torviria.widget.popup.VListPopupItem;
import com.torviria.widget.popup.VListPopupWindow;

import java.util.List;

/**
 * Builds the list popups anchored on a "more" icon. Callers go through the shared {@link #factory}.
 */
public class PopupWindowFactory {

    public static final PopupWindowFactory factory = new PopupWindowFactory();

    /**
     * A null item list leaves the popup empty, so the caller can set the items later.
     */
    public VListPopupWindow createPopup(Context context, View anchorView, List<VListPopupItem> items) {
        VListPopupWindow popup = new VListPopupWindow(context);
        if (anchorView != null) {
            popup.setAnchorView(anchorView);
        }
        if (items != null) {
            popup.setItems(items);
        }
        return popup;
    }
}
