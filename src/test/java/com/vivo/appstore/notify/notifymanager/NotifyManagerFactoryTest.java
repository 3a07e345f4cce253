package com.vivo.appstore.notify.notifymanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.os.Looper;
import android.service.notification.StatusBarNotification;

import com.vivo.appstore.notify.model.jsondata.AppUpdateNoticeEntity;
import com.vivo.appstore.notify.model.jsondata.NoticeEntityNew;
import com.vivo.appstore.notify.notifymanager.base.BaseNotifyManager;

import java.lang.reflect.Field;

import notify.cache.NotifyCacheManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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

    /** An update notice is cached under the id it is posted with, which a resend looks it up by. */
    @Test
    public void updateNoticeIsCachedUnderItsPostedId() throws Exception {
        AppUpdateNoticeEntity entity = new AppUpdateNoticeEntity();
        entity.setPackageName(RuntimeEnvironment.getApplication().getPackageName());
        AppUpdateNotifyManager.getInstance(4).doShow(entity);
        StatusBarNotification posted = posted(4);
        assertNotNull(NotifyCacheManager.Factory.getInstance().getCachedData("4", String.valueOf(posted.getId())));
    }

    /** The clean notice reports the client request id of the reply it was built from. */
    @Test
    public void rubbishCleanNoticeCarriesTheRequestId() throws Exception {
        NoticeEntityNew entity = new NoticeEntityNew();
        entity.setClientReqId("req-1");
        RubbishCleanNotifyManager.Companion.getInstance().handleResponseData(entity);
        assertEquals("req-1", shadowOf(posted(13).getNotification().contentIntent).getSavedIntent()
                .getStringExtra("ai_request_id"));
    }

    private static StatusBarNotification posted(int noticeType) throws Exception {
        NotificationManager nm = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        for (int i = 0; i < 600; i++) {
            for (StatusBarNotification sbn : nm.getActiveNotifications()) {
                if (sbn.getNotification().extras.getInt("notice_type") == noticeType) {
                    return sbn;
                }
            }
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return null;
    }
}
