/*
 * Item-level view, bound to a DataView presenter, that receives data of type T.
 */
package appstore.contract;

import com.vivo.appstore.view.PresenterView;

public interface ItemDataView<T> extends PresenterView<DataView> {
    void setData(T data);
}
