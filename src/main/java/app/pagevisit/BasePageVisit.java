/*
 * Base page visit that creates its visit record on first request and returns that same record
 * afterwards; its visit id is null.
 */
package app.pagevisit;

public abstract class BasePageVisit implements PageVisit {
    private PageVisitRecord pageVisitRecord;

    @Override
    public String getPageVisitId() {
        return null;
    }

    @Override
    public PageVisitRecord getPageVisitRecord() {
        if (pageVisitRecord == null) {
            pageVisitRecord = new PageVisitRecord();
        }
        return pageVisitRecord;
    }
}
