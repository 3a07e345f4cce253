/*
 * Binds a monthly recommendation topic as one section of a stacked card: a title, a subtitle and a
 * grid of app items fed to a RootRVAdapter. updateContent fills the text and grid and calls
 * updateBackground, which picks the topic colour or a default colour resource and gives the item
 * rounded top corners, rounded bottom corners or a plain fill depending on its adapter position.
 * The chosen shape is remembered in a view tag together with appliedBackgroundColor, so a recycled
 * view is redrawn only when its shape or colour changes.
 */
package com.vivo.appstore.viewbinder;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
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
import com.vivo.appstore.manager.ScreenManager;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.model.jsondata.MonthlyRecommendInfo;
import com.vivo.appstore.utils.CollectionUtils;
import com.vivo.appstore.utils.DeviceUtils;
import com.vivo.appstore.utils.DeviceUtils2;
import com.vivo.appstore.utils.LogUtils;
import com.vivo.appstore.view.BaseRecyclerView;
import com.vivo.appstore.view.SafeGridLayoutManager;

import java.util.List;

public class MonthlyRecommendSubjectTwoBinder extends ItemViewBinder {
    private TextView titleView;
    private TextView subtitleView;
    private RootRVAdapter adapter;
    private BaseRecyclerView recyclerView;
    private MonthlyRecommendInfo info;
    private View itemView;
    private View dividerView;
    private int appliedBackgroundColor;

