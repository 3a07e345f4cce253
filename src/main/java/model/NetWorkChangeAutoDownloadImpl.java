package model;

import com.vivo.appstore.event.ItemCheckChangedEvent;

/**
 * The check-changed event under the name the must-have app row posts it by
 * (NecessaryAppItemView.onClick); the EventBus hands it to the page's ItemCheckChangedEvent
 * subscriber, as events reach the subscribers of their super types.
 */
public class NetWorkChangeAutoDownloadImpl extends ItemCheckChangedEvent {
}
