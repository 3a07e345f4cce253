/*
 * Hosts AppListFragment as a full-screen list page: it reads the transmit entity from the intent,
 * substituting an "AppListInvalid" entity when none is present, then installs the fragment and
 * records page entry. The page-visit id and record are delegated to the fragment.
 */
package com.vivo.appstore.applist;

import android.os.Bundle;

import app.pagevisit.PageVisitManager;
import app.pagevisit.PageVisitRecord;

import com.vivo.appstore.R;
import com.vivo.appstore.activity.BaseModuleActivity;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.StatusBarUtils;

/**
 * 通用应用列表页面
 */
public class CommonAppListActivity extends BaseModuleActivity {
    private AppListFragment listFragment;
    private AppListTransmitEntity transmitEntity;
    private String tag = "AppList$Activity$";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initFragment replaces the app_list_fragment container, and
        // the extras must be read first because the fragment is built from the entity.
        setContentView(R.layout.activity_common_app_list);
        initExtraData();
        initFragment();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Returning to the page retries the request only if the earlier network load did not
        // succeed.
        if (!listFragment.isNetLoadSuccess) {
            listFragment.requestData();
        }
    }

    private void initFragment() {
        this.listFragment = new AppListFragment(this.transmitEntity, getTitleBar());
        getSupportFragmentManager().beginTransaction().replace(R.id.app_list_fragment, this.listFragment).commit();
        // Intent data is copied into the fragment's page-visit record before page entry is
        // reported.
        fillPageVisitInfo(getIntent(), this.listFragment.getPageVisitRecord());
        PageVisitManager.getInstance().enterPage(this.listFragment);
    }


    private void initExtraData() {
        Bundle extras = getIntent().getExtras();
        this.transmitEntity = extras != null ? (AppListTransmitEntity) extras.getSerializable("transmit_entity") : null;
        if (transmitEntity == null) {
            AppLog.logError(this.tag, "initExtraData: mTransmitEntity is null");
            this.transmitEntity = new AppListTransmitEntity("AppListInvalid");
        }

    }

    @Override
    public void initWindowStyle() {
        StatusBarUtils.applyDefaultBarColors(this);
    }

    @Override
    public String getPageVisitEventId() {
        return this.listFragment != null ? this.listFragment.getPageVisitEventId() : null;
    }

    @Override
    public PageVisitRecord getPageVisitRecord() {
        // Before the fragment exists, a fresh empty record is returned rather than null.
        return this.listFragment != null ? this.listFragment.getPageVisitRecord() : new PageVisitRecord();
    }
}
