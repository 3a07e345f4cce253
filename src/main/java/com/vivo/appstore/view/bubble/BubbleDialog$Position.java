/*
 * Declares four plain enum constants, with no fields or methods attached.
 */
package com.vivo.appstore.view.bubble;

public enum BubbleDialog$Position {
    LEFT,
    TOP,
    RIGHT,
    BOTTOM;
}
