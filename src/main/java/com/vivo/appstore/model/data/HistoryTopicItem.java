package com.vivo.appstore.model.data;

/**
 * One entry of the history topic list: a topic banner as the topic list's ReportInfo holds it.
 */
public class HistoryTopicItem extends ReportInfo {
}
