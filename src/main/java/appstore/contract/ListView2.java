/*
 * Generic paging presenter for lists: shows items of type T with a load-more view type and accepts
 * string and object parameter maps.
 */
package appstore.contract;

import java.util.Map;

import app.install.guide.PagingPresenter;

/**
 * Description: 通用列表接口
 *
 */
public interface ListView2<T> extends PagingPresenter {

    void showItems(int loadMoreViewType, T items);

    void setStringParams(Map<String, String> params);

    void setObjectParams(Map<String, Object> params);
}
