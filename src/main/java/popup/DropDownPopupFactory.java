package popup;

import android.content.Context;
import android.view.View;

import com.torviria.widget.popup.VListPopupItem;
import com.torviria.widget.popup.VListPopupWindow;

import java.util.List;

/**
 * Builds a drop-down filter popup under an anchor: single choice, so setItemSelected marks the
 * chosen entry (VListPopupWindow ignores selection while the choice mode is 0).
 */
public final class DropDownPopupFactory {

    private DropDownPopupFactory() {
    }

    public static VListPopupWindow create(Context context, View anchorView, List<VListPopupItem> items) {
        VListPopupWindow popup = new VListPopupWindow(context);
        popup.setItems(items);
        popup.setChoiceMode2(1);
        if (anchorView != null) {
            popup.setAnchorView(anchorView);
        }
        return popup;
    }
}
