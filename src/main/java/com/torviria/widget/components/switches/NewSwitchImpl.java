package com.torviria.widget.components.switches;

/**
 * The switch look of ROM 13 and later, of small fold screens and of other brands.
 */
public class NewSwitchImpl implements SwitchImpl {
}
