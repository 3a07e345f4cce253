/*
 * Hosts a topic list fragment under a title bar; both are built once in onCreate.
 */
package com.vivo.appstore.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.vivo.appstore.R;
import com.vivo.appstore.fragment.home.H5TopicListFragment;
import com.vivo.appstore.utils.StatusBarUtils;

public class AllTopicListActivity extends BaseModuleActivity {
    public static void start(Context context) {
        final Intent intent = new Intent(context, AllTopicListActivity.class);
        context.startActivity(intent);
    }

    private void addTopicFragment() {
        H5TopicListFragment fragment = new H5TopicListFragment(true);
        // The fragment replaces whatever the container already holds, such as one restored with
        // the activity.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_fragment_content, fragment).commit();
    }

    @Override
    public void initWindowStyle() {
        StatusBarUtils.applyDefaultBarColors(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set first so the fragment container exists when addTopicFragment replaces
        // its content.
        setContentView(R.layout.activity_subpages);
        initToolbar();
        addTopicFragment();
    }

    protected void initToolbar() {
        // Uses title style 7 with literal title text rather than a string resource.
        getTitleBar().setTitleStyle(7, "AllTopic");
    }
}
