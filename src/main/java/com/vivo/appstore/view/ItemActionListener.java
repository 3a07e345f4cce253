/*
 * Callback receiving an item action as an integer type code.
 */
package com.vivo.appstore.view;

public interface ItemActionListener {
    void onItemAction(int actionType);
}
