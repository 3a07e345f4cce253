/*
 * Shows monthly recommendation items under a single view type. The first two cards slide up from a
 * third of the screen height the first time each is bound.
 */
package com.vivo.appstore.adapter;

import androidx.recyclerview.widget.RecyclerView;

import com.vivo.appstore.AppStoreApplication;
import com.vivo.appstore.model.data.ItemTyped;
import com.vivo.appstore.utils.InterpolatorHelper;
import com.vivo.appstore.utils.DeviceUtils;

import java.util.List;

public class MonthlyRecommendAdapter extends NormalRVAdapter {
    /**
     * Computed once when the class loads, from the screen height at that moment.
     */
    private static final int translateOffset = DeviceUtils.getScreenHeight(AppStoreApplication.getAppContext()) / 3;
    private boolean firstItemAnimated;
    private boolean secondItemAnimated;

    public MonthlyRecommendAdapter(List<? extends ItemTyped> items) {
        super(items);
    }

    /**
     * Every item uses type 56, whatever its data.
     */
    @Override
    public final int getItemViewType(int position) {
        return 56;
    }

    /**
     * Each flag lets its slide run at most once per adapter; both slides last 600 ms, and the
     * second card's starts 20 ms later.
     */
    private void animateItemEntrance(RecyclerView.ViewHolder holder, int position) {
        if (holder == null) return;
        if (position == 0 && !firstItemAnimated) {
            holder.itemView.setTranslationY(translateOffset);
            holder.itemView.animate()
                    .translationY(0)
                    .setDuration(600)
                    .setInterpolator(InterpolatorHelper.INSTANCE.standardInterpolator())
                    .start();
            firstItemAnimated = true;
            return;
        }
        if (position == 1 && !secondItemAnimated) {
            holder.itemView.setTranslationY(translateOffset);
            holder.itemView.animate()
                    .translationY(0)
                    .setStartDelay(20)
                    .setDuration(600)
                    .setInterpolator(InterpolatorHelper.INSTANCE.standardInterpolator())
                    .start();
            secondItemAnimated = true;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        animateItemEntrance(holder, position);
    }

    /**
     * Ids equal positions, so an id follows the slot rather than the item.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }
}
