/*
 * Lets a holder expose its ItemActionListener to code needing one.
 */
package com.vivo.appstore.view;

public interface ListenerProvider {
    ItemActionListener getItemActionListener();
}
