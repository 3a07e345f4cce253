package appstore.contract;

import com.vivo.appstore.model.data.SearchRecordEntity;

import com.vivo.appstore.search.SearchInfo;

import app.install.guide.LifecyclePresenter;

/**
 * 搜索历史记录
 *
 */
public interface SearchRecordView extends LifecyclePresenter {

    /**
     * Takes the cached search results (the view's removeSearchResultListener shows them);
     * removeSearchListener takes the hot words (the view's setSearchListener).
     */
    void addSearchListener(SearchInfo searchInfo);

    void removeSearchListener(SearchInfo searchInfo);

    /**
     * 获取搜索记录实体
     */
    SearchRecordEntity getSearchRecord();

    /**
     * 清除搜索记录
     */
    void clearSearchRecord();
}
