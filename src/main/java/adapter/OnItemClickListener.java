package adapter;

import android.view.View;

/**
 * Receives the clicked view together with its position in the list.
 */
public interface OnItemClickListener {
    /**
     * 项被点击
     *
     * @param view     视图
     * @param position 位置
     */
    void onItemClick(View view, int position);
}
