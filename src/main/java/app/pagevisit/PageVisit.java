/*
 * Contract for a tracked page: event id, visit id and visit record.
 */
package app.pagevisit;

public interface PageVisit {
    String getPageVisitEventId();

    String getPageVisitId();

    PageVisitRecord getPageVisitRecord();
}
