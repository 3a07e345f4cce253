/*
 * Loads one page of apps for a category through the shared list-model flow and hands each
 * response, or null on failure, to onDataLoaded. When the request tag is the organic-category
 * endpoint, the constructor creates a page-load helper that requestData reuses on every page.
 * Through it, packages already exposed on earlier pages are posted back to the server, and the
 * parser records the new ones.
 */
package com.vivo.appstore.model;

import com.vivo.appstore.manager.PageLoadHelper;
import com.vivo.appstore.model.data.AppListEntity;
import com.vivo.appstore.net.ResponseData;
import com.vivo.appstore.net.publishable.CommonAndroidSubscriber;

import app.net.request.ApiUrls;
import app.net.request.NetRequestOptions;

import appstore.contract.ListView2;

import app.parser.CategoryAppListJsonParser;

public class CategoryAppModel extends ListBaseModel<AppListEntity> {
    private int categoryId;
    private boolean organicExpose;
    /**
     * Created only for the organic tag and kept across pages, so exposure lists build up over the
     * model's lifetime; it stays null for other tags.
     */
    private PageLoadHelper exposePackages;

    public CategoryAppModel(ListView2 listView, String url, int categoryId, boolean organicExpose) {
        super(listView, url);
        this.organicExpose = organicExpose;
        this.categoryId = categoryId;
        if (isOrganicCategory()) {
            exposePackages = PageLoadHelper.create().initLists(1);
        }
    }

    @Override
    protected void requestData() {
        CategoryAppListJsonParser parser = new CategoryAppListJsonParser(organicExpose);
        NetRequestOptions.Builder builder = new NetRequestOptions.Builder(tag);
        // Organic requests register the helper as parser listener so newly parsed items are
        // recorded, send both exposure lists from earlier pages, and switch the request method to
        // 1.
        if (isOrganicCategory()) {
            parser.setListener(exposePackages);
            params.put("organicExposePkgs", exposePackages.getItemIdsText());
            params.put("packages", exposePackages.getExposeItemIdsText());
            builder.setRequestMethod(1);
        }
        NetRequestOptions options = builder.setDataParserListener(parser)
                .setParams(params)
                .build();
        // The parser's requestId and the response tag both get the same task code from categoryId,
        // so parsing and response routing use one identifier.
        parser.requestId = options.responseTag = getTaskCode(categoryId);
        ModelDataLoader.<ResponseData<AppListEntity>>fetchRequest(
                options
        ).subscribe(new CommonAndroidSubscriber<ResponseData<AppListEntity>>() {

            @Override
            protected void error(Throwable throwable) {
                // A failed request is reported as null data, so the base model handles it like an
                // empty response.
                onDataLoaded(null);
            }

            @Override
            protected void next(ResponseData<AppListEntity> appListEntityResponseData) {
                onDataLoaded(appListEntityResponseData);
            }

            @Override
            protected void complete() {

            }
        });
    }

    protected boolean isOrganicCategory() {
        return ApiUrls.ORGANIC_CATEGORY_APPS.equals(tag);
    }
}
