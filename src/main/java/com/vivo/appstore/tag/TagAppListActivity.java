package com.vivo.appstore.tag;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.vivo.appstore.activity.AppListBaseActivity;
import com.vivo.appstore.loader.CategoryListRequest;
import com.vivo.appstore.model.data.CategoryAppsEntity;
import com.vivo.appstore.model.data.InterceptPierceData;
import com.vivo.appstore.model.jsondata.AppTagEntity;
import com.vivo.appstore.model.list.ListParamsCallback;
import app.net.request.ApiUrls;
import com.vivo.appstore.network.ObserverRegistry;
import com.vivo.appstore.page.PageExposureManager;
import com.vivo.appstore.page.PageParams;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.viewbinder.LoadMoreFootBinder;

import java.util.HashMap;
import java.util.Map;

/**
 * Lists the apps for one tag. The tag id, name and title arrive as intent extras, and the list
 * loads in pages of 10.
 */
public class TagAppListActivity extends AppListBaseActivity<CategoryAppsEntity> {
    private int tagId;
    private String tagName;
    private String tagTitle;
    private String sourceId;
    private String packageName;

    /**
     * Runs on every successful page but builds the footer only once. The null check stops a second
     * load-more footer from being stacked on the list.
     */
    private void setupLoadMore() {
        if (this.loadMoreBinder != null) {
            return;
        }
        // The plain loading footer is removed first, so only one footer is shown at the bottom.
        this.listView.removeFooterView(this.loadingView);
        this.loadMoreBinder = new LoadMoreFootBinder((ViewGroup) getWindow().getDecorView());
        this.loadMoreBinder.bindData(null);
        this.loadMoreBinder.setFooterVisibility(8);
        this.loadMoreBinder.setLoadMoreCallback(this);
        this.listView.addFooterView(this.loadMoreBinder.getRootView());
        this.listView.setOnLoadMoreListener(this.loadMoreBinder);
    }

    /**
     * Returns null when context is null or tagName is empty. Callers must handle that case, as
     * startActivity does.
     */
    public static Intent createIntent(Context context, String tagName, int tagId, String tagTitle, String sourceId, String packageName) {
        if (context == null || TextUtils.isEmpty(tagName)) {
            AppLog.warn("TagAppListActivity", "context or categoryTitle is null");
            return null;
        }
        Intent intent = new Intent(context, TagAppListActivity.class);
        intent.putExtra("tagName", tagName);
        intent.putExtra("tagId", tagId);
        intent.putExtra("tagTitle", tagTitle);
        intent.putExtra("id", sourceId);
        intent.putExtra("package", packageName);
        return intent;
    }

    public static void startActivity(Context context, AppTagEntity.AppTagInfo tagInfo, String sourceId, String packageName) {
        if (context == null || tagInfo == null) {
            AppLog.warn("TagAppListActivity", "context or categoryTitle is null");
        } else {
            startActivity(context, tagInfo.getTagName(), tagInfo.getTagId(), tagInfo.getTitle(), sourceId, packageName);
        }
    }

    public static void startActivity(Context context, String tagName, int tagId, String tagTitle, String sourceId, String packageName) {
        Intent intent = createIntent(context, tagName, tagId, tagTitle, sourceId, packageName);
        if (intent != null) {
            context.startActivity(intent);
        }
    }

    private void setLoadMoreState(int type) {
        if (this.loadMoreBinder != null) {
            this.loadMoreBinder.setLoadState(type);
        }
    }

    @Override
    protected boolean isLoadMoreEnabled() {
        return true;
    }

    @Override
    protected ListParamsCallback<CategoryAppsEntity> createListParams() {
        // The page size of 10 is passed to the request. The tag id goes as a string, so a missing
        // extra is sent as "-1".
        ListParamsCallback<CategoryAppsEntity> tagParams = new CategoryListRequest(this, ApiUrls.TAG_APP_LIST, 10);
        Map<String, String> params = new HashMap();
        params.put("tagId", String.valueOf(this.tagId));
        tagParams.setParams(params);
        return tagParams;
    }

    @Override
    protected void initData() {
        // -1 means the intent had no tagId extra. It is still used as-is in the request and the
        // report parameters.
        this.tagId = getIntent().getIntExtra("tagId", -1);
        this.tagName = getIntent().getStringExtra("tagName");
        this.tagTitle = getIntent().getStringExtra("tagTitle");
        this.sourceId = getIntent().getStringExtra("id");
        this.packageName = getIntent().getStringExtra("package");
        this.interceptPierceData = new InterceptPierceData();
        this.interceptPierceData.addExternalParam("tag_id", this.tagId);
        this.interceptPierceData.addExternalParam("tag_title", this.tagTitle);
        PageParams pageParams = getPageParams();
        pageParams.putParam("id", this.sourceId);
        pageParams.putParam("package", this.packageName);
        pageParams.putParam("tag_id", String.valueOf(this.tagId));
        pageParams.putParam("tag_name", this.tagName);
    }

    @Override
    protected void loadFirstPage() {
        // The header must be set up before startLoad so the title is present when results arrive.
        getPresenter().initHeader(5, this.tagName);
        startLoad();
    }

    @Override
    public void onLoadResult(int dataLoader, CategoryAppsEntity data) {
        // Exposure is reported on every result, including failures, before any branching.
        PageExposureManager.getInstance().onPageLoaded(this);
        if (this.loadMoreBinder != null) {
            this.loadMoreBinder.finishLoading();
        }
        // On failure the activity registers with ObserverRegistry and stays unloaded. The
        // registration is removed once any non-null result arrives.
        if (data == null) {
            ObserverRegistry.getInstance().register(this);
            this.statusView.setLoadType(4);
            setLoadMoreState(2);
            return;
        }
        this.mLoaded = true;
        ObserverRegistry.getInstance().unregister(this);
        // The empty state shows only when nothing is listed yet and this page has no records. An
        // empty later page keeps the rows already shown.
        if (this.adapter.getItemCount() <= 0 && !data.hasRecord()) {
            this.statusView.setLoadType(2);
            return;
        }
        this.statusView.setVisible(8);
        this.listView.setTag(this.tagName);
        if (data.hasRecord()) {
            this.adapter.addData(data.getRecordList());
            setupLoadMore();
        }
        // State 3 is set when the server reports no further page or sends an empty page, so
        // loading does not continue past the end.
        if (!data.hasMorePage() || !data.hasRecord()) {
            setLoadMoreState(3);
        }
    }

    @Override
    protected int getPageId() {
        return 73;
    }
}
