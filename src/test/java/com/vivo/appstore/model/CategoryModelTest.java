package com.vivo.appstore.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Looper;

import com.vivo.appstore.model.jsondata.CategoryDetail;
import com.vivo.appstore.model.jsondata.CategoryEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.util.ReflectionHelpers;

import app.config.AppContext;
import app.net.request.ApiUrls;
import appstore.contract.DataView;
import stubs.server.StoreServer;

import static org.robolectric.Shadows.shadowOf;

/** The category pages come from the server through NetDataLoader and CategoryResponseParser. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class CategoryModelTest {

    private static class Capture implements DataView<CategoryEntity> {
        boolean called;
        CategoryEntity data;

        @Override
        public void setData(CategoryEntity d) {
            called = true;
            data = d;
        }

        @Override
        public boolean hasData() {
            return data != null;
        }

        @Override
        public void start() {
        }

        @Override
        public void destroy() {
        }
    }

    @Before
    public void setUp() {
        AppContext.getInstance().init(RuntimeEnvironment.getApplication());
        // the last download time the common params carry (read from secure settings first)
        android.provider.Settings.Secure.putLong(RuntimeEnvironment.getApplication().getContentResolver(),
                "recentDlTime", 1L);
    }

    @After
    public void tearDown() {
        StoreServer.shared().clearFaults();
        ReflectionHelpers.setField(AppContext.getInstance(), "context", null);
    }

    private Capture load(String url) throws InterruptedException {
        Capture view = new Capture();
        new CategoryModel(view, url, 0).start();
        for (int i = 0; i < 6000 && !view.called; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("no answer delivered", view.called);
        return view;
    }

    @Test
    public void appAndGameCategoriesArrivePaged() throws Exception {
        Capture apps = load(ApiUrls.APP_CATEGORY_URL);
        assertNotNull(apps.data);
        assertFalse(apps.data.getCategoryList().isEmpty());
        CategoryDetail first = apps.data.getCategoryList().get(0);
        assertTrue(first.getCategoryId() > 0);
        assertNotNull(first.getCategoryName());

        Capture games = load(ApiUrls.GAME_CATEGORY_URL);
        assertFalse(games.data.getCategoryList().isEmpty());
        assertFalse(games.data.getCategoryList().get(0).getCategoryName()
                .equals(first.getCategoryName()));
        // the apps tab's "Categories" page (AppCategoryFragment) asks under its page key O
        assertFalse(load(ApiUrls.APP_CATEGORY_URL).data.getCategoryList().isEmpty());
    }

    @Test
    public void serverErrorsAndBadBodiesGiveNoData() throws Exception {
        String path = android.net.Uri.parse(ApiUrls.APP_CATEGORY_URL).getPath().substring(1);
        StoreServer.shared().setFault(path, 500, "oops");
        assertNull(load(ApiUrls.APP_CATEGORY_URL).data);
        StoreServer.shared().setFault(path, 200, "{not json");
        assertNull(load(ApiUrls.APP_CATEGORY_URL).data);
        // a refusal (result false) is no data either, not an empty page
        StoreServer.shared().setFault(path, 200, "{\"result\":false,\"code\":403}");
        assertNull(load(ApiUrls.APP_CATEGORY_URL).data);
        StoreServer.shared().clearFaults();
        assertEquals(false, load(ApiUrls.APP_CATEGORY_URL).data.getCategoryList().isEmpty());
    }
}
