/*
 * Page visit with a parent page, which the manager follows to the root page.
 */
package app.pagevisit;

public interface NestedPageVisit extends PageVisit {
    PageVisit getParentPage();
}
