/*
 * A mutable pair of a support-library fragment and an integer index. Until they are set, these
 * hold null and zero.
 */
package state;

import androidx.fragment.app.Fragment;

public class FragmentHolder {
    private Fragment fragment;
    private int index;

    public Fragment getFragment() {
        return fragment;
    }

    public int getIndex() {
        return index;
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
