/*
 * Binds one row of the uninstall list to an InstalledAppInfo. The row shows the icon, label, size
 * and a relative last-used text. State 1 shows a disabled checkbox and a status line and hides the
 * size and date. State 0 makes the row selectable and restores the checkbox from the app's
 * selected flag. A row click in state 0 toggles the checkbox, and checkChangeListener then writes
 * the new value into the bound app and reports it through the UninstallCheckListener. That report
 * is sent only after setUninstallCallback has supplied a listener.
 */
package com.vivo.appstore.viewbinder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torviria.widget.selection.VCheckBox;
import com.vivo.appstore.R;
import com.vivo.appstore.manager.DetailInfoManager;
import com.vivo.appstore.model.data.InstalledAppInfo;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.InfoFormatUtils;

import java.math.RoundingMode;
import java.text.DecimalFormat;

import app.imageloader.ImageLoader;

public class AppUninstallBinder extends ItemViewBinder {
    /**
     * The int cast applies to the density before the multiplication, so a density of 2.75 gives 2
     * * 11 = 22 pixels.
     */
    private static final int RUNNING_TITLE_TOP_MARGIN = (int) DetailInfoManager.getInstance().getScreenDensity() * 11;
    private static final int NORMAL_TITLE_TOP_MARGIN = (int) DetailInfoManager.getInstance().getScreenDensity() * 3;
    private RelativeLayout itemLayout;
    private ImageView iconView;
    private TextView titleText;
    private TextView sizeText;
    private TextView dateText;
    private InstalledAppInfo appInfo;
    private VCheckBox checkBox;
    private TextView statusText;
    private UninstallCheckListener uninstallCallback;

    public AppUninstallBinder(ViewGroup parent, int itemTypeId) {
        super(parent, itemTypeId);
    }

    private CharSequence getLastUpdateText() {
        long currentTime = System.currentTimeMillis();
        final long lastTime = appInfo.lastUsedTime;
        // A missing time or one before the cutoff shows a fixed string instead of an elapsed
        // count.
        if (0 == lastTime || lastTime < 1483200000000L) { // 2017-01-01 00:00:00 (UTC+8)
            return context.getString(2131690610);
        }

        // The elapsed time is turned into whole days rounded up, so 1.2 days counts as 2; a
        // last-used time later than now gives zero or less and takes the first branch.
        double elapsedTime = currentTime - lastTime;
        elapsedTime = Math.ceil(elapsedTime / (1000 * 60 * 60 * 24));// 不满一天按一天计

        // The days then pick a unit by range: 5 days stay 5 days, 20 days give floor(20/7) = 2
        // weeks, 100 days give floor(100/30) = 3 months, and 800 days give floor(800/365) = 2
        // years. The count also selects the plural form.
        if (elapsedTime <= 7) {// <=7天
            return context.getResources().getQuantityString(2131558408,
                    (int) elapsedTime, formatDays(elapsedTime, "#"));
        } else if (elapsedTime <= 30) {// 7< <=30天（1月）
            int w = (int) Math.floor(elapsedTime / 7);
            return context.getResources().getQuantityString(2131558410,
                    w, formatDays(w, "#"));
        } else if (elapsedTime <= 365) {// 30< <=365天（12月）
            int m = (int) Math.floor(elapsedTime / 30);
            return context.getResources().getQuantityString(2131558409,
                    m, formatDays(m, "#"));
        } else {// 年
            int y = (int) Math.floor(elapsedTime / 365);
            return context.getResources().getQuantityString(2131558411,
                    y, formatDays(y, "#"));
        }
    }

