/*
 * Wraps one committed flag with value equality: two entities are equal exactly when their flags
 * match, and the hash follows the flag. The flag can be changed after construction, so an entity's
 * hash changes with it.
 */
package com.vivo.appstore.model.data;

public final class SearchFaqEntity {

    private boolean isCommitted;

    public SearchFaqEntity(boolean commit) {
        isCommitted = commit;
    }

    public final boolean isCommitted() {
        return this.isCommitted;
    }

    public final void setCommitted(boolean committed) {
        this.isCommitted = committed;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else {
            // instanceof is false for null, so equals(null) returns false.
            if (other instanceof SearchFaqEntity) {
                SearchFaqEntity entity = (SearchFaqEntity) other;
                if (this.isCommitted == entity.isCommitted) {
                    return true;
                }
            }

            return false;
        }
    }

    @Override
    public int hashCode() {
        int result = 0;
        // base is always 0 because result starts at 0, so the hash is 1 when committed and 0
        // otherwise.
        int base = result * 31;
        boolean committed;
        if (this.isCommitted) {
            committed = true;
        } else {
            committed = false;
        }

        result = base + (committed ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Produces, for example, SearchFaqEntity(isCommitted=true).
        sb.append("SearchFaqEntity(isCommitted=").append(isCommitted);
        sb.append(")");
        return sb.toString();
    }
}
