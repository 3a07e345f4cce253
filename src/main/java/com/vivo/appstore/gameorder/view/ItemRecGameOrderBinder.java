/*
 * A reservation row for the recommended list that uses the base binding and click behaviour
 * unchanged.
 */
package com.vivo.appstore.gameorder.view;

import android.view.ViewGroup;

public class ItemRecGameOrderBinder extends GameOrderItemBaseBinder {

    public ItemRecGameOrderBinder(ViewGroup parent, int layoutId) {
        super(parent, layoutId);
    }
}
