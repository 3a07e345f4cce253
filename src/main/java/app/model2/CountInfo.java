/*
 * Mutable holder for a single public count.
 */
package app.model2;

public class CountInfo {
    public int count;
    public CountInfo(int count) {
        this.count = count;
    }
}
