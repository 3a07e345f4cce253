package notifydata;

/**
 * The data of an event that raises a notice (a package installed or updated outside the store);
 * AppStoreNotificationManager hands it to the notice type's manager, whose entity implements it.
 */
public interface NoticeEventData {
}
