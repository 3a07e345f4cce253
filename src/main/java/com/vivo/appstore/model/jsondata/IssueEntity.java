/*
 * Plain record of an issue: id, title, place and language code.
 */
package com.vivo.appstore.model.jsondata;

public class IssueEntity {
    public int issueId;
    public String title;
    public int place;
    public String langCode;
}
