/*
 * Adds no behaviour of its own; the whole launch flow comes from LaunchActivity.
 */
package com.vivo.appstore.activity;

public class HotAppsAgencyActivity extends LaunchActivity {
}
