/*
 * Plain mutable status record with public, unvalidated fields.
 */
package app.model2;

public class StatusInfo {
    public int code;
    public String message;
    public String detail;
    public boolean success;
}
