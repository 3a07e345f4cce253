/*
 * Search detail view that inherits SearchView's updateSearch and refreshSearch and adds nothing.
 */
package appstore.contract;

public interface SearchDetailView extends SearchView {
}
