/*
 * Runs the interceptors in order and stops at the first negative code, which it returns. When none
 * of them returns a negative code, the result is 0.
 */
package verify;

import com.vivo.appstore.model.data.BaseAppInfo;

import java.util.ArrayList;
import java.util.List;

import app.install2.InstallInfo;

/**
 * 控制需要拦截的验证逻辑
 */
public class InterceptorChain {
    /**
     * A fresh list is built on each call. The order matters: the patch step sets the APK paths
     * that file verification reads.
     */
    private static List<Interceptor2> createInterceptors() {
        List<Interceptor2> list = new ArrayList<>();
        list.add(new PatchInstallInterceptor());
        list.add(new NormalDownloadInterceptor());
        list.add(new FileVerifyInterceptor());
        return list;
    }

    public static int interceptAll(BaseAppInfo baseAppInfo, InstallInfo installInfo) {
        for (Interceptor2 interceptor : createInterceptors()) {
            int result = interceptor.intercept(baseAppInfo, installInfo);
            if (result < 0) {
                return result;
            }
        }
        return 0;
    }
}
