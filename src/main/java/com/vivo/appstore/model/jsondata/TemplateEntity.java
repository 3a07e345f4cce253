/*
 * Wraps a Template with a result flag, a message, a page number and maxPage.
 */
package com.vivo.appstore.model.jsondata;

public class TemplateEntity {
    public boolean result;
    public String msg;
    public Template value;
    public int maxPage;
    public int pageNo;
}