    public MonthlyRecommendSubjectTwoBinder(ViewGroup root, int layout) {
        super(root, layout);
    }
    /**
     * 根据位置创建带圆角的 Drawable
     */
    private GradientDrawable createCornerDrawable(boolean isTop, int backgroundColor) {
        // 圆角半径（dp转px）
        float cornerRadius = ScreenManager.getInstance().getDensity() * 6f;

        // 创建背景 Drawable
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(backgroundColor);

        // 根据位置设置圆角
        if (isTop) {
            // With a density of 3 the radius is 6 * 3 = 18 px. GradientDrawable takes eight
            // values, an x and y radius pair per corner clockwise from top-left, so zeros keep the
            // other edge square.
            drawable.setCornerRadii(new float[]{
                    cornerRadius, cornerRadius,  // 左上角
                    cornerRadius, cornerRadius,  // 右上角
                    0, 0, 0, 0                   // 右下角、左下角（无圆角）
            });
        } else {
            drawable.setCornerRadii(new float[]{
                    0, 0, 0, 0,                  // 左上角、右上角（无圆角）
                    cornerRadius, cornerRadius,  // 右下角
                    cornerRadius, cornerRadius   // 左下角
            });

        }
        // A zero-width stroke draws no border.
        drawable.setStroke(0, backgroundColor);
        return drawable;
    }
    private boolean needsBackgroundUpdate(int positionType) {
        // True when the view has no corner type yet or a different one, so a recycled view of the
        // same type and colour keeps its background and divider state; updateBackground clears
        // the type when the colour changes.
        return itemView.getTag(R.id.corner_type_tag) == null ||
                (int) itemView.getTag(R.id.corner_type_tag) != positionType;
    }
    // 更新背景逻辑
    private void updateBackground() {
        // 解析背景颜色
        int backgroundColor = ContextCompat.getColor(AppStoreApplication.getInstance(), R.color.f8f8f8);
        // An unparsable topic colour makes parseColor throw; the error is logged and the default
        // colour is kept.
        if (!TextUtils.isEmpty(info.getTopicColor())) {
            try {
                backgroundColor = Color.parseColor(info.getTopicColor());
            } catch (Exception e) {
                LogUtils.error("AppStore.MonthlyRecommendSubjectOneBinder", "color error:" + e);
            }
        }
        // A colour change clears the cached shape tag so the branch below redraws even when the
        // position type is unchanged; for example a middle item recycled from a red topic to a
        // blue one still gets the blue fill.
        if (backgroundColor != appliedBackgroundColor) {
            itemView.setTag(R.id.corner_type_tag, null);
            appliedBackgroundColor = backgroundColor;
        }

        // Position 1 is tested before the last position, so with an item count of 2 position 1 is
        // also last but still gets top corners. With 5 items, position 1 gets top corners, 4
        // bottom corners, and 0, 2 and 3 the plain fill.
        if (getPosition() == 1) { // 顶部圆角
            if (needsBackgroundUpdate(1)) {
                itemView.setBackground(createCornerDrawable(true, backgroundColor));
                itemView.setTag(R.id.corner_type_tag, 1);
                dividerView.setVisibility(View.VISIBLE);
            }
        } else if (getPosition() == getItemCount() - 1) { // 最后一项
            if (needsBackgroundUpdate(2)) {
                itemView.setBackground(createCornerDrawable(false, backgroundColor));
                itemView.setTag(R.id.corner_type_tag, 2);
                dividerView.setVisibility(View.GONE); // 最后一项隐藏分割线
            }
        } else { // 中间项
            if (needsBackgroundUpdate(3)) {
                itemView.setBackgroundColor(backgroundColor);
                itemView.setTag(R.id.corner_type_tag, 3);
                dividerView.setVisibility(View.VISIBLE); // 中间项保留分割线
            }
        }
    }
    private void updateContent() {
        List<BaseAppInfo> list = info.getBaseAppInfos();
        // An empty list returns before touching any view, so a recycled view keeps whatever it
        // showed before.
        if (CollectionUtils.isEmpty(list)) {
            LogUtils.debug("AppStore.MonthlyRecommendSubjectOneBinder", "BaseAppInfoList is null," + getPosition());
            return;
        }
        // Each app gets the page id before the list reaches the adapter.
        for (BaseAppInfo item : list) {
            item.setPageId(pageId);
        }
        titleView.setText(info.getTitleO());
        subtitleView.setText(info.getTitleI());

        updateBackground(); // 调用统一背景更新逻辑

        // Text colours change only when a topic colour is set; otherwise they are left as they
        // are.
        if (!TextUtils.isEmpty(info.getTopicColor())) {
            titleView.setTextColor(ContextCompat.getColor(AppStoreApplication.getContext(), R.color.white_bg));
            subtitleView.setTextColor(ContextCompat.getColor(AppStoreApplication.getContext(), R.color.light_grey_two));
            adapter.setLimitCount(ContextCompat.getColor(AppStoreApplication.getContext(), R.color.light_grey_two));
        }
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            // Two columns when the screen width is under half the real screen width, otherwise
            // four; for example a real width of 1080 px with 500 px available gives 2 spans, and
            // 1080 px available gives 4.
            int availableWidth = DeviceUtils.getScreenWidth(context); // 获取可用宽度
            int orientation = DeviceUtils2.INSTANCE.getRealScreenWidth();
            ((GridLayoutManager) manager).setSpanCount(availableWidth < orientation / 2 ? 2 : 4);
        }
        adapter.setData(list);
    }

    @Override
    protected void bindData(Object data) {
        super.bindData(data);
        if (!(data instanceof MonthlyRecommendInfo)) {
            return;
        }
        info = (MonthlyRecommendInfo) data;
        updateContent();
    }

    @Override
    protected void initViews(View root) {
        // 保存外层布局 itemView，用于设置背景
        itemView = root;

        titleView = root.findViewById(R.id.title);
        subtitleView = root.findViewById(R.id.sub_title);
        recyclerView = root.findViewById(R.id.recycler);
        dividerView = root.findViewById(R.id.divider); // 绑定分割线

        adapter = new RootRVAdapter(null) {
            @Override
            public long getItemId(int pos) {
                // Positions serve as item ids, which setHasStableIds below relies on.
                return pos;
            }
        };
        adapter.setHasStableIds(true);
        adapter.setDefaultItemViewType(57);
        // Starts at four spans; updateContent may drop it to two on each bind.
        GridLayoutManager manager = new SafeGridLayoutManager(context, 4);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        recyclerView.setForceCache(true);


    }
}
