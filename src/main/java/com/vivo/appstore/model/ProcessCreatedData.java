/*
 * Holds a fixed process creation time and a changeable report flag, with value equality and
 * hashing over both fields.
 */
package com.vivo.appstore.model;

public final class ProcessCreatedData {
    private final long  createTime;
    private boolean     isReportStart;

    /**
     * descBoolean becomes the initial report flag.
     */
    public ProcessCreatedData(long createTime, boolean descBoolean) {
        this.createTime = createTime;
        this.isReportStart = descBoolean;
    }

    public final long getCreateTime() {
        return createTime;
    }

    public final boolean isReportStart() {
        return isReportStart;
    }

    /**
     * Changing the flag changes equals and hashCode, so an instance must not be mutated while it
     * is stored as a hash key.
     */
    public final void setReportStart(boolean reportStart) {
        this.isReportStart = reportStart;
    }

    public boolean equals(final Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof ProcessCreatedData)) {
            return false;
        } else {
            ProcessCreatedData that = (ProcessCreatedData)other;
            if (this.createTime != that.createTime) {
                return false;
            } else {
                return this.isReportStart == that.isReportStart;
            }
        }
    }

    /**
     * Combines the time hash and the flag on a base of 31. For example, createTime 5 with the flag
     * set gives 5 * 31 + 1 = 156, and 155 when it is clear.
     */
    public int hashCode() {
        int timeHash = Long.hashCode(this.createTime);
        int reportFlag = this.isReportStart ? 1 : 0;
        return (timeHash * 31 + reportFlag);
    }

    public String toString() {
        return "ProcessCreatedData(createTime=" + this.createTime +
                ", isReportStart=" + this.isReportStart + ')';
    }
}
