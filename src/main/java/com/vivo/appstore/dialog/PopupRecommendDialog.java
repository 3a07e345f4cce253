/*
 * Shows a vertical list of recommended apps over an optional remote background image, with a
 * confirm button that opens the popup's deep link and a close icon. Callers configure it through
 * chained setters for popup info, title, apps, background and page-visit listener. The show
 * listener starts exposure tracking and page-visit entry. The dismiss listener reports an exit
 * event unless the deep link was opened, then resets exposure and reports page exit with the
 * dismissal type.
 */
package com.vivo.appstore.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.analytics4.DataAnalyticsReporter;
import app.analytics4.DataReportHelper;
import app.image.ImageLoader;
import app.image.api.LoadCallback;
import app.pagevisit.PageCodeResolver;
import app.pagevisit.PageVisit;
import app.pagevisit.PageVisitListener;
import app.pagevisit.PageVisitManager;
import app.pagevisit.PageVisitRecord;

import ixvira.IxviRaManager;

import com.vivo.appstore.R;
import com.vivo.appstore.adapter.NormalRVAdapter;
import com.vivo.appstore.manager.PopupPreloadManager;
import com.vivo.appstore.model.analytics.DataAnalyticsMap;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.model.jsondata.PopupActInfo;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.DialogUtil;
import com.vivo.appstore.utils.GeneralUtils;
import com.vivo.appstore.utils.ResourceUtil;
import com.vivo.appstore.utils.ScreenUtils;
import com.vivo.appstore.view.BaseDialog;
import com.vivo.appstore.view.NormalRecyclerView;

import java.util.List;

public class PopupRecommendDialog extends BaseDialog implements View.OnClickListener, PageVisit {
    private TextView titleView;
    private NormalRecyclerView recyclerView;
    private NormalRVAdapter adapter;
    private TextView confirmButton;
    private ImageView closeIcon;
    private LinearLayout rootLayout;
    private Context context;
    private PageVisitRecord pageVisitRecord;
    private PageVisitListener listener;
    private PopupActInfo popupInfo;
    // 1: closed after opening the popup url, 2: closed with the back key
    private int dismissType = 0;
    /**
     * Set only after the deep link opens and reset on each show; while true, the dismiss listener
     * skips its exit event.
     */
    private boolean installSucceeded;

    public PopupRecommendDialog(@NonNull Context context) {
        super(context, R.style.bbkAlertDialogStyle);
        this.context = context;
        initView();
    }


    /**
     * Overrides the base layout hook to set the window width for the activity that hosts this
     * dialog.
     */
    @Override
    public void updateWindowLayout() {
        ScreenUtils.setDialogWindowWidth(DialogUtil.findActivity(this), getWindow(), false);
    }

