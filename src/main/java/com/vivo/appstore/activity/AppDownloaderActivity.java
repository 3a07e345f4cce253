/*
 * Launch screen reachable under a second class name, adding no behaviour.
 */
package com.vivo.appstore.activity;

public class AppDownloaderActivity extends LaunchActivity {

}
