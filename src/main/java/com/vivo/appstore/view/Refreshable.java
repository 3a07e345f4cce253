/*
 * Declares one no-argument method, refresh2(), for implementers to provide.
 */
package com.vivo.appstore.view;

public interface Refreshable {

    void refresh2();
}
