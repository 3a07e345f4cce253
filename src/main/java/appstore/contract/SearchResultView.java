/*
 * Search result view: set and remove a SearchInfo listener, show paged app results with an int
 * load-more value, and show a single AppSearchBaseEntity.
 */
package appstore.contract;

import com.vivo.appstore.model.data.AppSearchBaseEntity;
import com.vivo.appstore.model.data.SearchAppResultEntity;

import com.vivo.appstore.search.SearchInfo;
import com.vivo.appstore.view.PresenterView;

/**
 * 搜索结果
 *
 */
public interface SearchResultView extends PresenterView {

    void setSearchListener(SearchInfo searchInfo);

    void removeSearchResultListener(SearchInfo searchInfo);

    void showSearchApps(int loadMoreEnable, SearchAppResultEntity appResultEntity);

    void showAppSearchEntity(AppSearchBaseEntity baseEntity);
}
