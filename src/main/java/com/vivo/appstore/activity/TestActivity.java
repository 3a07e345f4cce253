/*
 * Activity that adds nothing to BaseActivity; its onCreate only calls the superclass.
 */
package com.vivo.appstore.activity;

import android.os.Bundle;

public class TestActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
