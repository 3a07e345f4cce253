/*
 * Shows a static page explaining automatic updates, with the brand name substituted into its
 * prompt text, and passes the page's vertical scroll offset to the title bar.
 */
package com.vivo.appstore.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import app.brand.AppNameHelper;

import com.vivo.appstore.R;
import com.vivo.appstore.utils.StatusBarUtils;

public class AutoUpdateIntroductionActivity extends BaseActivity {

    public static void start(Context context) {
        // A null context is ignored and nothing is started.
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, AutoUpdateIntroductionActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int getThemeResId() {
        return R.style.Appstore_Theme_WhiteStatus;
    }

    @Override
    public void initWindowStyle() {
        StatusBarUtils.applyDefaultBarColors(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auto_update_introduction);
        getTitleBar().setTitleStyle(1, getString(R.string.auto_update_introduction_title));
        init();
    }

    private void init() {
        TextView tvAutoUpdatePrompt = findViewById(R.id.tv_auto_update_prompt);
        String appName = getString(R.string.auto_update_prompt);
        // The brand name is substituted into the prompt text before it is shown.
        CharSequence content = AppNameHelper.replaceBrandName(appName);
        tvAutoUpdatePrompt.setText(content);
        ScrollView scrollView = findViewById(R.id.scroll_view);
        scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Passes the scroll offset so the title bar can react to the content being
                // scrolled.
                getTitleBar().onContentScroll(scrollY);
            }
        });
    }
}
