/*
 * Keeps the expanded flag and an expanded-component id hint for a view that implements
 * ExpandableWidget. It saves and restores both through a Bundle under the keys expanded and
 * expandedComponentIdHint. When restored state says expanded, a CoordinatorLayout parent is told
 * that the view changed so its dependent views can react.
 */
package ui.expand;

import android.os.Bundle;
import android.view.View;
import android.view.ViewParent;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.expandable.ExpandableWidget;

public final class ExpandableHelper {
  private boolean expanded = false;
  @IdRes
  private int expandedComponentIdHint = 0;
  @NonNull
  private final View view;

  public ExpandableHelper(ExpandableWidget view) {
    // The cast requires the widget to be a View; any other ExpandableWidget implementation throws
    // ClassCastException here.
    this.view = (View) view;
  }

  /**
   * Only a direct CoordinatorLayout parent is notified; any other parent is ignored.
   */
  private void notifyDependents() {
    ViewParent parent = view.getParent();
    if (parent instanceof CoordinatorLayout) {
      ((CoordinatorLayout) parent).dispatchDependentViewsChanged(view);
    }
  }

  @IdRes
  public int getExpandedComponentIdHint() {
    return expandedComponentIdHint;
  }

  public boolean isExpanded() {
    return expanded;
  }

  /**
   * Missing keys default to not expanded and a hint of 0.
   */
  public void restoreState(@NonNull Bundle savedState) {
    expanded = savedState.getBoolean("expanded", false);
    expandedComponentIdHint = savedState.getInt("expandedComponentIdHint", 0);
    if (expanded) {
      notifyDependents();
    }
  }

  @NonNull
  public Bundle saveState() {
    Bundle state = new Bundle();
    state.putBoolean("expanded", expanded);
    state.putInt("expandedComponentIdHint", expandedComponentIdHint);
    return state;
  }

  public void setExpandedComponentIdHint(@IdRes int expandedComponentIdHint) {
    this.expandedComponentIdHint = expandedComponentIdHint;
  }
}
