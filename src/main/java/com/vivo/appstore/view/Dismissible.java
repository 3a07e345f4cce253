/*
 * Declares a single dismiss() method for objects that can be closed.
 */
package com.vivo.appstore.view;

public interface Dismissible {

    void dismiss();
}