    private void setTitleMargin(TextView titleTextView, int num) {
        // Only RelativeLayout parameters carry the top margin used here; for any other layout type
        // the margin is left unchanged and the case is logged.
        if (titleTextView.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) titleTextView.getLayoutParams();
            params.topMargin = num;
            titleTextView.setLayoutParams(params);
        } else {
            AppLog.logError("AppStore.UninstallAppBinder", "setTitleMargin is not RelativeLayout");
        }
    }

    /**
     * 格式化时间
     */
    private String formatDays(double number, String format) {
        // With pattern "#", no grouping and FLOOR rounding, the number prints as a bare integer
        // with the fraction dropped, so 2.9 prints as 2.
        DecimalFormat decimalFormat = new DecimalFormat(format);
        decimalFormat.setGroupingSize(0);
        decimalFormat.setRoundingMode(RoundingMode.FLOOR);
        return decimalFormat.format(number);
    }

    public VCheckBox getCheckBox() {
        return checkBox;
    }

    public void setUninstallCallback(UninstallCheckListener uninstallCallback) {
        // A null argument is ignored, so once a listener is set it cannot be cleared through this
        // method.
        if (uninstallCallback != null) {
            this.uninstallCallback = uninstallCallback;
        }
    }

    @Override
    protected void bindData(Object data) {
        super.bindData(data);
        if (data == null || !(data instanceof InstalledAppInfo)) {
            AppLog.logDebugWithTag("AppStore.UninstallAppBinder", "data is not baseAppInfo");
            return;
        }
        InstalledAppInfo app = (InstalledAppInfo) data;
        appInfo = app;
        ImageLoader.loadImage(app.packageName, iconView);
        titleText.setText(app.appLabel);
        sizeText.setText(InfoFormatUtils.formatFileSize(context, app.appSize));
        dateText.setText(getLastUpdateText());
        // Only states 1 and 0 adjust the views; any other state keeps the visibility and enabled
        // settings left by the previous binding of this recycled row.
        int status = app.state;
        if (1 == status) {
            checkBox.setVisibility(View.VISIBLE);
            checkBox.setEnabled(false);
            statusText.setVisibility(View.VISIBLE);
            statusText.setText(2131690605);
            statusText.setEnabled(false);
            dateText.setVisibility(View.GONE);
            sizeText.setVisibility(View.GONE);
            // The running state hides the size and date lines, so the title is pushed further down
            // to sit in the freed space.
            setTitleMargin(titleText, RUNNING_TITLE_TOP_MARGIN);
        } else if (0 == status) {
            statusText.setVisibility(View.GONE);
            checkBox.setEnabled(true);
            checkBox.setVisibility(View.VISIBLE);
            // The checkbox is restored from the app's own selected flag, which checkChangeListener
            // keeps in step with the user's choice.
            checkBox.setChecked(app.selected);
            dateText.setVisibility(View.VISIBLE);
            sizeText.setVisibility(View.VISIBLE);
            setTitleMargin(titleText, NORMAL_TITLE_TOP_MARGIN);
        }
    }

    @Override
    protected void initViews(View itemView) {
        iconView = (ImageView) findViewById(R.id.app_icon);
        itemLayout = (RelativeLayout) findViewById(R.id.item_layout);
        titleText = (TextView) findViewById(R.id.app_title);
        dateText = (TextView) findViewById(R.id.last_update_time);
        sizeText = (TextView) findViewById(R.id.app_size);
        statusText = (TextView) findViewById(R.id.running_text);
        checkBox = (VCheckBox) findViewById(R.id.cb_app_unins);
        checkBox.setOnCheckedChangeListener(checkChangeListener);
        itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rows in any state other than 0 ignore clicks, so only selectable apps can be
                // toggled by tapping the row.
                if (appInfo.state == 0) {
                    checkBox.setChecked(!checkBox.isChecked());
                }
            }
        });
    }

    private CompoundButton.OnCheckedChangeListener checkChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            // Without a listener, the check change is not recorded in appInfo.selected either, so
            // a rebind restores the previous value.
            if (uninstallCallback != null) {
                AppUninstallBinder.this.appInfo.selected = isChecked;
                uninstallCallback.onItemChecked(isChecked, appInfo);
            }
        }
    };

    /**
     * Implemented by the list owner to track which apps the user has selected for uninstall.
     */
    public interface UninstallCheckListener {
        void onItemChecked(boolean isChecked, InstalledAppInfo appInfo);
    }
}
