/*
 * A template base class. intercept runs the subclass check, calls onRejected only for negative
 * results, and returns the code unchanged.
 */
package verify;

import com.vivo.appstore.model.data.BaseAppInfo;

import app.install2.InstallInfo;

public abstract class Interceptor2 {

    abstract void onRejected(InstallInfo installInfo);

    abstract int doIntercept(BaseAppInfo appInfo, InstallInfo installInfo);

    public final int intercept(BaseAppInfo baseAppInfo, InstallInfo installInfo) {

        int result = doIntercept(baseAppInfo, installInfo);

        if (result < 0) {
            onRejected(installInfo);
        }

        return result;
    }


}
