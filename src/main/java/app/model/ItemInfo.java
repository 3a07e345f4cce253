/*
 * Read-only view of an item's type, version code and app name.
 */
package app.model;

public interface ItemInfo {
    int getItemType();

    int getVersionCode();

    String getAppName();
}
