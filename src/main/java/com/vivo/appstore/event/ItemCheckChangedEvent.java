package com.vivo.appstore.event;

/**
 * Posted on the EventBus when a row of the must-have apps list is checked or unchecked; the page
 * recounts the checked rows when it arrives. It carries nothing: the check flag lives on the row's
 * app info.
 */
public class ItemCheckChangedEvent {
}
