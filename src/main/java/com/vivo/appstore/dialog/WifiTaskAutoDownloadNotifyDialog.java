/*
 * Tells the user about automatic download of Wi-Fi tasks, with a confirm button and an inline link
 * to settings, and reports how the dialog was closed. onShow records showTime, clears the report
 * flag and reports the exposure. Each exit path calls reportClick with its own key. reportClick
 * marks the flag, tells the host activity and passes the key and showTime to
 * WifiTaskAutoDownloadNotifyManager. onDismiss reports the fallback key only if no exit was
 * reported yet, then finishes the host activity.
 */
package com.vivo.appstore.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Html;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.analytics4.DataAnalyticsReporter;
import app.brand.AppNameHelper;
import app.reflect.DeviceInfo;
import app.ui.LinkSpanHelper;

import com.vivo.appstore.R;
import com.vivo.appstore.activity.SettingsActivity;
import com.vivo.appstore.activity.WifiTaskAutoDownloadNotifyDialogActivity;
import com.vivo.appstore.manager.WifiTaskAutoDownloadNotifyManager;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.ColorUtils2;
import com.vivo.appstore.view.CommonDialogBuilder;
import com.vivo.appstore.view.UrlClickSpan;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class WifiTaskAutoDownloadNotifyDialog extends CommonDialogBuilder implements
        DialogInterface.OnDismissListener, DialogInterface.OnShowListener, DialogInterface.OnKeyListener {
    /**
     * Held weakly so the dialog does not keep the activity alive; it stays null until setActivity
     * is called, so every use checks it.
     */
    private WeakReference<WifiTaskAutoDownloadNotifyDialogActivity> activityRef;
    /**
     * Set by reportClick, cleared in onShow and read in onDismiss, so that each showing reports at
     * most one fallback event.
     */
    private boolean hasReportedConfirm = false;
    /**
     * Stays 0 if reportClick runs before the dialog has ever been shown.
     */
    private long showTime;

    public WifiTaskAutoDownloadNotifyDialog(@NonNull Context context) {
        super(context);
        initView();
    }

    private void reportClick(String key) {
        this.hasReportedConfirm = true;
        if (this.activityRef != null && this.activityRef.get() != null) {
            (this.activityRef.get()).setHasReportConfirm();
        }
        WifiTaskAutoDownloadNotifyManager.getInstance().handleConfirm(key, showTime);
    }

    private void initView() {
        // Touching outside cancels, and the dismiss that follows reaches onDismiss, which reports
        // the fallback key because nothing was reported before.
        setCanceledOnTouchOutside(true);
        setTitleById(2131690697);
        setMessageById(2131690694);

        View tipsView = LayoutInflater.from(getContext()).inflate(2131493468, null);
        TextView tipTv = tipsView.findViewById(R.id.desc);

        // Padding is applied before the view is handed to setCustomView.
        applyDialogPadding(tipTv);

        setCustomView(tipsView);
        setTipText(tipTv);

        setPositiveButton(2131690693, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportClick("00235|010");
                dismissDialog();
            }
        });
        bindListeners();
        createDialog();
    }

    private void bindListeners() {
        setOnShowListener(this);
        setOnDismissListener(this);
        setOnKeyListener(this);
    }

    private void setTipText(TextView textView) {
        List<UrlClickSpan.UrlSpanListener> listeners = new ArrayList<>();
        listeners.add(urlClickSpan);
        // The href value is only a marker, because clicks are handled by urlClickSpan and not by
        // opening a URL.
        String link = "<font><a href='tipsUrl' >"
                + getContext().getString(2131690696, DeviceInfo.getNormalizedBrand())
                + "</a></font>";
        String text = getContext().getString(2131690695, link);
        // The link text is formatted with the brand name and placed inside the outer string; brand
        // names are then replaced in the whole text before it is parsed as HTML.
        final String deal = AppNameHelper.replaceBrandName(text);
        textView.setText(Html.fromHtml(deal));
        LinkSpanHelper.applyUrlClickListeners(textView, false, listeners);
        AppLog.logDebugObjects("WifiTaskAutoDownloadNotifyDialog", textView.getText());
    }

    /**
     * A theme attribute that does not resolve gives 0 padding on that side, and the bottom is
     * always 0; typedValue is reused, and each lookup overwrites it.
     */
    private void applyDialogPadding(TextView tipTv) {
        if (this.context != null) {
            TypedValue typedValue = new TypedValue();
            Context context = this.context;
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            int left = context.getTheme().resolveAttribute(R.attr.dialogTitleStartMargin, typedValue, true)
                    ? (int) typedValue.getDimension(metrics) : 0;
            int right = context.getTheme().resolveAttribute(R.attr.dialogTitleEndMargin, typedValue, true)
                    ? (int) typedValue.getDimension(metrics) : 0;
            int top = context.getTheme().resolveAttribute(R.attr.dialogVigourItemDividerHeight, typedValue, true)
                    ? (int) typedValue.getDimension(metrics) : 0;
            tipTv.setPadding(left, top, right, 0);
        }
    }

    /**
     * A field initializer runs after super() and before the constructor body, so this listener is
     * already set when initView reaches setTipText.
     */
    UrlClickSpan.UrlSpanListener urlClickSpan = new UrlClickSpan.UrlSpanListener() {
        @Override
        public void onClick(View widget) {
            AppLog.logDebugWithTag("WifiTaskAutoDownloadNotifyDialog", "UrlClickSpan onClick");
            reportClick("00236|010");

            Intent intent = new Intent(getContext(), SettingsActivity.class);
            // A new task is needed when getContext() is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(intent);
            // Dismissing after reportClick means onDismiss finds the flag set and does not report
            // the fallback key.
            dismissDialog();
        }

        @Override
        public void applyDrawState(TextPaint ds) {
            ds.setColor(ColorUtils2.getThemeAttrValue(getContext(), R.attr.theme_color));
            ds.setUnderlineText(false);
        }
    };

    public void dismissDialog() {
        dismiss();
    }

    public void setActivity(WifiTaskAutoDownloadNotifyDialogActivity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        AppLog.logDebugObjects("WifiTaskAutoDownloadNotifyDialog", "onDismiss mHasReportConfirm", this.hasReportedConfirm);
        // Catches closings that went through no reported path, such as an outside touch.
        if (!this.hasReportedConfirm) {
            reportClick("00237|010");
        }
        // The host activity is finished on every dismissal, whatever the cause.
        if (this.activityRef != null && this.activityRef.get() != null) {
            (this.activityRef.get()).finish();
        }
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        AppLog.logDebugObjects("WifiTaskAutoDownloadNotifyDialog", "onKey", event);
        // Only the first ACTION_DOWN of Back counts, so repeats or the key-up cannot report twice.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
            reportClick("00237|010");
            dismissDialog();
        }
        // Returning false still lets the dialog handle Back itself after this code has already
        // dismissed it.
        return false;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        AppLog.logDebugWithTag("WifiTaskAutoDownloadNotifyDialog", "onShow");
        this.showTime = System.currentTimeMillis();
        // Cleared on each show, so the dialog reports again if it is shown again.
        this.hasReportedConfirm = false;
        DataAnalyticsReporter.reportKeyValues("00234|010", false, null, null);
    }
}
