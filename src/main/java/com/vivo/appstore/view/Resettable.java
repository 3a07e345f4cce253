/*
 * Declares one no-argument reset() method for implementers to provide.
 */
package com.vivo.appstore.view;

public interface Resettable {

    void reset();
}
