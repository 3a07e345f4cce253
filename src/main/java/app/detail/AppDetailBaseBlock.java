/*
 * Shared base for detail-page blocks. It keeps the jump data given at construction and the
 * activity taken from a view's context, and it gives empty defaults for the pause, resume, title
 * and margin callbacks. attachActivity has to run before shouldShowFoldNotice can return true,
 * because that check reads the activity's intent.
 */
package app.detail;

import android.view.View;

import com.vivo.appstore.activity.AppDetailActivity;
import com.vivo.appstore.model.data.AppDetailJumpData;
import com.vivo.appstore.utils.CountryCodeUtil;
import com.vivo.appstore.utils.ServerSwitchUtils;
import com.vivo.appstore.utils.StringUtil;

import app.notify5.NotifyUtils;
import app.prefs.PrefsRegistry;

public abstract class AppDetailBaseBlock implements AppDetailBlock {
    protected AppDetailActivity activity;
    protected AppDetailJumpData jumpData;

    public AppDetailBaseBlock(AppDetailJumpData jumpData) {
        this.jumpData = jumpData;
    }

    /**
     * True only for package status 3 when the server switch flag is on and the country is not
     * India. The status test comes first, so for any other status the switch and country lookups
     * are skipped.
     */
    public static boolean isOrderStatus(int packageStatus) {
        return packageStatus == 3 &&
                ServerSwitchUtils.isFlagEnabledWithDefault(68719476736L, 0L)
                && !CountryCodeUtil.instance.isIndia();
    }

    /**
     * Reads the notice type from the activity's intent, where 0 means no notice. Returns true when
     * that type's number is found in the stored KEY_DETAIL_FOLD_NOTICE value, using
     * StringUtil.containsValue. If there is no activity or no notice, it returns false.
     */
    public boolean shouldShowFoldNotice() {
        if (activity == null) {
            return false;
        }
        int noticeType = NotifyUtils.getNoticeType(activity.getIntent());
        if (noticeType == 0) {
            return false;
        }
        String hasShowNotices = PrefsRegistry.getDefaultPrefs().getString("KEY_DETAIL_FOLD_NOTICE", null);
        return StringUtil.containsValue(String.valueOf(noticeType), hasShowNotices);
    }


    /**
     * Leaves activity as it was when the view is null or its context is not an AppDetailActivity.
     */
    public void attachActivity(View view) {
        if (view != null && (view.getContext() instanceof AppDetailActivity)) {
            this.activity = (AppDetailActivity) view.getContext();
        }
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public boolean isTitleHidden() {
        return false;
    }

    @Override
    public void onMarginsChanged(int left, int top, int right, int bottom) {

    }
}
