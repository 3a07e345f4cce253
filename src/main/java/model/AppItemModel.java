/*
 * Wraps a BaseAppInfo as a list item that always reports item type 106, alongside a mutable flag.
 */
package model;

import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.model.data.ItemTyped;

/**
 * 持有应用信息的列表项
 */
public class AppItemModel implements ItemTyped {

    public BaseAppInfo appInfo;

    public boolean flagged;



    @Override
    public int getItemType() {
        return 106;
    }
}
