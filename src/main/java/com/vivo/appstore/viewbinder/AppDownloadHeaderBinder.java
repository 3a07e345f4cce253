/*
 * Binds a section header of the download list from StateFlags. It collapses the row when
 * flags.hidden is set; otherwise it shows the title and either a text switch or a plain heading.
 * Tapping the switch posts a ProcessSwitchEvent carrying the current processHidden value; the
 * binder does not change the flags itself.
 */
package com.vivo.appstore.viewbinder;

import android.view.View;
import android.view.ViewGroup;

import com.torviria.widget.listitem.VListHeading;
import com.vivo.appstore.R;
import com.vivo.appstore.model.data.StateFlags;
import com.vivo.appstore.utils.ScreenUtils;
import com.vivo.appstore.utils.WindowUtil;
import com.vivo.appstore.utils.AppLog;

import app.eventbus.EventBus;
import message.ProcessSwitchEvent;

public class AppDownloadHeaderBinder extends ItemViewBinder {
    private VListHeading headingView;

    public AppDownloadHeaderBinder(ViewGroup parent, int itemLayoutId) {
        super(parent, itemLayoutId);
    }

    @Override
    protected void initViews(View itemView) {
        headingView = (VListHeading) findViewById(R.id.header_heading);
        headingView.setFollowSystemColor(false);
    }

    @Override
    protected void bindData(Object data) {
        super.bindData(data);
        if (data != null && data instanceof StateFlags) {
            final StateFlags flags = (StateFlags) data;
            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
            // Height 0 plus GONE collapses the row fully. A later visible bind restores
            // WRAP_CONTENT, which a recycled row needs.
            if (flags.hidden) {
                layoutParams.height = 0;
                itemView.setLayoutParams(layoutParams);
                itemView.setVisibility(View.GONE);
                return;
            }
            itemView.setVisibility(View.VISIBLE);
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            itemView.setLayoutParams(layoutParams);
            headingView.setTitle(flags.text);

            // Applied in a posted task after this bind returns: white_80 in night mode, black_80
            // otherwise.
            headingView.post(() -> {
                if (WindowUtil.isNightMode(context)) {
                    headingView.setTitleColorResId(R.color.white_80);
                } else {
                    headingView.setTitleColorResId(R.color.black_80);
                }
            });
            if (flags.showSwitch) {
                headingView.setWidgetType(19);
                // The label names the action a tap takes: show while processes are hidden, hide
                // while they are shown.
                headingView.setTextWidgetStr(flags.processHidden
                        ? context.getString(R.string.app_download_show_process)
                        : context.getString(R.string.app_download_hide_process));
                View customWidget = headingView.getCustomWidget();
                if (customWidget != null) {
                    customWidget.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Rapid repeated taps are dropped by the fast-click check.
                            if (!ScreenUtils.isFastClick()) {
                                EventBus.getDefault().post(new ProcessSwitchEvent(flags.processHidden));
                            }
                        }
                    });
                }
            } else {
                headingView.setWidgetType(1);
            }
        } else {
            // Any other data type leaves the header as it was and is only logged.
            AppLog.logDebugWithTag("AppStore.AppDownloadHeaderBinder", "data is not DownloadControlData");
        }
    }

}
