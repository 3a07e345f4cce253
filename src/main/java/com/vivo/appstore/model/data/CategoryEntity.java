/*
 * List of CategoryInfo records whose text form shows only the count, e.g. " Category num:3".
 */
package com.vivo.appstore.model.data;

public class CategoryEntity extends RecordList<CategoryInfo> {

    @Override
    public String toString() {
        final StringBuilder builder = new StringBuilder(100);
        builder.append(" Category num:")
                .append(recordNum());
        return builder.toString();
    }
}
