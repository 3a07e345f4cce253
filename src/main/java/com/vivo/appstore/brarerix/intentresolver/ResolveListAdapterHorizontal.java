/*
 * Same resolver list as ResolveListAdapter but with a horizontal item layout; binding, selection
 * and listeners all come from the base adapter.
 */
package com.vivo.appstore.brarerix.intentresolver;

import android.content.Context;

import com.vivo.appstore.R;

import java.util.List;

import app.chooser.ResolverTargetInfo;

import app.solvato.ExposeListener;

public class ResolveListAdapterHorizontal extends ResolveListAdapter {

    public ResolveListAdapterHorizontal(Context context, List<ResolverTargetInfo> items, ExposeListener listener) {
        super(context, items, listener);
    }

    @Override
    protected int getLayoutResId() {
        // This layout must provide the title and icon ids the holder looks up; subtitle group and
        // badge are checked for null.
        return R.layout.item_resolver_activity_horizontal;
    }
}
