package com.vivo.appstore.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.app.ActivityManager;
import android.app.Application;
import android.app.IActivityManager;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The hooked activity manager hands a forwarded call's own exception to the caller. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ActivityManagerHookTest {

    @Test
    public void forwardedCallThrowsItsOwnException() throws Exception {
        Field singletonField = ActivityManager.class.getDeclaredField("IActivityManagerSingleton");
        singletonField.setAccessible(true);
        Object singleton = singletonField.get(null);
        Field instanceField = singleton.getClass().getSuperclass().getDeclaredField("mInstance");
        instanceField.setAccessible(true);
        Object original = instanceField.get(singleton);
        // The system side refuses every call, as it does for a caller without the permission.
        instanceField.set(singleton, Proxy.newProxyInstance(IActivityManager.class.getClassLoader(),
                new Class<?>[]{IActivityManager.class}, (proxy, method, args) -> {
                    throw new SecurityException("denied");
                }));
        try {
            ActivityManagerHook.hookActivityManager();
            IActivityManager hooked = (IActivityManager) instanceField.get(singleton);
            hooked.getProcessLimit();
            fail("the refused call returned");
        } catch (SecurityException e) {
            assertEquals("denied", e.getMessage());
        } finally {
            instanceField.set(singleton, original);
        }
    }
}
