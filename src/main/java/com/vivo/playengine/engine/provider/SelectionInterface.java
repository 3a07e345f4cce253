package com.vivo.playengine.engine.provider;

/**
 * Supplies the selection of a query that was started without one.
 */
public interface SelectionInterface {
    String initSelection();
}
