/*
 * Search result page of SearchAppResultInfo records that also carries a text string for the
 * caller's input box.
 */
package com.vivo.appstore.model.data;

public class AppSearchBaseEntity extends CategoryAppsBaseEntity<SearchAppResultInfo> {

    private String mSearchTextStr; //返回给上层的输入框的string

    public String getSearchTextStr() {
        return mSearchTextStr;
    }

    public void setSearchTextStr(String searchTextStr) {
        mSearchTextStr = searchTextStr;
    }
}
