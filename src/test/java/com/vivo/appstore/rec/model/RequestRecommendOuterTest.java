package com.vivo.appstore.rec.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import com.vivo.appstore.rec.mvp.RecommendStage;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The params of the home feed's recommend request: scene, page, the parent app, the downloading apps. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RequestRecommendOuterTest {

    @Test
    public void paramsCarrySceneAndPageAndDropClearedKeys() {
        RequestRecommendOuter request = RequestRecommendOuter.newInstance()
                .setScene(20109).setPageIndex(2).setPackageNames("com.example.a");
        request.setUploadPkgSet(new HashSet<>(Arrays.asList("com.example.dl")));

        Map<String, String> params = request.getParamsMap();
        assertEquals("20109", params.get("scene"));
        assertEquals("2", params.get("pageIndex"));
        assertEquals("com.example.a", params.get("packageNames"));
        assertEquals("com.example.dl", params.get("downloadingPkgs"));

        request.setPackageNames(null);
        assertFalse(request.getParamsMap().containsKey("packageNames"));
    }

    @Test
    public void oneStageRoundEndsWithItsFirstStage() {
        RequestRecommendOuter request = RequestRecommendOuter.newInstance().setScene(20109);
        request.initStage();
        new RecommendStage(null, request).onStageLoaded(1, 1, null, null);
        assertFalse(request.hasStage());
    }
}
