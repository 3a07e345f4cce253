package com.vivo.appstore.page.tab;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.vivo.appstore.exposure.PageFragment;

import java.util.Map;

import app.clean.ui.CategoryListPage;

/**
 * A category list shown in one tab of a tab page: the category list page loaded from the given
 * category URL (app or game categories), with the tab's parameters as its extras.
 */
public class TabPageFragment extends CategoryListPage implements PageFragment {
    private final Config config = new Config();

    public TabPageFragment(Context context, String url, int taskMode, int pageMode, FragmentManager fragmentManager) {
        super(context, url, taskMode, pageMode, fragmentManager);
    }

    public void putParam(String key, String value) {
        putExtra(key, value);
    }

    public Config getConfig() {
        return config;
    }

    public View createContentView() {
        return createView();
    }

    /** Sets up the list and its loader; the load starts when the tab is shown. */
    public void initPage() {
        initContent();
    }

    /** The tab's settings. */
    public class Config {
        /** Each non-empty parameter becomes an extra of the page. */
        public void setTabParams(Map<String, String> params) {
            if (params == null) {
                return;
            }
            for (Map.Entry<String, String> entry : params.entrySet()) {
                putExtra(entry.getKey(), entry.getValue());
            }
        }
    }
}
