/*
 * Callback pair for page entry and for page exit with a type code.
 */
package app.pagevisit;

public interface PageVisitListener {
    void onPageEnter(PageVisit pageVisit);

    void onPageExit(PageVisit pageVisit, int exitType);
}
