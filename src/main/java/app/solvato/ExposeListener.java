/*
 * Callbacks for a resolver target item being exposed, hidden or bound, with view-level variants
 * that also receive the item's View.
 */
package app.solvato;

import android.view.View;

import app.chooser.ResolverTargetInfo;

public interface ExposeListener {

    void onItemExposed(ResolverTargetInfo item);

    void onViewExposed(View view, ResolverTargetInfo item);

    void onItemHidden(ResolverTargetInfo item);

    void onViewBound(View view, ResolverTargetInfo item);
}
