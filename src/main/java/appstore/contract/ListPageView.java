/*
 * List page view bound to a ListView2 presenter of the same item type T, fed items together with a
 * load-more view type.
 */
package appstore.contract;

import com.vivo.appstore.view.PresenterView;

/**
 * 将数据显示在列表界面
 *
 */
public interface ListPageView<T> extends PresenterView<ListView2<T>> {

    void updateItems(int loadMoreViewType, T items);
}
