/*
 * Declares three plain enum constants, with no fields or methods attached.
 */
package com.vivo.appstore.view.bubble;

public enum BubbleDialog$Auto {
    AROUND,
    UP_AND_DOWN,
    LEFT_AND_RIGHT;
}
