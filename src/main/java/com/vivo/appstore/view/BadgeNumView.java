/*
 * Badge text view that shows a count from the default preferences and hides itself when the count
 * is not positive. It listens on the main thread for preference change events once setPage
 * registers it with EventBus. It unregisters when detached, so a reattached view needs setPage
 * again to resume updates. Nothing reads the count at construction; the badge changes only through
 * setNum or a matching event.
 */
package com.vivo.appstore.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import app.prefs.AppPrefs;
import app.prefs.PrefsRegistry;
import app.prefs.SpChangeEvent;

import com.vivo.appstore.core.R;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.InfoFormatUtils;
import com.vivo.appstore.utils.StatusBarUtils;

import app.eventbus.EventBus;
import app.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 角标
 */
public class BadgeNumView extends TextView {
    private int num;
    /**
     * 0 by default. Type 1 adds the downloading-package count as a fallback, and types 3 and 4
     * change the background in setType.
     */
    private int type = 0;
    /**
     * Used only in log messages.
     */
    private String page;
    private BadgeNumChangedListener badgeNumChangedListener;
    private Context context;

    public interface BadgeNumChangedListener {
        void onNumChanged(int updateNum, int downloadingNum);
    }

    public BadgeNumView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    private void initView() {
        // The background is chosen once, from the night mode at construction.
        if (StatusBarUtils.isNightMode(getContext())) {
            setBackgroundResource(R.drawable.badge_num_bg);
        } else {
            setBackgroundResource(R.drawable.badge_num);
        }
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.common_badge_text_size));
        int horizontalPadding = getResources().getDimensionPixelSize(R.dimen.dp_4_35);
        setPadding(horizontalPadding,0,horizontalPadding,0);
    }

    private void refreshText() {
        // For a zero or negative count only the visibility changes; the old text stays.
        if (num > 0) {
            setText(InfoFormatUtils.formatNumber(num));
            setVisibility(View.VISIBLE);
        } else {
            setVisibility(View.GONE);
        }
    }

    /**
     * A positive update count wins. Otherwise type 1 shows the downloading-package count and other
     * types show 0. For example, an update count of 0 and a downloading count of 3 shows 3 for
     * type 1 and hides the badge for type 0.
     */
    private void refreshNum() {
        int num = PrefsRegistry.getDefaultPrefs().getInt("com.vivo.appstore.KEY_UPDATE_APPS_NUM", 0);
        if (num > 0) {
            setNum(num);
        } else {
            if (type == 1) {
                setNum(PrefsRegistry.getDefaultPrefs().getInt("com.vivo.appstore.KEY_KEY_DOWNLOADING_PACKAGE_NUM", 0));
            } else {
                setNum(0);
            }
        }
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (EventBus.getDefault().isRegistered(this)) {
            AppLog.logDebugWithTag("BadgeNumView","unregister "+page);
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSpEvent(SpChangeEvent event) {
        // The listener receives the update count and KEY_UPDATING_APPS_NUM, which is a different
        // key from the downloading-package count the badge itself falls back to.
        if ("com.vivo.appstore.KEY_UPDATE_APPS_NUM".equals(event.key)
                || "com.vivo.appstore.KEY_UPDATING_APPS_NUM".equals(event.key)) {
            AppLog.logDebugWithTag("BadgeNumView","event " + page);
            refreshNum();
            if (badgeNumChangedListener != null) {
                AppPrefs prefs = PrefsRegistry.getDefaultPrefs();
                int updateNum = prefs.getInt("com.vivo.appstore.KEY_UPDATE_APPS_NUM", 0);
                int downNum = prefs.getInt("com.vivo.appstore.KEY_UPDATING_APPS_NUM", 0);
                badgeNumChangedListener.onNumChanged(updateNum, downNum);
            }
        } else if ("com.vivo.appstore.KEY_KEY_DOWNLOADING_PACKAGE_NUM".equals(event.key)
                && type == 1) {
            refreshNum();
        }
    }

    public void setIBadgeNumChangedListener(BadgeNumChangedListener l) {
        this.badgeNumChangedListener = l;
    }

    public void setNum(int num) {
        this.num = num;
        refreshText();
    }

    public void setPage(String page) {
        this.page = page;
        // The isRegistered check means repeated calls only change the page name and never register
        // twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            AppLog.logDebugWithTag("BadgeNumView","register "+ page);
            EventBus.getDefault().register(this);
        }
    }

    public void setType(int type) {
        this.type = type;
        // Other values leave the background and padding from initView or an earlier setType
        // unchanged.
        if (this.type == 3) {
            setBackgroundResource(R.drawable.app_manager_red_point);
        } else if (this.type == 4) {
            setBackgroundResource(R.drawable.app_manager_bdg);
            int horizontalPadding = getResources().getDimensionPixelSize(R.dimen.dp_2_17);
            setPadding(horizontalPadding,0,horizontalPadding,0);
        }
    }
}
