/*
 * Builds a notice dialog that cannot be cancelled by touching outside it and names the given app
 * in its message. It passes a null listener to its only button, colours the message text from a
 * theme attribute, and reports an analytics event with the package name when shown.
 */
package com.vivo.appstore.dialog;

import android.content.Context;
import android.widget.TextView;

import app.analytics4.DataAnalyticsReporter;

import com.vivo.appstore.R;
import com.vivo.appstore.model.analytics.DataAnalyticsMap;
import com.vivo.appstore.utils.ResourceUtil;
import com.vivo.appstore.view.CommonDialogBuilder;

public class AppNoticeDialog extends CommonDialogBuilder {
    private String packageName;
    private String appName;
    private Context mContext;

    public AppNoticeDialog(Context context, String packageName, String appName) {
        super(context);
        this.mContext = context;
        this.packageName = packageName;
        this.appName = appName;
        initView();
    }

    private void initView() {
        setCanceledOnTouchOutside(false);
        setTitleById(R.string.game_statement);
        setMessageText(mContext.getString(R.string.game_notice, appName));
        setPositiveButton(mContext.getString(R.string.i_know), null);
        TextView tvMessage = getMessageView();
        tvMessage.setTextColor(ResourceUtil.getThemeAttrValue(getContext(), R.attr.comVivoThird_text_01));
        // The report fires from the show listener, so it repeats on every show of the same
        // instance, not once per construction.
        setOnShowListener(dialog -> DataAnalyticsReporter.reportEventInternal("00248|010",
                false, DataAnalyticsMap.newInstance().putPackage(packageName)));
    }

}
