/*
 * Functional test on an item, returning true when it matches.
 */
package app.view.indent;

/**
 *  条件判断接口
 */
@FunctionalInterface
public interface ItemPredicate<T> {
    boolean test(T t);
}
