/*
 * Swaps the platform's cached activity-manager binder for a dynamic proxy, so each call made
 * through it passes through ReportSizeInvocationHandler before reaching the original object.
 * hookActivityManager reads ActivityManager's static IActivityManagerSingleton by reflection,
 * takes the object held in its mInstance field, wraps it, and writes the proxy back into that same
 * field. The handler forwards calls unchanged and differs only in how it treats
 * reportSizeConfigurations failures.
 */
package com.vivo.appstore.utils;

import android.app.ActivityManager;
import android.app.IActivityManager;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class ActivityManagerHook {

    public static void hookActivityManager() {
        try {
            // Any reflection failure, such as a missing field, lands in the catch below and is
            // logged; because the write-back is the last step, the singleton then stays untouched.
            Field singletonField = ActivityManager.class.getDeclaredField("IActivityManagerSingleton");
            singletonField.setAccessible(true);

            Object singleton = singletonField.get(null);
            if (singleton == null) {
                return;
            }

            // getDeclaredField sees only fields declared on the class itself, so mInstance is
            // looked up on the parent of the object's runtime class.
            Class singletonClass = singleton.getClass().getSuperclass();
            if (singletonClass == null) {
                return;
            }
            Field mInstanceField = singletonClass.getDeclaredField("mInstance");
            mInstanceField.setAccessible(true);

            Object mInstance = mInstanceField.get(singleton);

            // 创建代理对象
            Class<?>[] interfaces = new Class<?>[]{IActivityManager.class};
            Object proxy = Proxy.newProxyInstance(
                    IActivityManager.class.getClassLoader(),
                    interfaces,
                    new ReportSizeInvocationHandler(mInstance));

            // 将代理对象设置回去
            mInstanceField.set(singleton, proxy);

            AppLog.logInfo("HookUtil", "hook success!");
        } catch (Exception e) {
            AppLog.logError("HookUtil", e.getMessage());
        }
    }

    private static class ReportSizeInvocationHandler implements InvocationHandler {
        /**
         * The original binder object that every proxied call is forwarded to.
         */
        private final Object target;

        public ReportSizeInvocationHandler(Object target) {
            this.target = target;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            // Only this method is guarded, and on failure it returns null instead of throwing. For
            // other methods, the exception that the call itself threw reaches the caller.
            if ("reportSizeConfigurations".equals(method.getName())) {
                try {
                    AppLog.logDebugWithTag("HookUtil", "reportSizeConfigurations invoke execute ");
                    return method.invoke(target, args);
                } catch (Exception e) {
                    AppLog.logErrorException("HookUtil", "reportSizeConfigurations exception: ", e);
                    return null;
                }
            }
            try {
                return method.invoke(target, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        }
    }
}
