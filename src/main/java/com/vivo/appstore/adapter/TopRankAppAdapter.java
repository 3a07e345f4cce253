/*
 * Extends the normal adapter so that ranked category list rows receive the current decision factor
 * list before each bind; a select listener is only stored and handed back through its getter.
 */
package com.vivo.appstore.adapter;

import androidx.recyclerview.widget.RecyclerView;

import com.vivo.appstore.model.data.ItemTyped;
import com.vivo.appstore.model.jsondata.DecisionFactorEntity;
import com.vivo.appstore.viewbinder.TopCategoryAppListBinder;

import java.util.List;

import app.clean.ui.TopAppListPage;

public class TopRankAppAdapter extends NormalRVAdapter {
  private TopAppListPage selectListener;
  private List<DecisionFactorEntity> decisionFactors;

  public TopRankAppAdapter(List<? extends ItemTyped> data) {
    super(data);
  }

  public TopAppListPage getSelectListener() {
    return selectListener;
  }

  public void setDecisionFactors(List<DecisionFactorEntity> decisionFactors) {
    this.decisionFactors = decisionFactors;
  }

  public void setSelectListener(TopAppListPage selectListener) {
    this.selectListener = selectListener;
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    if (holder instanceof TopCategoryAppListBinder) {
      TopCategoryAppListBinder binder = (TopCategoryAppListBinder) holder;
      // Set before super binds the row, so the binder has the latest list during bind; a null list
      // is passed through as is.
      binder.setDecisionFactors(decisionFactors);
    }
    super.onBindViewHolder(holder, position);
  }
}
