package com.vivo.appstore.gameorder.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vivo.appstore.R;
import com.vivo.reactivestream.CommonSubscriber;
import com.vivo.reactivestream.Publisher;
import com.vivo.reactivestream.publisher.PublisherSource;
import com.vivo.reactivestream.publisher.ZipFunction;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.jump.GameListIxviRa;

/**
 * The game pre-order page, opened by the vivoMarket://mobile/gamelistpage deep link, shows
 * the server's games to pre-order.
 */
@RunWith(RobolectricTestRunner.class)
public class GameOrderActivityTest {

    private static void runUntil(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 3000 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void deepLinkShowsGamesToPreOrder() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = GameListIxviRa.INSTANCE.buildIntent(app,
                Uri.parse("vivoMarket://mobile/gamelistpage?appointment_source=3"));
        GameOrderActivity activity = Robolectric.buildActivity(GameOrderActivity.class, intent).setup().get();
        View list = activity.findViewById(R.id.rv_root_list);
        runUntil(() -> shows(list, "Block Jam"));
        assertTrue(shows(list, "Block Jam"));
        // The order button reads "Reserve" in a colour that shows (the theme gives it one).
        TextView order = list.findViewById(R.id.detail_open_btn).findViewById(R.id.download_text);
        assertTrue("Reserve".contentEquals(order.getText()) && Color.alpha(order.getCurrentTextColor()) > 0);
    }

    /** The page pairs the order list with the recommendations: each side's first answer, once. */
    @Test
    public void zipPairsTheFirstItemOfEachSide() {
        List<String> out = new ArrayList<>();
        Publisher.zip(Publisher.create((PublisherSource<String>) e -> {
                    e.onNext("orders");
                    e.onNext("more orders");
                }),
                Publisher.create((PublisherSource<String>) e -> e.onNext("recommended")),
                (ZipFunction<String, String, String>) (orders, rec) -> orders + "+" + rec)
                .subscribe(new CommonSubscriber<String>() {
                    @Override
                    protected void next(String s) {
                        out.add(s);
                    }

                    @Override
                    protected void error(Throwable t) {
                    }

                    @Override
                    protected void complete() {
                    }
                });
        assertEquals(Collections.singletonList("orders+recommended"), out);
    }
}
