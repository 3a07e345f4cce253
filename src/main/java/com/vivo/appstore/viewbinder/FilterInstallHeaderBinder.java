/*
 * Drives a header switch that filters a list to installed apps, stores the switch state in the
 * default preferences and notifies a FilterCallback. The preference key depends on installedOnly:
 * false selects the top-rank key and true selects the detail-rank key. The binder registers on the
 * event bus in its constructor and unregisters in unbindChildren or release. While registered,
 * onSpEvent syncs the switch, shows a toast and notifies the listener when the top-rank key
 * changes.
 */
package com.vivo.appstore.viewbinder;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.torviria.widget.components.switches.VLoadingMoveBoolButton;
import com.vivo.appstore.R;
import com.vivo.appstore.manager.UserExperienceSwitchManager;
import com.vivo.appstore.model.analytics.DataAnalyticsMap;
import com.vivo.appstore.utils.MaterialYouUtil;
import com.vivo.appstore.utils.ToastUtils;

import app.analytics4.DataAnalyticsReporter;
import app.prefs.AppPrefs;
import app.prefs.PrefsRegistry;
import app.prefs.SpChangeEvent;

import app.eventbus.EventBus;
import app.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FilterInstallHeaderBinder extends ItemViewBinder
        implements VLoadingMoveBoolButton.e_2 {
    private AppPrefs spStore;
    private VLoadingMoveBoolButton switchButton;
    /**
     * Only ever set to true, by setInstalledOnly; it selects the preference key and gates the
     * toast and callback in onCheckedChanged.
     */
    private boolean installedOnly = false;
    private FilterCallback listener;

    public FilterInstallHeaderBinder(ViewGroup parent) {
        super(parent, 2131493436);
        spStore = PrefsRegistry.getDefaultPrefs();
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Passing false changes nothing, and passing null throws a NullPointerException when the
     * Boolean is unboxed.
     */
    public void setInstalledOnly(Boolean installed) {
        if (installed) {
            installedOnly = true;
            spStore.putBoolean2(getSpKey(), true);
        }
    }

    public void setListener(FilterCallback listener) {
        this.listener = listener;
    }

    @Override
    protected void unbindChildren() {
        super.unbindChildren();
        if(EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected void initViews(View view) {
        switchButton = view.findViewById(R.id.installed_app_switch);
        switchButton.setFollowSystemColor(MaterialYouUtil.isMaterialYouActive());
        // Falls back to installedOnly when the key has no stored value.
        switchButton.setChecked(spStore.getBoolean3(getSpKey(), installedOnly));
        switchButton.setCompatCheckedChangedListener(this);
    }

    @Override
    public void onCheckedChanged(VLoadingMoveBoolButton button, boolean isChecked) {
        if (button.getId() != R.id.installed_app_switch) {
            return;
        }
        spStore.putBoolean2(getSpKey(), isChecked);
        // if_install is "1" or "0"; rank_type and scene are added only when user experience is
        // switched on, a listener is set and both of its values are non-empty.
        DataAnalyticsMap map = DataAnalyticsMap.newInstance().putKeyValue("if_install", isChecked ? "1" : "0");
        if (UserExperienceSwitchManager.INSTANCE.isUserExperienceOn() && listener != null) {
            if (!TextUtils.isEmpty(listener.getRankType()) && !TextUtils.isEmpty(listener.getSceneName())) {
                map.putKeyValue("rank_type", listener.getRankType())
                        .putKeyValue("scene", listener.getSceneName());
            }
        }
        DataAnalyticsReporter.reportEventJump("", false, map);
        // For a user toggle, the toast and the callback happen only when installedOnly is set.
        if (installedOnly) {
            if (switchButton.isShown()) {
                showFilterToast(isChecked);
            }
            if (listener != null) {
                listener.onFilterChanged(isChecked);
            }
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSpEvent(SpChangeEvent event) {
        // Reacts only to the top-rank key, but then reads getSpKey(), which for an installedOnly
        // header is the detail-rank key.
        if ("com.vivo.appstore.KEY_TOP_RANK_FILTER_INSTALLED_APP".equals(event.key)) {
            boolean toUpdate = PrefsRegistry.getDefaultPrefs().getBoolean3(getSpKey(), false);
            switchButton.setChecked(toUpdate);
            if (switchButton.isShown()) {
                showFilterToast(toUpdate);
            }
            if (listener != null) {
                listener.onFilterChanged(toUpdate);
            }
        }
    }

    private void showFilterToast(boolean checked) {
        ToastUtils.showToast(context, checked ? 2131690572
                : 2131690573, 0);
    }

    public String getSpKey() {
        return installedOnly ? "com.vivo.appstore.KEY_DETAIL_RANK_FILTER_INSTALLED_APP"
                : "com.vivo.appstore.KEY_TOP_RANK_FILTER_INSTALLED_APP";
    }

    /** The page goes away: the header stops listening for the filter setting. */
    public void release() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    public interface FilterCallback {
        void onFilterChanged(boolean isChecked);
        String getRankType();
        String getSceneName();
    }
}
