/*
 * A record list of TopicRecord blocks carrying one extra boolean flag.
 */
package com.vivo.appstore.model.data;

public class UpgradeNecessaryEntity extends RecordList<TopicRecord> {
    public boolean mIsUpdate;
}
