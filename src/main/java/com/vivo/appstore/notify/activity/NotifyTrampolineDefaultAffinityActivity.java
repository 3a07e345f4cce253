package com.vivo.appstore.notify.activity;

/**
 * 通知点击中转Activity
 */
public class NotifyTrampolineDefaultAffinityActivity extends NotifyTrampolineActivity {

}
