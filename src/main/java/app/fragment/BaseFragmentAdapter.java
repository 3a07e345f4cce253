/*
 * Manages fragments in one container by index, caching them in a SparseArray and batching adds and
 * removes into one pending FragmentTransaction. instantiateItem, destroyItem and setPrimaryItem
 * open that transaction lazily, and nothing reaches the FragmentManager until commitTransaction
 * commits it and runs pending transactions. setPrimaryItem marks the primary fragment by toggling
 * menu visibility and the user-visible hint. Subclasses supply fragment creation, data handling
 * and release.
 */
package app.fragment;

import android.util.SparseArray;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.callback5.StatusListener;

import com.vivo.appstore.utils.AppLog;

import java.util.List;

public abstract class BaseFragmentAdapter<T> {
    private final FragmentManager fragmentManager;
    /**
     * Shared pending transaction, null when nothing is queued.
     */
    private FragmentTransaction transaction = null;
    private SparseArray<Fragment> fragmentCache = new SparseArray<>();
    private Fragment currentFragment = null;
    private int containerId;
    protected StatusListener listener;

    public BaseFragmentAdapter(FragmentManager manager, int id) {
        fragmentManager = manager;
        containerId = id;
    }

    public void destroyAllFragments() {
        // Reads every stored key. Slots cleared by destroyItem stay in the cache as null, so
        // size() does not shrink after a destroy.
        for (int i = 0; i < fragmentCache.size(); ++i) {
            Fragment fragment = fragmentCache.valueAt(i);
            if (fragment != null) {
                destroyItem(fragmentCache.keyAt(i), fragment);
            }
        }
    }
    /**
     * The slot is set to null rather than removed, so the index stays in the cache.
     * releaseFragment lets the subclass drop its references, and clearing currentFragment keeps
     * setPrimaryItem from toggling a removed fragment.
     */
    public void destroyItem(int index, Fragment fragment) {
        if (transaction == null) {
            transaction = fragmentManager.beginTransaction();
        }

        fragmentCache.put(index, null);
        transaction.remove(fragment);
        releaseFragment(fragment);

        if (fragment == currentFragment) {
            currentFragment = null;
        }
    }

    /**
     * commitAllowingStateLoss lets the commit run after state is saved. The field is cleared right
     * after the commit, before pending transactions execute, and any exception is logged rather
     * than rethrown.
     */
    public void commitTransaction() {
        try {
            if (transaction != null) {
                transaction.commitAllowingStateLoss();
                transaction = null;
                fragmentManager.executePendingTransactions();
            }
        } catch (Exception e) {
            AppLog.logError("BaseFragmentAdapter", "finishUpdate>Exception: " + e.getMessage());
        }
    }
    /**
     * Returns the cached fragment when one exists. A null slot left by destroyItem counts as
     * missing, so a new fragment is created and queued for adding, starting hidden until
     * setPrimaryItem shows it.
     */
    public Fragment instantiateItem(int index) {
        if (fragmentCache.indexOfKey(index) >= 0) {
            Fragment fragment = fragmentCache.get(index);
            if (fragment != null) {
                return fragment;
            }
        }

        if (transaction == null) {
            transaction = fragmentManager.beginTransaction();
        }

        Fragment fragment = createFragment(index);
        fragment.setMenuVisibility(false);
        fragment.setUserVisibleHint(false);
        fragmentCache.put(index, fragment);
        transaction.add(containerId, fragment);
        return fragment;
    }


    public void setListener(StatusListener listener) {
        this.listener = listener;
    }

    /**
     * Does nothing when the fragment is already current; otherwise it hides the previous primary
     * fragment and shows the new one.
     */
    public void setPrimaryItem(int position, Fragment fragment) {
        if (fragment != currentFragment) {
            if (currentFragment != null) {
                currentFragment.setMenuVisibility(false);
                currentFragment.setUserVisibleHint(false);
                if (transaction == null) {
                    transaction = fragmentManager.beginTransaction();
                }
            }

            fragment.setMenuVisibility(true);
            fragment.setUserVisibleHint(true);

            if (transaction == null) {
                transaction = fragmentManager.beginTransaction();
            }

            currentFragment = fragment;
        }
    }

    protected abstract void releaseFragment(Fragment fragment);

    public void clearListener() {
        this.listener = null;
    }

    public abstract void clearData();
    public abstract int getCount();
    public abstract Fragment createFragment(int index);
    public abstract void setData(List<T> data);
}
