/*
 * Caps the shown rows at eight: getItemCount returns the smaller of the loaded count and
 * MAX_SHOW_SIZE, so 12 loaded gives 8.
 */
package com.vivo.appstore.adapter;

public class DetailRecommendAppAdapter extends NormalRVAdapter {
    private static final int MAX_SHOW_SIZE = 8;

    protected DetailRecommendAppAdapter() {
        super(null);
    }

    @Override
    public int getItemCount() {
        return Math.min(super.getItemCount(), MAX_SHOW_SIZE);
    }
}
