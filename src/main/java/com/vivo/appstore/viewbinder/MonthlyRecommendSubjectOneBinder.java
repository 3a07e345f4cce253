/*
 * Binds one monthly recommendation topic card that features its first app: bindData stores the
 * MonthlyRecommendInfo and updateViews fills the title, tagline, background, icon and check mark,
 * or shows an empty-state text when the topic has no apps. Tapping the card flips that app's
 * checked flag, redraws the check mark and posts an AppEntry on the default EventBus so listeners
 * can follow the selection. The appInfo field links the two paths: it holds the list's first entry
 * as of the last bind that had apps.
 */
package com.vivo.appstore.viewbinder;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.vivo.appstore.AppStoreApplication;
import com.vivo.appstore.R;
import com.vivo.appstore.image.framework.ImageRequestListener;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.model.jsondata.MonthlyRecommendInfo;
import com.vivo.appstore.utils.CollectionUtils;
import com.vivo.appstore.utils.LogUtils;
import com.vivo.appstore.view.SaveModeIconView;
import com.vivo.appstore.view.SaveModeMonthlyImageView;

import app.model2.AppEntry;

import app.eventbus.EventBus;

import java.util.List;

public class MonthlyRecommendSubjectOneBinder extends ItemViewBinder implements
        View.OnClickListener {
    private TextView titleView;
    private TextView oneWordsView;
    private SaveModeIconView iconView;
    private ImageView checkView;
    private TextView appTitleView;
    private BaseAppInfo appInfo;
    private TextView emptyView;
    private RelativeLayout rootLayout;
    private MonthlyRecommendInfo info;
    private SaveModeMonthlyImageView backgroundView;

    public MonthlyRecommendSubjectOneBinder(ViewGroup root, int itemResId) {
        super(root, itemResId);
    }

    private void updateViews() {
        List<BaseAppInfo> list = info.getBaseAppInfos();
        // With no apps the card layout is hidden and only the empty text shows; appInfo is left as
        // it was.
        if (CollectionUtils.isEmpty(list)) {
            LogUtils.debug("AppStore.MonthlyRecommendSubjectOneBinder", "BaseAppInfo is null");
            rootLayout.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setText(context.getString(R.string.recommend_empty_subject));
            return;
        }
        rootLayout.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        titleView.setText(info.getTitleO());
        // The first app's own one-line text wins; the topic's second title is the fallback when it
        // is empty.
        if (!TextUtils.isEmpty(list.get(0).getOneWords())) {
            oneWordsView.setText(list.get(0).getOneWords());
        } else {
            oneWordsView.setText(info.getTitleI());
        }

        final String background = info.getBackground();
        // The background tag holds the URL of the last image that loaded successfully, so
        // rebinding with the same URL skips the reload; it is set only in onSuccess, so a failed
        // load is retried on the next bind.
        if (backgroundView != null && !TextUtils.isEmpty(background)
                && !background.equals(backgroundView.getTag(R.id.background_tag_id))) {
            backgroundView.setImageRequestListener(new ImageRequestListener() {

                @Override
                public void onSuccess(Object o, Object req) {
                    backgroundView.setTag(R.id.background_tag_id, background);
                }
            });
            backgroundView.loadImage(background);
        }
        appInfo = list.get(0);
        // The page id is stored on the app info that a click later posts in AppEntry.
        appInfo.setPageId(pageId);
        // The check mark reflects the stored flag, so a recycled view shows any state toggled
        // earlier on this app info object.
        if (appInfo.isPackageChecked()) {
            checkView.setBackgroundResource(R.drawable.vigour_list_select_checked);
        } else {
            checkView.setBackgroundResource(R.drawable.vigour_list_select_normal);
        }
        if (iconView != null) {
            iconView.loadImage(appInfo.getAppGifIconUrl(), appInfo.getAppIconUrl());
        }
        appTitleView.setText(appInfo.getAppTitle());
        appTitleView
                .setTextColor(ContextCompat.getColor(AppStoreApplication.getContext(), R.color.white_bg));
    }

    @Override
    protected void bindData(Object data) {
        super.bindData(data);
        // Other data types are ignored and the previous content stays on screen.
        if (!(data instanceof MonthlyRecommendInfo)) {
            return;
        }
        info = (MonthlyRecommendInfo) data;
        updateViews();
    }

    @Override
    protected void initViews(View root) {
        titleView = root.findViewById(R.id.single_subject_title);
        oneWordsView = root.findViewById(R.id.one_words);
        iconView = root.findViewById(R.id.app_logo);
        checkView = root.findViewById(R.id.check);
        appTitleView = root.findViewById(R.id.app_name);
        emptyView = root.findViewById(R.id.single_subject_empty_tv);
        rootLayout = root.findViewById(R.id.single_app_layout);
        backgroundView = root.findViewById(R.id.background_img);
        rootLayout.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // The event reads the state back from appInfo after it is set, so it carries the value
        // just toggled.
        boolean checked = !appInfo.isPackageChecked();
        appInfo.setPackageChecked(checked);
        checkView.setBackgroundResource(
                checked ? R.drawable.vigour_list_select_checked : R.drawable.vigour_list_select_normal);
        EventBus.getDefault().post(new AppEntry(appInfo.getAppPkgName(), appInfo, appInfo.isPackageChecked()));
    }
}
