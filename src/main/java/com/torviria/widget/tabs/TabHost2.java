/*
 * Empty marker interface with an empty nested callback interface.
 */
package com.torviria.widget.tabs;

public interface TabHost2 {

    interface TabHostCallback {


    }
}
