/*
 * Fragment adapter for category tabs: each tab entry becomes a CategoryContentFragment built with
 * the adapter's source type and tag and connected to the shared listener.
 */
package app.fragment;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.vivo.appstore.category.main.CategoryContentFragment;
import com.vivo.appstore.category.model.CategoryTabData;

import java.util.List;

public class CategoryPagerAdapter extends BaseFragmentAdapter<CategoryTabData> {
    private List<CategoryTabData> tabList;
    private int sourceType;
    private String sourceTag;

    public CategoryPagerAdapter(FragmentManager fm, int id, int type, String tag) {
        super(fm, id);
        sourceType = type;
        sourceTag = tag;
    }

    @Override
    public void clearData() {
        if (tabList != null) {
            tabList.clear();
        }
        destroyAllFragments();
    }

    @Override
    public int getCount() {
        return tabList == null ? 0 : tabList.size();
    }

    /**
     * position indexes tabList directly, so it must be below getCount. The listener is read at
     * creation, so a later setListener does not reach fragments that already exist.
     */
    @Override
    public Fragment createFragment(int position) {
        CategoryContentFragment fragment = CategoryContentFragment.newInstance(
                tabList.get(position), sourceType, sourceTag);
        fragment.setCategoryListener(listener);
        return fragment;
    }

    /**
     * Unhooks the listener so destroyed fragments stop calling back.
     */
    @Override
    protected void releaseFragment(Fragment fragment) {
        if (fragment instanceof CategoryContentFragment) {
            ((CategoryContentFragment) fragment).setCategoryListener(null);
        }
    }

    @Override
    public void setData(List<CategoryTabData> list) {
        if (tabList != null) {
            tabList.clear();
            destroyAllFragments();
        }
        tabList = list;
    }
}
