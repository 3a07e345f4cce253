/*
 * Shows the app store privacy policy. The title bar gets its title from a string resource, the
 * footer is hidden, and the title and body text views are filled from string resources. Back
 * finishes the activity.
 */
package com.vivo.appstore.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.vivo.appstore.R;

public class ProvicyPoliceActivity extends BaseActivity {

    private TextView contentView;
    private TextView titleView;
    private TextView footerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.customer_policy_register_layout);
        initTitleBar();
        initViews();
    }

    /**
     * Looks up the layout's title bar (R.id.appstore_title) before bindContent sets its title.
     */
    private void initTitleBar() {
        // Assigns the titleBar field inherited from BaseActivity.
        titleBar = findViewById(R.id.appstore_title);
    }

    private void initViews() {
        contentView = (TextView) findViewById(R.id.policy_content);
        titleView = (TextView) findViewById(R.id.policy_title);
        footerView = (TextView) findViewById(R.id.policy_footer);
        bindContent();
    }


    /**
     * Needs all three views looked up and the title bar set beforehand, so it runs last in
     * initViews.
     */
    private void bindContent(){
        getTitleBar().setTitleRes(1,R.string.privacy_policy_app_store);
        footerView.setVisibility(View.GONE);
        contentView.setText(R.string.app_customer_policy_text);
        titleView.setText(R.string.privacy_policy_text);
    }


    @Override
    public void onBackPressed() {
       // Calls finish() without super.onBackPressed().
       finish();
    }
}
