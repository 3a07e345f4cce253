package com.vivo.appstore.activity;

import static com.vivo.appstore.activity.ScreenTexts.waitForText;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.vivo.appstore.rec.RecommendView;
import com.vivo.appstore.rec.model.RecommendInnerEntity;
import com.vivo.appstore.rec.model.RequestRecommendInner;
import com.vivo.appstore.rec.mvp.InnerRecPresenter;
import com.vivo.appstore.rec.mvp.InnerRecPresenterImpl;
import com.vivo.appstore.rec.mvp.InnerRecView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ixvira.IxviRaManager;

/**
 * A recommendation list (here RecommendPageActivity's) scrolled to its end pages on through the rest of the
 * scene's recommendations (recommend/inner) to its last app, and then says there are no more.
 */
@RunWith(RobolectricTestRunner.class)
public class RecommendListPagingTest {

    @Test
    public void scrollingToTheEndPagesThroughTheRest() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        IxviRaManager.startDeepLink(app, Uri.parse("vivoMarket://mobile/contentrecommendpage?scene=20109&viewTitle=Picks"));
        Activity activity = Robolectric.buildActivity(RecommendPageActivity.class, shadowOf(app).getNextStartedActivity())
                .setup().get();
        waitForText(activity.getWindow().getDecorView(), "Clean Box");
        RecyclerView list = recommendList(activity.getWindow().getDecorView());
        // the catalogue's least downloaded app is the last of its 30, on the third page
        String texts = "";
        for (int i = 0; i < 1200 && !texts.contains("No more apps"); i++) {
            list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(50);
            texts = ScreenTexts.texts(list);
        }
        assertTrue(texts, texts.contains("Tower Realm") && texts.contains("No more apps"));
    }

    @Test
    public void aNewerPageAskedWhileOneLoadsGetsItsAnswer() throws Exception {
        RecommendInnerEntity[] shown = new RecommendInnerEntity[1];
        InnerRecPresenter presenter = new InnerRecPresenterImpl(new InnerRecView() {
            @Override public void setPresenter(InnerRecPresenter p) { }
            @Override public void showInnerData(RecommendInnerEntity entity, int result) { shown[0] = entity; }
        });
        RequestRecommendInner older = new RequestRecommendInner();
        RequestRecommendInner newer = new RequestRecommendInner();
        older.scene = newer.scene = 20109;
        presenter.requestInner(older);
        presenter.requestInner(newer);
        for (int i = 0; i < 600 && shown[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertNotNull(shown[0]);
        assertTrue(presenter.hasNext());
    }

    private static RecyclerView recommendList(View view) {
        if (view instanceof RecommendView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = recommendList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
