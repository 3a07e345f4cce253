package com.torviria.widget.components.switches;

/**
 * One look of the kit's on/off switch, as component.SwitchFactory picks it for the ROM:
 * {@link NewSwitchImpl} or {@link OldSwitchImpl}.
 */
public interface SwitchImpl {
}
