/*
 * Typed record list whose entries are EntranceItem values, adding nothing else.
 */
package com.vivo.appstore.model.data;

public class EntranceDataEntity extends RecordList<EntranceItem> {

}
