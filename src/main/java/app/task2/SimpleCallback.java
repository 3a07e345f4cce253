/*
 * Final subclass of FoldNotify that adds no members and inherits all behavior.
 */
package app.task2;

public final class SimpleCallback extends FoldNotify {
}
