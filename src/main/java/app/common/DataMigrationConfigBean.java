/*
 * Value object holding two integer migration settings, set once in the constructor and read only
 * through the getters; PrivacyUtils reads the first as a switch, and a value of 0 skips agreement
 * syncing. It is stored as JSON in a secure setting and read back from it. Equality and hash cover
 * both ints, so two beans built from the same pair are interchangeable, and toString prints both
 * values.
 */
package app.common;

/**
 * data migration config
 **/
public final class DataMigrationConfigBean {
    private int executionDataMigration;
    private int showRedPointClearCache;

    public DataMigrationConfigBean(int executionDataMigration, int showRedPointClearCache) {
        this.executionDataMigration = executionDataMigration;
        this.showRedPointClearCache = showRedPointClearCache;
    }

    public final int getExecutionDataMigration() {
        return executionDataMigration;
    }

    public final int getShowRedPointClearCache() {
        return showRedPointClearCache;
    }

    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }

        if (!(object instanceof DataMigrationConfigBean)) {
            return false;
        }

        DataMigrationConfigBean otherObject = (DataMigrationConfigBean) object;

        // Both fields must match; for example (1,1) equals (1,1) but not (1,0).
        if (this.executionDataMigration == otherObject.executionDataMigration && this.showRedPointClearCache == otherObject.showRedPointClearCache) {
            return true;
        }

        return false;
    }

    public int hashCode() {
        // Uses the same two fields as equals, so equal beans hash alike; for (1,1) the result is
        // 31*1+1 = 32.
        int result = this.executionDataMigration;
        result = 31 * result + this.showRedPointClearCache;
        return result;
    }

    public String toString() {
        return "DataMigrationConfigBean(executionDataMigration=" + executionDataMigration + ", showRedPointClearCache=" + showRedPointClearCache + ")";
    }

}
