/*
 * Binds an app row used for recommendations and search results, on top of BaseAppListBinder, which
 * holds the icon, title, download button and appInfo fields. bindData accepts either a BaseAppInfo
 * or a SearchAppResultInfo that wraps one, stamps the app with pageId, and fills in size and
 * rating. It then decides how to show the search factor info: as an official or a plain operation
 * tag, and with factor copy shown in its own icon row, in place of the category, or not at all.
 * Each branch sets the visibility of every view it touches, so a rebind never keeps a tag or
 * factor row from the previous app.
 */
package com.vivo.appstore.viewbinder;

import com.vivo.appstore.utils.CommonInfoUtil;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.appstore.R;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.model.data.SearchAppResultInfo;
import com.vivo.appstore.model.jsondata.FactorInfoEntity;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.InfoFormatUtils;
import com.vivo.appstore.utils.SearchUtils;

public class RecommendAppListBinder extends BaseAppListBinder {
    private static final String TAG = "AppStore.RecommendAppListBinder";

    private TextView categoryView;
    private TextView sizeView;
    private TextView rateView;
    private RelativeLayout contentLayout;
    private FrameLayout officialTagLayout;//官方
    private TextView officialTagView;
    private TextView operationTagView;
    private LinearLayout factorLayout;
    private ImageView factorIcon;
    private TextView factorCopyView;

    public RecommendAppListBinder(ViewGroup parent, int instanceId) {
        super(parent, instanceId);
    }

    /**
     * A factor type of 1 selects drawable 2131231009 for the icon; any other type selects
     * 2131231007. The category is hidden because the factor row takes its place.
     */
    private void showFactorCopy(FactorInfoEntity factorInfoEntity) {
        categoryView.setVisibility(View.GONE);
        factorLayout.setVisibility(View.VISIBLE);
        factorCopyView.setText(factorInfoEntity.getFactorsCopywrite());
        factorIcon.setBackgroundResource(1 == factorInfoEntity.getFactorsType()
                ? 2131231009 : 2131231007);
    }

    private void bindOperationTag(FactorInfoEntity factorInfoEntity) {
        // A tagOfficial of 1 puts the tag text in the official layout. Any other value puts it in
        // the plain operation tag. In both cases the other view is hidden.
        if (1 == factorInfoEntity.getTagOfficial()) {
            officialTagLayout.setVisibility(View.VISIBLE);
            operationTagView.setVisibility(View.GONE);
            officialTagView.setText(factorInfoEntity.getOperationTag());
        } else {
            officialTagLayout.setVisibility(View.GONE);
            operationTagView.setVisibility(View.VISIBLE);
            operationTagView.setText(factorInfoEntity.getOperationTag());
        }
    }

    /**
     * 在分类位置展示因子文案
     */
    private void showCategoryWithFactor(FactorInfoEntity factorInfoEntity) {
        // Hides the separate factor row so that the copy appears only once.
        factorLayout.setVisibility(View.GONE);
        categoryView.setVisibility(View.VISIBLE);
        categoryView.setText(factorInfoEntity.getFactorsCopywrite());
    }


    @Override
    protected void resetButtonState() {
        downloadButton.setOpenBtnAnimStatus(false);
    }

    @Override
    protected void applyDownloading(String pkgName) {
        super.applyDownloading(pkgName);
    }

    @Override
    protected void applyStatusChanged(String pkgName, int status) {
        super.applyStatusChanged(pkgName, status);
    }

    @Override
    protected void bindData(Object data) {
        super.bindData(data);
        // Null input, or any other type, returns right after the base bind without touching the
        // views.
        if (data == null || (!(data instanceof BaseAppInfo) && !(data instanceof SearchAppResultInfo))) {
            AppLog.logDebugWithTag(TAG, "data is not baseAppInfo");
            return;
        }
        if (data instanceof BaseAppInfo) {
            appInfo = (BaseAppInfo) data;
        } else {
            SearchAppResultInfo res = (SearchAppResultInfo) data;
            appInfo = res.getAppInfo();
        }
        // The pageId is stored on the unwrapped app before any view is filled.
        appInfo.setPageId(pageId);
        sizeView.setText(CommonInfoUtil.getTotalSizeText(getItemView().getContext(), appInfo));
        rateView.setText(InfoFormatUtils.formatOneDecimal(appInfo.getAppRate()));
        FactorInfoEntity factorInfoEntity = appInfo.getSearchFactorsInfo();
        //有运营标时
        if (null != factorInfoEntity && !TextUtils.isEmpty(factorInfoEntity.getOperationTag())) {
            bindOperationTag(factorInfoEntity);
        } else {
            officialTagLayout.setVisibility(View.GONE);
            operationTagView.setVisibility(View.GONE);
        }
        // Show type seven with non-empty copy shows the factor row. Show type eight with non-empty
        // copy puts the copy into the category text. Every other case shows the app's own
        // category, including a null factor entity or empty copy.
        if (null != factorInfoEntity && SearchUtils.isShowTypeSeven(appInfo) && !TextUtils.isEmpty(factorInfoEntity.getFactorsCopywrite())) {
            showFactorCopy(factorInfoEntity);
        } else if (null != factorInfoEntity && SearchUtils.isShowTypeEight(appInfo) && !TextUtils.isEmpty(factorInfoEntity.getFactorsCopywrite())) {
            showCategoryWithFactor(factorInfoEntity);
        } else {
            //正常模式
            factorLayout.setVisibility(View.GONE);
            categoryView.setVisibility(View.VISIBLE);
            categoryView.setText(appInfo.getAppCategory());
        }
    }

    @Override
    protected void initViews(View itemView) {
        iconView = findViewById(R.id.app_icon_image);
        titleView = findViewById(R.id.app_name);
        categoryView = findViewById(R.id.app_category);
        sizeView = findViewById(R.id.app_size);
        rateView = findViewById(R.id.app_rate);
        downloadButton = findViewById(R.id.download_button);
        contentLayout = findViewById(R.id.relativelayout);
        officialTagLayout = findViewById(R.id.official_tag_layout);
        officialTagView = findViewById(R.id.official_tag);
        operationTagView = findViewById(R.id.operation_tag);
        factorLayout = findViewById(R.id.factor_ll);
        factorIcon = findViewById(R.id.factor_icon);
        factorCopyView = findViewById(R.id.factor_copy);
        // The cast to a click listener implies this binder inherits click handling, and the whole
        // row routes its clicks there.
        itemView.setOnClickListener(this);
        // The start margin, taken from dimension resource 2131165339, is set only when the layout
        // contains this view. The cast requires that view's layout params to be RelativeLayout
        // params.
        if (contentLayout != null) {
            RelativeLayout.LayoutParams params =
                    (RelativeLayout.LayoutParams) contentLayout.getLayoutParams();
            params.setMarginStart(context.getResources()
                    .getDimensionPixelSize(2131165339));
        }
    }

}
