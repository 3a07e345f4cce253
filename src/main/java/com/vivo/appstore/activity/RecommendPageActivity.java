/*
 * Hosts a RecommendContentFragment built from the Uri in the "uri" extra, and hands page-visit
 * reporting to that fragment. onCreate sets the layout, reads the Uri and only then creates the
 * fragment, because the fragment is constructed with that Uri and the title bar. Until the
 * fragment exists, the event id is null and the visit record is a new empty one.
 */
package com.vivo.appstore.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.vivo.appstore.R;
import com.vivo.appstore.fragment.home.RecommendContentFragment;
import com.vivo.appstore.utils.WindowUtil;

import app.pagevisit.PageVisitManager;
import app.pagevisit.PageVisitRecord;

public class RecommendPageActivity extends BaseModuleActivity {
    private Uri uri;
    private RecommendContentFragment contentFragment;

    private void initFragment() {
        contentFragment = new RecommendContentFragment(uri, getTitleBar());
        getSupportFragmentManager().beginTransaction()
                .replace(2131297467, contentFragment)
                .commit();
        // The fragment's visit record is filled from the launching intent before PageVisitManager
        // enters the page.
        fillPageVisitInfo(getIntent(), contentFragment.getPageVisitRecord());
        PageVisitManager.getInstance().enterPage(contentFragment);
    }

    private void readIntentUri() {
        Intent intent = getIntent();
        if (intent != null) {
            uri = intent.getParcelableExtra("uri");
        }
    }

    @Override
    public void initWindowStyle() {
        WindowUtil.setDefaultBarColors(this);
    }

    @Override
    public String getPageVisitEventId() {
        if (contentFragment != null) {
            return contentFragment.getPageVisitEventId();
        }
        return null;
    }

    @Override
    public PageVisitRecord getPageVisitRecord() {
        if (contentFragment != null) {
            return contentFragment.getPageVisitRecord();
        } else return new PageVisitRecord();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recommend_page_layout);
        readIntentUri();
        initFragment();
    }

    /**
     * Returns null for a null context. A null uri is still stored as the extra.
     */
    public static Intent buildIntent(Context context, Uri uri) {
        if (context == null) {
            return null;
        }
        Intent intent = new Intent(context, RecommendPageActivity.class);
        intent.putExtra("uri", uri);
        return intent;
    }
}
