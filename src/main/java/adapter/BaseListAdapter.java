/*
 * Base for list adapters that keeps rows in a list the subclass reads in getView. Callers replace
 * the whole list through setData, which notifies the view. isSameData lets callers skip an update
 * when the new rows match the current ones.
 */
package adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import com.vivo.appstore.utils.GeneralUtils;
import com.vivo.appstore.utils.ShaUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器：基类
 *
 * @param <T> 泛型
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {
    // 上下文
    protected Context context;
    // 数据集合
    protected List<T> items = new ArrayList<>();

    /**
     * 构造器
     *
     * @param context 上下文
     */
    public BaseListAdapter(Context context) {
        this.context = context;
    }

    /**
     * 获得数据集合
     *
     * @return 数据集合
     */
    public List<T> getItems() {
        return items;
    }

    /**
     * 判断更新的是否是相同的数据
     *
     * @param newData 新数据
     * @return true:相同
     */
    public boolean isSameData(List<T> newData) {
        // Returns false when either list is null or empty, or the sizes differ; otherwise compares
        // SHA-256 hashes of the two lists' toString output, so sameness depends on the element
        // type's toString (two lists printing "[a, b]" count as equal).
        return !GeneralUtils.isEmptyList(newData) && !GeneralUtils.isEmptyList(items) && items.size() == newData.size() && (
                ShaUtil.sha256(newData.toString()).equals(ShaUtil.sha256(items.toString())));
    }

    /**
     * 更新数据
     *
     * @param data 数据
     */
    public void setData(List<T> data) {
        // Clears before copying, so a null or empty argument leaves the adapter empty, and the
        // view is still notified.
        items.clear();
        if (!GeneralUtils.isEmptyList(data)) {
            items.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position, so it changes when rows shift.
        return position;
    }
}
