/*
 * Shows device storage use: total size, used size and a progress bar of the used share.
 * onFinishInflate binds the child views and then calls loadStorageInfo. That method reads the
 * total and free sizes on the default thread pool, then posts the results back to the view's
 * thread to set colours, progress and texts.
 */
package com.vivo.appstore.view;

import app.task.ThreadPools;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torviria.widget.components.progress.VProgressBar;
import com.vivo.appstore.R;
import com.vivo.appstore.utils.InfoFormatUtils;
import com.vivo.appstore.utils.MaterialYouUtil;
import com.vivo.appstore.utils.ScreenUtils;
import com.vivo.appstore.utils.StorageUtil;

import java.io.File;

public class SpaceShowView extends RelativeLayout {
    private Context context;
    private TextView totalText;
    private TextView usedText;
    private VProgressBar progressBar;

    public SpaceShowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * The child views must exist in the inflated layout; the progress bar is used immediately.
     * Another child shows File.separatorChar, which is / on Android.
     */
    private void bindViews() {
        totalText = findViewById(2131297785);
        usedText = findViewById(2131297786);
        progressBar = findViewById(2131297784);
        progressBar.setTrackCornerRadius(ScreenUtils.dpToPx(context, 4));
        ((TextView) findViewById(2131297402)).setText(String.valueOf(File.separatorChar));
    }

    public void loadStorageInfo() {
        ThreadPools.runOnDefaultPool(new Runnable() {
            @Override
            public void run() {
                final long totalSize = StorageUtil.getStorageTotalSize();
                final long availableSize = StorageUtil.getStorageFreeSize();
                final long usedSize = totalSize - availableSize;
                // Integer percent, rounded down; a zero total gives 0 instead of dividing by zero.
                // Example: a total of 128 GB with 32 GB free gives 96 GB used and 75.
                final int usedPercent = totalSize != 0
                        ? (int) (usedSize * 100 / totalSize) : 0;
                post(new Runnable() {
                    @Override
                    public void run() {
                        // Less than 1 GiB free switches the bar and the used text to a separate
                        // resource colour; otherwise theme colours are used.
                        if (availableSize < 1024 * 1024 * 1024) {
                            int color = context.getResources().getColor(2131099948);
                            progressBar.setTrackAndIndicatorColors(MaterialYouUtil.getThemeColor(context, R.attr.card_bg_color_v8),
                                    color, color);
                            usedText.setTextColor(color);
                        } else {
                            int color = MaterialYouUtil.getThemeColor(context, R.attr.material_p40);
                            progressBar.setTrackAndIndicatorColors(MaterialYouUtil.getThemeColor(context, R.attr.card_bg_color_v8),
                                    color, color);
                            usedText.setTextColor(MaterialYouUtil.getThemeColor(context, R.attr.uninstall_item_text_color));
                        }
                        progressBar.setProgress(usedPercent);
                        String totalFormatString = InfoFormatUtils.formatFileSize(context, totalSize);
                        String usedFormatString = InfoFormatUtils.formatFileSizeFixed(context, usedSize);
                        totalText.setText(totalFormatString);
                        usedText.setText(usedFormatString);
                    }
                });
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bindViews();
        loadStorageInfo();
    }
}
