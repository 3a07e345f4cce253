package com.torviria.widget.components.switches;

/**
 * The switch look kept for the brand's ROMs below 13 when the caller asks for compatibility.
 */
public class OldSwitchImpl implements SwitchImpl {
}
