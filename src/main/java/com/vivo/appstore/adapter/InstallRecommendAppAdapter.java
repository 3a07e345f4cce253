/*
 * Caps the shown rows at four: getItemCount returns the smaller of the loaded count and
 * MAX_SHOW_SIZE, so 3 loaded gives 3.
 */
package com.vivo.appstore.adapter;

public class InstallRecommendAppAdapter extends NormalRVAdapter {
    private static final int MAX_SHOW_SIZE = 4;

    protected InstallRecommendAppAdapter() {
        super(null);
    }

    @Override
    public int getItemCount() {
        return Math.min(super.getItemCount(), MAX_SHOW_SIZE);
    }
}
