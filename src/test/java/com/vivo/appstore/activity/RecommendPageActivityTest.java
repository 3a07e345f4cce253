package com.vivo.appstore.activity;

import static com.vivo.appstore.activity.ScreenTexts.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.vivo.appstore.R;
import com.vivo.appstore.model.data.InterceptPierceData;
import com.vivo.appstore.rec.holder.CommonHolder;
import com.vivo.appstore.rec.model.RecommendInnerEntity;
import com.vivo.appstore.rec.view.RecommendTitleDescriptionView;
import com.vivo.appstore.view.LoadDefaultView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ixvira.IxviRaManager;

/** A content-recommend link opens RecommendPageActivity, which lists the server's recommendations. */
@RunWith(RobolectricTestRunner.class)
public class RecommendPageActivityTest {

    @Test
    public void contentRecommendLinkShowsServerApps() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(IxviRaManager.startDeepLink(app,
                Uri.parse("vivoMarket://mobile/contentrecommendpage?scene=20109&viewTitle=Picks")));
        Intent intent = shadowOf(app).getNextStartedActivity();
        Activity activity = Robolectric.buildActivity(RecommendPageActivity.class, intent).setup().get();
        String texts = waitForText(activity.getWindow().getDecorView(), "Clean Box");
        assertTrue(texts, texts.contains("Clean Box"));
    }

    @Test
    public void pageWithoutLinkShowsNoContent() {
        Application app = RuntimeEnvironment.getApplication();
        Activity activity = Robolectric.buildActivity(RecommendPageActivity.class,
                RecommendPageActivity.buildIntent(app, null)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        LoadDefaultView loadView = activity.findViewById(R.id.load_view);
        assertEquals(2, loadView.getLoadType());
    }

    @Test
    public void moduleTextMarkedTopShowsAboveTheList() {
        ViewGroup item = (ViewGroup) LayoutInflater.from(RuntimeEnvironment.getApplication())
                .inflate(R.layout.rec_layout_list, null);
        RecommendInnerEntity entity = new RecommendInnerEntity();
        entity.text = "Picks";
        entity.textPoint = 1;
        new CommonHolder(item).bindData(entity, InterceptPierceData.newInstance());
        assertTrue(item.getChildAt(0) instanceof RecommendTitleDescriptionView);
    }
}
