/*
 * Opens a scrollable tips screen. start launches it from any non-null context, and onCreate sets
 * the layout and title, then passes each vertical scroll offset of the container to the title bar
 * so that the bar can react to scrolling.
 */
package com.vivo.appstore.gameorder.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.widget.NestedScrollView;

import com.vivo.appstore.R;
import com.vivo.appstore.activity.BaseActivity;
import com.vivo.appstore.utils.WindowUtil;

public class GameOrderTipsActivity extends BaseActivity {

    public static void start(Context context) {
        // A null context is ignored rather than causing a failure.
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, GameOrderTipsActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int getThemeResId() {
        return 2131756485;
    }

    @Override
    public void initWindowStyle() {
        WindowUtil.applyWindowStyle(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131493084);
        getTitleBar().setTitleRes(1, 2131689778);
        NestedScrollView nestedScrollView = (NestedScrollView) findViewById(R.id.game_order_tips_container);
        nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY,
                int oldScrollX, int oldScrollY) {
                // Only the vertical offset is forwarded; horizontal scrolling and the old offsets
                // are not used.
                getTitleBar().onItemAction(scrollY);
            }
        });
    }
}
