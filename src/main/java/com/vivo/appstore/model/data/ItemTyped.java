/*
 * Lets a data object expose an integer item type through one method.
 */
package com.vivo.appstore.model.data;

public interface ItemTyped {

    int getItemType();
}
