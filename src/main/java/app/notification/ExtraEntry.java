/*
 * Plain holder of five public, mutable values, stored by the constructor exactly as given, with no
 * validation or defaults.
 */
package app.notification;

public class ExtraEntry {
    public int kind;
    public String label;
    public int count;
    public int order;
    public String value;

    public ExtraEntry(int kind, String label, int count, int order, String value) {
        this.kind = kind;
        this.label = label;
        this.count = count;
        this.order = order;
        this.value = value;
    }
}
