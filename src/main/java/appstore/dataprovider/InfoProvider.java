/*
 * Supplies an item's type, status and timestamp as plain values.
 */
package appstore.dataprovider;

public interface InfoProvider {

    int getType2();

    int getStatus();

    long getTimestamp();
}
