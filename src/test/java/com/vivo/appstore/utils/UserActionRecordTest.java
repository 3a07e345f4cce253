package com.vivo.appstore.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.vivo.appstore.manager.UserUpdatePkgRecordManager;
import com.vivo.appstore.model.data.BaseAppInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The record behind the home page's auto refresh (updated packages, search, page changes). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UserActionRecordTest {

    private static BaseAppInfo app(String pkg) {
        BaseAppInfo info = new BaseAppInfo();
        info.setAppPkgName(pkg);
        return info;
    }

    @Before
    public void setUp() {
        UserUpdatePkgRecordManager.INSTANCE.clearListeners();
        UserUpdatePkgRecordManager.INSTANCE.init();
        UserActionRecord.getInstance().reset();
        UserActionRecord.getInstance().onPageChanged("003");
    }

    @Test
    public void updatedPackagesReachTheRecordNewestFirstWithoutRepeats() {
        UserUpdatePkgRecordManager.INSTANCE.notifyPkgUpdated(app("a"));
        UserUpdatePkgRecordManager.INSTANCE.notifyPkgUpdated(app("b"));
        UserUpdatePkgRecordManager.INSTANCE.notifyPkgUpdated(app("a"));
        assertEquals("a,b", UserActionRecord.getInstance().getUpdatedPackagesStr());
    }

    @Test
    public void returningHomeAfterAnActionAsksForOneRefreshAndResetClearsIt() {
        UserActionRecord record = UserActionRecord.getInstance();
        record.onPageChanged("010");
        record.onPageChanged("003");
        assertFalse("no action, no refresh", record.isNeedRefreshHomeRec());

        record.setReqParams("chess", "com.chess");
        record.onPageChanged("010");
        record.onPageChanged("003");
        assertTrue(record.isNeedRefreshHomeRec());
        assertFalse("asked once", record.isNeedRefreshHomeRec());

        record.reset();
        assertNull(record.getReqParam());
        assertEquals("1", record.getReqType());
    }
}
