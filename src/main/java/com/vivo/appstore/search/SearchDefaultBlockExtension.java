/*
 * Subclass of SearchDefaultBlock that forwards the launch arguments; its onInitExtra and onResume
 * overrides only call the parent versions.
 */
package com.vivo.appstore.search;

import android.content.Intent;

import appstore.contract.SearchRecordView;

public class SearchDefaultBlockExtension extends SearchDefaultBlock {
    public SearchDefaultBlockExtension(SearchRecordView searchView, SearchItemClickListener listener,
                                       String launchTag, String launchWord, Intent launchIntent) {
        super(searchView, listener, launchTag, launchWord, launchIntent);
    }

    @Override
    protected void onInitExtra() {
        super.onInitExtra();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
