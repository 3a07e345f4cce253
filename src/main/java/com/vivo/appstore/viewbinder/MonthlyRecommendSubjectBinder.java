/*
 * Binds a monthly recommendation subject card: a title chosen by the card's list position, colors
 * picked from night mode and the subject's topic color, and a nested grid of apps fed through a
 * RootRVAdapter. initViews builds the nested RecyclerView once, with a four-column
 * SafeGridLayoutManager, spacing decoration, and an adapter that uses position as a stable id.
 * bindData stores the subject and then calls bindAppList to fill it. Every app is stamped with
 * this binder's pageId before the adapter receives the list. An empty or null app list leaves the
 * card's title, colors and grid as they were.
 */
package com.vivo.appstore.viewbinder;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vivo.appstore.AppStoreApplication;
import com.vivo.appstore.R;
import com.vivo.appstore.adapter.RootRVAdapter;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.model.jsondata.MonthlyRecommendInfo;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.DeviceUtils2;
import com.vivo.appstore.utils.GeneralUtils;
import com.vivo.appstore.utils.ResourceUtil;
import com.vivo.appstore.utils.ViewExtensionsKt;
import com.vivo.appstore.utils.WindowUtil;
import com.vivo.appstore.view.BaseRecyclerView;
import com.vivo.appstore.view.GridSpaceItemDecoration;
import com.vivo.appstore.view.SafeGridLayoutManager;

import java.util.List;

public class MonthlyRecommendSubjectBinder extends ItemViewBinder {
    private static final String TAG = "MonthlyRecommendSubjectBinder";

    private View headerView;
    private TextView titleView;
    private BaseRecyclerView recyclerView;
    private RootRVAdapter appAdapter;
    private MonthlyRecommendInfo subjectInfo;

    public MonthlyRecommendSubjectBinder(ViewGroup parent, int instanceId) {
        super(parent, instanceId);
    }

    /**
     * Night mode uses fixed color resources and ignores the topic color. Day mode starts from a
     * default color and replaces it with the parsed topic color when Color.parseColor accepts the
     * string. A malformed string throws, which is logged, and the default is kept. The header
     * background is set in every case, but the title color and the adapter are updated only when a
     * topic color string is present.
     */
    private void applyTopicColors() {
        int appTextColor;
        int appSequenceTv;
        int textColor;
        if (WindowUtil.isNightMode(context)) {
            textColor = ResourceUtil.getColorById(2131099789);
            appTextColor = ResourceUtil.getColorById(2131099906);
            appSequenceTv = ResourceUtil.getColorById(2131099906);
        } else {
            textColor = ContextCompat.getColor(AppStoreApplication.getAppContext(), 2131101340);
            if(!TextUtils.isEmpty(subjectInfo.getTopicColor())) {
                try {
                    textColor = Color.parseColor(subjectInfo.getTopicColor());
                } catch (Exception e) {
                    AppLog.logError(TAG, "color error:" + e);
                }
            }
            appTextColor = ResourceUtil.getColorById(2131099726);
            appSequenceTv = ResourceUtil.getColorById(2131099782);
        }
        ViewExtensionsKt.setRoundBackground(headerView, textColor);
        if(!TextUtils.isEmpty(subjectInfo.getTopicColor())) {
            titleView.setTextColor(appTextColor);
            appAdapter.setLimitCount(appSequenceTv);
        }
    }


    private void bindAppList() {
        List<BaseAppInfo> appList = subjectInfo.getBaseAppInfos();
        // The position is read before the empty check so that the log line can report it.
        int position = getPosition2();
        if (GeneralUtils.isEmptyList(appList)) {
            AppLog.logDebugWithTag(TAG, "BaseAppInfoList is null," + position);
            return;
        }
        for(BaseAppInfo appInfo:appList) {
            appInfo.setPageId(pageId);
        }
        // The first card (position 0) uses string 2131689950. Every other position uses
        // 2131690340.
        if (position == 0) {
            titleView.setText(context.getString(2131689950));
        } else {
            titleView.setText(context.getString(2131690340));
        }
        applyTopicColors();
        // The span count is reset on every bind by comparing DeviceUtils2's screen width with the
        // real screen width. For example, a 500 px width on a 1080 px screen is below 540 and
        // gives 2 columns; a width of 540 px or more gives 4.
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if(layoutManager instanceof GridLayoutManager) {
            int defaultWidth = DeviceUtils2.getScreenWidth(context);
            int realWidth = DeviceUtils2.INSTANCE.getRealScreenWidth();
            // fewer columns when the window is narrower than half the screen
            if(defaultWidth < realWidth / 2) {
                ((GridLayoutManager)layoutManager).setSpanCount(2);
            } else {
                ((GridLayoutManager)layoutManager).setSpanCount(4);
            }
        }
        // The data is handed over last, after the span count is chosen, so the grid lays out the
        // apps with the selected column count.
        appAdapter.setData(appList);
    }


    @Override
    protected void bindData(Object data) {
        super.bindData(data);
        if (!(data instanceof MonthlyRecommendInfo)) {
            return;
        }
        subjectInfo = (MonthlyRecommendInfo) data;
        bindAppList();
    }

    @Override
    protected void initViews(View itemView) {
        headerView = itemView;
        titleView = itemView.findViewById(R.id.subject_title);
        recyclerView = itemView.findViewById(R.id.subject_recyclerview);
        // Item ids are simply adapter positions, so with stable ids turned on the nested grid
        // identifies cells by position rather than by app.
        appAdapter = new RootRVAdapter(null) {
            @Override
            public long getItemId(int position) {
                return position;
            }
        };
        appAdapter.setHasStableIds(true);
        appAdapter.setDefaultItemViewType(57);
        recyclerView.setLayoutManager(new SafeGridLayoutManager(context, 4));
        recyclerView.addItemDecoration(
                new GridSpaceItemDecoration(
                        4,
                        ResourceUtil.getDimenPixelOffset(2131165720),
                        ResourceUtil.getDimenPixelOffset(2131165720)));
        recyclerView.setAdapter(appAdapter);
        recyclerView.setForceCache(true);
    }
}
