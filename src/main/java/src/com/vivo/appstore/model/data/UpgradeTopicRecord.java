/*
 * A list of BaseAppInfo records with a topic id, name and description.
 */
package com.vivo.appstore.model.data;

public class UpgradeTopicRecord extends RecordList<BaseAppInfo> {
	public String mTopicId;
	public String mTopicName;
	public String mTopicDesc;
}
