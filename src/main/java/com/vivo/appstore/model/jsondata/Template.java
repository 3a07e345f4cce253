/*
 * Pairs a long lvUpdateTime value with a list of CardTemp entries.
 */
package com.vivo.appstore.model.jsondata;

import java.util.List;

public class Template {
    public long lvUpdateTime;
    public List<CardTemp> tempList;
}
