/*
 * Extends the normal adapter so that inner rank category rows are told the rank type and scene
 * titles given at construction before each bind.
 */
package com.vivo.appstore.adapter;

import androidx.recyclerview.widget.RecyclerView;

import com.vivo.appstore.model.data.ItemTyped;
import com.vivo.appstore.viewbinder.TopRankCategoryHeadChildInnerBinder;

import java.util.List;

public class TopRankTabAdapter extends NormalRVAdapter {

  private String primaryTitle;
  private String secondaryTitle;

  public TopRankTabAdapter(List<? extends ItemTyped> data, String primaryTitle,
      String secondaryTitle) {
    super(data);
    this.primaryTitle = primaryTitle;
    this.secondaryTitle = secondaryTitle;
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    if (holder instanceof TopRankCategoryHeadChildInnerBinder) {
      TopRankCategoryHeadChildInnerBinder binder = (TopRankCategoryHeadChildInnerBinder) holder;
      // The primary title goes in as the rank type and the secondary title as the scene, before
      // super binds, so both are in place during bind.
      binder.setRankType(primaryTitle);
      binder.setScene(secondaryTitle);
    }
    super.onBindViewHolder(holder, position);
  }
}