    private void initView() {
        setContentView(R.layout.dialog_popup_recommend);
        setCanceledOnTouchOutside(false);

        titleView = findViewById(R.id.tv_title);
        confirmButton = findViewById(R.id.confirm_btn);
        closeIcon = findViewById(R.id.close_icon);
        rootLayout = findViewById(R.id.root);
        recyclerView = findViewById(R.id.recommend_recycler_view);

        // 线性布局
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        // add decoration
        RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
            // The first adapter position gets one top offset and every other position another; a
            // view with no adapter position (-1) falls into the second case.
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                                       @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);
                if (position == 0) {
                    outRect.top = ResourceUtil.getDimenPixelOffset(R.dimen.appstore_divider_height);
                } else {
                    outRect.top = ResourceUtil.getDimenPixelOffset(R.dimen.appstore_personal_space_tab_header_mar_top);
                }
            }
        };
        recyclerView.addItemDecoration(itemDecoration);

        // add adapter
        adapter = new NormalRVAdapter(null);
        adapter.registerStatusListener();
        adapter.setDefaultItemViewType(87);
        recyclerView.setAdapter(adapter);

        confirmButton.setOnClickListener(this);
        closeIcon.setOnClickListener(this);

        recyclerView.setmExposureJson(true);
        recyclerView.setExposureOnce(true);


        // Each show clears installSucceeded, starts exposure, tags the record with the popup id
        // and notifies the preload manager, then marks the page loaded and tells the listener.
        // Popup info must be set before showing for the id to be recorded.
        setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                installSucceeded = false;
                if (recyclerView != null) {
                    recyclerView.registerExposure();
                }
                if (popupInfo != null) {
                    AppLog.logDebugObjects("PopupRecommendDialog", "PopupRecommendDialog is showing:", popupInfo.getPopupId());
                    getPageVisitRecord().putExtraParam("popup_id", String.valueOf(popupInfo.getPopupId()));
                    PopupPreloadManager.getInstance().updatePopupId(popupInfo);
                }
                PageVisitManager.getInstance().onPageLoaded(PopupRecommendDialog.this);
                if (listener != null) {
                    listener.onPageEnter(PopupRecommendDialog.this);
                }
            }
        });

        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // The exit event carries the popup id, with exit_type 1 for the back key and 2
                // otherwise, including the close icon.
                if (popupInfo != null && !installSucceeded) {
                    DataAnalyticsMap map = DataAnalyticsMap.newInstance()
                            .putKeyValue("popup_id", String.valueOf(popupInfo.getPopupId()))
                            .putKeyValue("exit_type", dismissType == 2 ? "1" : "2");
                    DataAnalyticsReporter.reportTraceEventDual("082|002|01|010", true, false, map, map, false);
                }
                if (recyclerView != null) {
                    recyclerView.resetExposure();
                }
                PageVisitManager.getInstance().exitPage(PopupRecommendDialog.this, dismissType);
                if (listener != null) {
                    listener.onPageExit(PopupRecommendDialog.this, dismissType);
                }
                // Reset so the next show starts from the default type 0.
                dismissType = 0;
            }
        });

        // Full width and content height are applied once, at construction.
        Window window = getWindow();
        if (window != null) {
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The confirm button only opens the URL; the close icon dismisses with the default type 0,
        // which reports exit_type 2.
        if (id == R.id.confirm_btn) {
            openPopupUrl();
        } else if (id == R.id.close_icon) {
            DialogUtil.dismissDialog(this);
        }
    }

    @Override
    public String getPageVisitEventId() {
        return PageCodeResolver.getPageCode(this);
    }

    @Override
    public String getPageVisitId() {
        return DataReportHelper.getFirstSegment(getPageVisitEventId());
    }

    @Override
    public PageVisitRecord getPageVisitRecord() {
        // Created on first use and reused across calls, so the id added on show remains for page
        // exit.
        if (pageVisitRecord == null) {
            pageVisitRecord = new PageVisitRecord();
        }
        return pageVisitRecord;
    }

    @Override
    public void onBackPressed() {
        // Set before the superclass dismisses, so the listeners see type 2.
        dismissType = 2;
        super.onBackPressed();
    }

    public PopupRecommendDialog setListener(PageVisitListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Needed before show and before confirm: the show listener, the exit event and openPopupUrl
     * all read it.
     */
    public PopupRecommendDialog setPopupInfo(PopupActInfo popupInfo) {
        this.popupInfo = popupInfo;
        return this;
    }

    /**
     * An empty string applies the bundled background at once. Otherwise the image loads
     * asynchronously, and the callback applies either the bitmap or, on failure, the bundled
     * background.
     */
    public PopupRecommendDialog setBackgroundImage(String bgImage) {
        if (!TextUtils.isEmpty(bgImage)) {
            ImageLoader.getInstance().loadBitmap(this.context, 6, bgImage, new LoadCallback<Bitmap>() {
                @Override
                public void onFailure(@Nullable Exception e) {
                    rootLayout.setBackgroundResource(R.drawable.popup_recommend_bg);
                }

                @Override
                public void onSuccess(Bitmap bitmap, Object o) {
                    rootLayout.setBackgroundDrawable(new BitmapDrawable(bitmap));
                }
            });
        } else {
            rootLayout.setBackgroundResource(R.drawable.popup_recommend_bg);
        }
        return this;
    }

    /**
     * Null or empty data is ignored, leaving any previous items in the adapter.
     */
    public PopupRecommendDialog setApps(List<BaseAppInfo> data) {
        if (GeneralUtils.isEmpty(data)) {
            return this;
        }
        adapter.setData(data);
        return this;
    }

    /**
     * An empty title keeps the text from the layout.
     */
    public PopupRecommendDialog setTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        return this;
    }


    /**
     * Nothing happens for an empty URL or a deep link that does not start, and the dialog stays
     * open. On success, dismissType 1 and installSucceeded are set before dismissing, so page exit
     * gets type 1 and the exit event is skipped. A click event with the popup id is reported
     * instead.
     */
    private void openPopupUrl() {
        if (!TextUtils.isEmpty(popupInfo.getPopupUrl())) {
            Uri uri = Uri.parse(popupInfo.getPopupUrl());
            if (IxviRaManager.startDeepLink(context, uri)) {
                dismissType = 1;
                installSucceeded = true;
                DialogUtil.dismissDialog(this);
                DataAnalyticsMap map = DataAnalyticsMap.newInstance()
                        .putKeyValue("popup_id", String.valueOf(popupInfo.getPopupId()));
                DataAnalyticsReporter.reportTraceEventDual("082|003|01|010", true, false, map, map, false);
            }
        }
    }
}
