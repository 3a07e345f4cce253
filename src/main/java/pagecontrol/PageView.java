/*
 * View contract exposing a Context, launching intents and finishing the page.
 */
package pagecontrol;

import android.content.Context;
import android.content.Intent;

/**
 * View 只负责显示和用户事件上报
 */
public interface PageView {

    Context getContext2();

    void startIntent(Intent intent);

    void onFinish();

}
