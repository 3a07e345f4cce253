package selection;

/**
 * Told when the check state of a list's rows changes. A row's toggle reports its new state through
 * onSelectChanged; hosts that only track whether anything changed hear it as onItemsChanged.
 */
public interface SelectListener {

    default void onSelectChanged(boolean isSelected) {
        onItemsChanged(true);
    }

    default void onItemsChanged(boolean change) {
    }
}
