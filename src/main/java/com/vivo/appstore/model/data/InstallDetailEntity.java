/*
 * Final record list of RecordPackEntity items; it adds nothing to RecordList.
 */
package com.vivo.appstore.model.data;

public final class InstallDetailEntity extends RecordList<RecordPackEntity> {
}
