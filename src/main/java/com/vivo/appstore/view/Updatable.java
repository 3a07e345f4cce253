/*
 * Declares one no-argument update() method for implementers to provide.
 */
package com.vivo.appstore.view;

public interface Updatable {

    void update();
}
