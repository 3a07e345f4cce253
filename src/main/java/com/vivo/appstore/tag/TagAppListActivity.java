/*
 * Shows the apps under one tag in a paged list. Callers build the launch intent through
 * createIntent or either startActivity overload, and readIntentParams reads the same extras back
 * into fields, analytics parameters and page-visit parameters. createDataRequest sends tagId to
 * the tag app list API. onDataLoaded handles each page: it switches the loading view on a failed
 * load or an empty first page, and otherwise appends the records and creates the load-more footer
 * on the first page that has records.
 */
package com.vivo.appstore.tag;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.vivo.appstore.activity.AppListBaseActivity;
import app.install.guide.ListPresenter;
import com.vivo.appstore.model.data.AppListEntity;
import com.vivo.appstore.model.data.InterceptPierceData;
import com.vivo.appstore.model.jsondata.AppTagEntity;
import appstore.contract.ListView2;
import app.net.request.ApiUrls;
import app.net.request.NetworkChangeHelper;
import app.pagevisit.PageVisitManager;
import app.pagevisit.PageVisitRecord;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.viewbinder.LoadMoreFootBinder;

import java.util.HashMap;
import java.util.Map;

public class TagAppListActivity extends AppListBaseActivity<AppListEntity> {
    /**
     * Read from the "tagId" extra and set to -1 when that extra is absent; the -1 is still sent as
     * the request parameter.
     */
    private int tagId;
    private String tagName;
    private String tagTitle;
    private String sourceId;
    private String packageName;

    /**
     * Runs after every page with records, but the null check on loadMoreFooter means the footer is
     * built only once. The footer gets this activity as its listener before it is added to the
     * list and registered as the list's load-more listener.
     */
    private void setupLoadMore() {
        if (this.loadMoreFooter != null) {
            return;
        }
        // The placeholder header of the first load is removed; the load-more footer follows the list.
        this.recyclerView.removeHeaderView(this.headerView);
        this.loadMoreFooter = new LoadMoreFootBinder((ViewGroup) getWindow().getDecorView());
        this.loadMoreFooter.bind(null);
        this.loadMoreFooter.setFootVisibility(8);
        this.loadMoreFooter.setListener(this);
        this.recyclerView.addFooterView(this.loadMoreFooter.getItemView());
        this.recyclerView.setOnLoadMoreListener(this.loadMoreFooter);
    }

    /**
     * Returns null after a warning when context is null or tagName is empty, so both startActivity
     * overloads then launch nothing. The keys must match those read in readIntentParams: sourceId
     * travels as "id" and packageName as "package".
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

    /**
     * Does nothing until setupLoadMore has created the footer.
     */
    private void setLoadMoreState(int type) {
        if (this.loadMoreFooter != null) {
            this.loadMoreFooter.updateLoadStatus(type);
        }
    }

    @Override
    protected boolean isLoadMoreEnabled() {
        return true;
    }

    @Override
    protected ListView2<AppListEntity> createDataRequest() {
        // Pages are loaded through a ListPresenter on the tag app list URL, with this activity as
        // its view and the tag id, as a string, as the only parameter.
        ListView2<AppListEntity> tagParams = new ListPresenter<>(this, ApiUrls.TAG_APP_LIST, 10);
        Map<String, String> params = new HashMap();
        params.put("tagId", String.valueOf(this.tagId));
        tagParams.setStringParams(params);
        return tagParams;
    }

    @Override
    protected void readIntentParams() {
        this.tagId = getIntent().getIntExtra("tagId", -1);
        this.tagName = getIntent().getStringExtra("tagName");
        this.tagTitle = getIntent().getStringExtra("tagTitle");
        this.sourceId = getIntent().getStringExtra("id");
        this.packageName = getIntent().getStringExtra("package");
        this.interceptPierceData = new InterceptPierceData();
        // Tag id and title go into interceptPierceData, while the page-visit record gets the
        // source id, package, tag id and tag name.
        this.interceptPierceData.addExternalParam("tag_id", this.tagId);
        this.interceptPierceData.addExternalParam("tag_title", this.tagTitle);
        PageVisitRecord pageParams = getPageVisitRecord();
        pageParams.putExtraParam("id", this.sourceId);
        pageParams.putExtraParam("package", this.packageName);
        pageParams.putExtraParam("tag_id", String.valueOf(this.tagId));
        pageParams.putExtraParam("tag_name", this.tagName);
    }

    @Override
    protected void setupTitle() {
        getTitleBar().setTitleStyle(5, this.tagName);
        initAppList();
    }

    @Override
    public void onDataLoaded(int dataLoader, AppListEntity data) {
        PageVisitManager.getInstance().onPageLoaded(this);
        if (this.loadMoreFooter != null) {
            this.loadMoreFooter.resetRunning();
        }
        // A null page counts as a failed load: the activity registers with NetworkChangeHelper,
        // the loading view is set to type 4 and the footer, if it exists, to state 2.
        if (data == null) {
            NetworkChangeHelper.getInstance().registerListener(this);
            this.loadingView.setLoadType(4);
            setLoadMoreState(2);
            return;
        }
        this.hasLoadedData = true;
        NetworkChangeHelper.getInstance().unregisterListener(this);
        // Only an empty result with nothing shown yet sets the loading view to type 2 and returns.
        // Once items are shown, an empty later page falls through to the footer check below.
        if (this.adapter.getItemCount() <= 0 && !data.hasRecord()) {
            this.loadingView.setLoadType(2);
            return;
        }
        this.loadingView.setVisible(8);
        this.recyclerView.setTag(this.tagName);
        if (data.hasRecord()) {
            this.adapter.addAllItems(data.getRecordList());
            setupLoadMore();
        }
        // Example: a later page with no records, or one whose hasMorePage is false, sets the
        // footer to state 3. A page that has records and more pages leaves the footer state as it
        // is.
        if (!data.hasMorePage() || !data.hasRecord()) {
            setLoadMoreState(3);
        }
    }

    @Override
    protected int getViewType() {
        return 73;
    }
}
