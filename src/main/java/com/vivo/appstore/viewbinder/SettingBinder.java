/*
 * Binds one row of the settings list: the title and subtitle come from a TypedItemEntity, and the
 * item whose count is 12 also gets a personalized-recommendation switch. The switch has touch
 * intercept turned off, and taps land on a separate clickable area that toggles the switch, saves
 * the new state and reports it.
 */
package com.vivo.appstore.viewbinder;

import android.view.View;
import android.view.ViewGroup;

import com.torviria.widget.components.switches.VLoadingMoveBoolButton;
import com.torviria.widget.listitem.VListContent;
import com.vivo.appstore.R;
import com.vivo.appstore.model.ParamMap;
import com.vivo.appstore.model.analytics.DataAnalyticsMap;
import com.vivo.appstore.model.data.TypedItemEntity;
import com.vivo.appstore.utils.PersonalRecommendUtils;

import app.analytics4.DataAnalyticsReporter;
import app.prefs.PrefsRegistry;

public class SettingBinder extends ItemViewBinder implements View.OnClickListener {
    private VListContent contentView;
    private TypedItemEntity settingItem;
    private View clickArea;

    public SettingBinder(ViewGroup parent, int resId) {
        super(parent, resId);
    }

    @Override
    protected void initViews(View itemView) {
        contentView = itemView.findViewById(R.id.setting_item_vlistcontent);
        clickArea = itemView.findViewById(R.id.setting_clickable);
        clickArea.setOnClickListener(this);
    }

    @Override
    protected void bindData(Object data) {
        super.bindData(data);
        if (data instanceof TypedItemEntity) {
            settingItem = (TypedItemEntity) data;
            contentView.setTitle(settingItem.title);
            contentView.setSubtitle(settingItem.subtitle);
            // count serves as the item kind, and only 12 gets the switch. It starts from the saved
            // preference and is off when no value was ever saved.
            if (settingItem.count == 12) {
                applyRecommendSwitch(PrefsRegistry.getDefaultPrefs().getBoolean("KEY_PERSONAL_RECOMMEND_SWITCH", false));
            }
        }
    }

    private void applyRecommendSwitch(Boolean checked) {
        contentView.setWidgetType(3);
        VLoadingMoveBoolButton switchView = (VLoadingMoveBoolButton) contentView.getSwitchView();
        switchView.setChecked(checked);
        // With touch intercept off, toggling is left to onClick on the click area.
        switchView.setTouchIntercept(false);
    }

    @Override
    public void onClick(View v) {
        if (settingItem == null) {
            return;
        }
        if (settingItem.count == 12) {
            VLoadingMoveBoolButton switchView = (VLoadingMoveBoolButton) contentView.getSwitchView();
            if (switchView != null) {
                // toggle flips the shown state first. The new isChecked value is then both saved
                // and reported as "1" or "0", so the view, the preference and the report agree.
                switchView.toggle();
                PersonalRecommendUtils.setPersonalRecommend(switchView.isChecked());
                ParamMap params = DataAnalyticsMap.newInstance();
                params.putKeyValue("recommend_status", switchView.isChecked() ? "1" : "0");
                DataAnalyticsReporter.reportEventWithHashMapJump("",
                        false, false, params);
            }
        }
    }
}
