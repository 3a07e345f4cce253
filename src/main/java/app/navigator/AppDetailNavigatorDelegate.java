package app.navigator;

import android.content.Context;
import android.view.View;

import com.vivo.appstore.activity.AppDetailActivity;
import com.vivo.appstore.model.data.BaseAppInfo;

/**
 * The app's own way to the detail page: AppDetailActivity started from the app info, with the
 * icon as shared element when one is given.
 */
public class AppDetailNavigatorDelegate implements AppDetailNavigator.Delegate {
    @Override
    public void openDetail(Context context, BaseAppInfo appInfo, View shareElementView) {
        AppDetailActivity.startFromAppInfo(context, appInfo, shareElementView);
    }
}
