package app.navigator;

import android.content.Context;
import android.view.View;

import com.vivo.appstore.model.data.BaseAppInfo;

/**
 * Opens an app's detail page for code that cannot reach the detail activity itself. The start-up
 * (MainThreadInitializer) sets the delegate that knows the activity; before that, opening does
 * nothing and returns false.
 */
public final class AppDetailNavigator {
    public interface Delegate {
        void openDetail(Context context, BaseAppInfo appInfo, View shareElementView);
    }

    private static final AppDetailNavigator INSTANCE = new AppDetailNavigator();

    private volatile Delegate delegate;

    private AppDetailNavigator() {
    }

    public static AppDetailNavigator getInstance() {
        return INSTANCE;
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    public boolean openDetail(Context context, BaseAppInfo appInfo, View shareElementView) {
        Delegate current = delegate;
        if (current == null || context == null || appInfo == null) {
            return false;
        }
        current.openDetail(context, appInfo, shareElementView);
        return true;
    }
}
