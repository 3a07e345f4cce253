/*
 * Binds the uninstall list header: a storage space view, a hint line, a heading whose title can
 * show the item count, and a checked-count text inside the heading. The list owner updates these
 * through the public methods after initViews has found the views.
 */
package com.vivo.appstore.viewbinder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torviria.widget.listitem.VListHeading;
import com.vivo.appstore.R;
import com.vivo.appstore.utils.StatusBarUtils;
import com.vivo.appstore.utils.StringUtil;
import com.vivo.appstore.view.SpaceShowView;

public class AppUninstallHeadBinder extends ItemViewBinder {
    private SpaceShowView spaceView;
    private TextView spaceHint;
    private VListHeading heading;
    private TextView countText;

    public AppUninstallHeadBinder(ViewGroup parent, int itemTypeId) {
        super(parent, itemTypeId);
    }

    public View getHeadingWidget() {
        // Returns null when the heading has not been found yet.
        if (heading == null) return null;
        return heading.getCustomWidget();
    }

    public void hideSpaceHint() {
        spaceHint.setVisibility(View.GONE);
    }

    public void setCountText(String result){
        if(countText != null){
            countText.setText(result);
        }
    }

    public void setHeadingCount(int itemCount) {
        // itemCount selects the plural form and is also passed as the text argument.
        heading.setTitle(context.getResources().getQuantityString(2131558400, itemCount, String.valueOf(itemCount)));
    }

    /**
     * 列表为空时，将标题恢复为不带数量的初始标题
     */
    public void resetHeader() {
        if (heading == null) return;
        heading.setTitle(StringUtil.getStringResource(2131690596));
    }

    /**
     * 更新App管理的空间视图
     */
    public void refreshSpaceView() {
        spaceView.loadStorageInfo();
    }

    @Override
    protected void initViews(View itemView) {
        spaceView = (SpaceShowView) findViewById(R.id.top_space_view);
        spaceHint = (TextView) findViewById(R.id.hint);
        heading = (VListHeading) findViewById(R.id.uninstall_list_heading);
        heading.setFollowSystemColor(false);
        // The title colour and initial title are applied in a posted runnable, which runs only
        // after the heading is attached; the colour depends on night mode.
        heading.post(() -> {
            if (StatusBarUtils.isNightMode(context)) {
                heading.setTitleColorResId(2131099906);
            } else {
                heading.setTitleColorResId(2131099726);
            }
            heading.setTitle(StringUtil.getStringResource(2131690596));
        });
        // The count text is looked up inside the heading, and setCountText tolerates it being
        // absent.
        countText = (TextView) heading.findViewById(R.id.checked_count);
        setCountText(StringUtil.getStringResource(2131690599));

    }

}
