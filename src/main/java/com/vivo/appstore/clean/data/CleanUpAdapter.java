/*
 * Adapter for a list of clean-up entries that handles its own item clicks. A click builds an
 * intent from the entry's action and package name, aimed at the security package. If the system
 * resolves it, the activity starts and an analytics jump event is reported. The event id comes
 * from the adapter's sourceType combined with the entry's analyticsId, and the entry's clean
 * source is attached when present.
 */
package com.vivo.appstore.clean.data;

import android.content.Context;
import android.content.Intent;
import android.content.ComponentName;
import android.view.View;

import com.vivo.appstore.adapter.RootRVAdapter;
import com.vivo.appstore.model.analytics.DataAnalyticsMap;
import com.vivo.appstore.model.data.ItemTyped;
import com.vivo.appstore.report.clean.CleanAnalyticsHelper;
import com.vivo.appstore.utils.LogUtils;
import com.vivo.appstore.utils.AppConstants;
import com.vivo.appstore.viewbinder.BaseViewBinder;

import app.analytics4.DataAnalyticsReporter;

import java.util.List;

public class CleanUpAdapter extends RootRVAdapter implements BaseViewBinder.OnItemViewClickListener {

    /**
     * Shared by every item; combined with each entry's analyticsId to choose the analytics event
     * id.
     */
    private int sourceType;
    private Context context;

    public CleanUpAdapter(List<? extends ItemTyped> dataItems, int sourceType, Context context) {
        super(dataItems);
        this.sourceType = sourceType;
        this.context = context;
        setViewListener(this);
    }

    /**
     * The target package is fixed to the security package; the entry only supplies the action and
     * the package passed in the "package" extra.
     */
    private  Intent buildJumpIntent(Context context, String intentAction, String packageName) {
        Intent intent = new Intent(intentAction);
        intent.setPackage(AppConstants.SecurityPackageNames.securityPackage);
        intent.putExtra("intent_from", 6);
        intent.putExtra("from", context.getPackageName());
        intent.putExtra("extra_back_function", 0);
        intent.putExtra("package", packageName);
        return intent;
    }

    private void reportItemClick(CleanUpEntity.InnerEntity entity) {
        String id = CleanAnalyticsHelper.getInstance().getEventId(sourceType, entity.analyticsId);
        DataAnalyticsMap map = DataAnalyticsMap.newInstance();
        if (entity.cleanFromInfo != null) {
            map.putCleanFrom(entity.cleanFromInfo.source);
        }
        DataAnalyticsReporter.reportEventJump(id, false, map);
    }

    @Override
    public void onItemViewClick(BaseViewBinder adapter, View view) {
        LogUtils.i("Clean.CleanUpAdapter", "onItemViewClick");
        // The binder's data is cast directly, so every item in this adapter must be a
        // CleanUpEntity.InnerEntity.
        CleanUpEntity.InnerEntity entity = (CleanUpEntity.InnerEntity) adapter.getData();
        if (entity != null && context != null) {
            Intent intent = buildJumpIntent(context, entity.intentAction, entity.packageName);
            // Resolving first avoids starting an intent no activity can handle; an unresolved
            // intent is only logged, with no jump and no report.
            ComponentName resolveInfo = intent.resolveActivity(context.getPackageManager());
            if (resolveInfo == null) {
                LogUtils.w("Clean.CleanUpAdapter", "onItemViewClick intentAction=" + entity.intentAction + " packageName=" + entity.packageName);
            } else {
                context.startActivity(intent);
                // Reported only after a successful start, so unresolved clicks never count as
                // jumps.
                reportItemClick(entity);
            }
        }
    }
}
