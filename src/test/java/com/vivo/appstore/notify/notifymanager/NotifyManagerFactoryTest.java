package com.vivo.appstore.notify.notifymanager;

import static org.junit.Assert.assertEquals;

import com.vivo.appstore.notify.notifymanager.base.BaseNotifyManager;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Notices are created by type (boot completed 2, install success 7, install failed 8, ...). */
// Native graphics: the sandbox of the tests that run the whole app (as StartApp), apart from the
// plain-Application tests, so the app's process-wide state does not meet theirs.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NotifyManagerFactoryTest {

    @Test
    public void eachManagerServesTheNoticeTypeAskedFor() throws Exception {
        Field noticeType = BaseNotifyManager.class.getDeclaredField("noticeType");
        noticeType.setAccessible(true);
        for (int type : new int[]{1, 2, 3, 5, 6, 7, 8, 9, 11, 20, 27, 29, 30}) {
            assertEquals(type, noticeType.getInt(NotifyManagerFactory.create(type)));
        }
    }
}
