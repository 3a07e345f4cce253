/*
 * Specializes CategoryAppsBaseEntity to HistoryTopicItem elements without adding any members.
 */
package com.vivo.appstore.model.data;

public class HistoryToppicEntityLink extends CategoryAppsBaseEntity<HistoryTopicItem> {
}
