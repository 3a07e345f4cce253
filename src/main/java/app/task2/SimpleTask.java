/*
 * Final subclass of BigPicNotify that adds no members and inherits all behavior.
 */
package app.task2;

public final class SimpleTask extends BigPicNotify {
}
