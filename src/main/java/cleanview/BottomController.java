package cleanview;

import android.content.res.Configuration;
import android.view.View;
import android.widget.TextView;

import com.vivo.appstore.R;
import com.vivo.appstore.clean.ui.CleanSpaceActivity;
import com.vivo.appstore.utils.ScreenUtils;

/**
 * Clean button under the Java space-clean list. Action 0 cleans the checked size (after the
 * screen's confirmation); action 1 is the idle label with nothing checked.
 */
public class BottomController {
    public static final int ACTION_CLEAN = 0;
    public static final int ACTION_NONE = 1;

    private final CleanSpaceActivity activity;
    private final View layout;
    private final TextView button;
    private int action = ACTION_NONE;
    private long cleanSize;

    public BottomController(CleanSpaceActivity activity, View root) {
        this.activity = activity;
        layout = root.findViewById(R.id.clean_bottom_layout);
        button = root.findViewById(R.id.clean_bottom_button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onButtonClick();
            }
        });
    }

    private void onButtonClick() {
        if (action != ACTION_CLEAN) {
            return;
        }
        activity.confirmAndClear(new CleanSpaceActivity.ClearCallback() {
            @Override
            public void onConfirmed() {
                reset();
            }
        });
    }

    /** The size found by the scan; everything starts checked. */
    public void setCleanSize(long size) {
        this.cleanSize = size;
        activity.showCleanSize(size, 0L);
    }

    public void setAction(int action, String title) {
        this.action = action;
        button.setText(title);
        button.setEnabled(action == ACTION_CLEAN);
    }

    public void show() {
        layout.setVisibility(View.VISIBLE);
    }

    public void reset() {
        layout.setVisibility(View.GONE);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        ScreenUtils.adaptButtonWidth(activity, button);
    }
}
