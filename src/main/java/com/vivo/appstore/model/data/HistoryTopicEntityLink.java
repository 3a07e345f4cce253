/*
 * CategoryAppsBaseEntity specialised to ReportInfo; it adds no members.
 */
package com.vivo.appstore.model.data;

public class HistoryTopicEntityLink extends CategoryAppsBaseEntity<ReportInfo> {

}
