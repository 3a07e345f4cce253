/*
 * Binds one feedback option row. bindData stores the FeedbackOption, shows its text and sets the
 * checkbox image from its selected flag. Both views are found in initViews, which must run before
 * bindData.
 */
package com.vivo.appstore.viewbinder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.vivo.appstore.R;
import com.vivo.appstore.activity.AppFeedbackActivity;

public class AppFeedbackTypeBinder extends ItemViewBinder {
    private ImageView iconView;
    private TextView titleView;
    private AppFeedbackActivity.FeedbackOption feedbackType;

    public AppFeedbackTypeBinder(ViewGroup parent, int viewType) {
        super(parent, viewType);
    }

    /**
     * Chooses the selected or unselected checkbox image from the stored option, so an option must
     * have been bound.
     */
    private void updateIcon() {
        if (feedbackType.isSelected()) {
            iconView.setImageResource(R.drawable.icon_checkbox_selected);
        } else {
            iconView.setImageResource(R.drawable.icon_checkbox_unselect);
        }
    }

    @Override
    protected void bindData(Object data) {
        super.bindData(data);
        // Data of any other type leaves the previous option and views as they were.
        if (data instanceof AppFeedbackActivity.FeedbackOption) {
            feedbackType = (AppFeedbackActivity.FeedbackOption) data;
            titleView.setText(feedbackType.getText());
            updateIcon();
        }
    }

    @Override
    protected void initViews(View view) {
        iconView = view.findViewById(R.id.icon);
        titleView = view.findViewById(R.id.feedback_type_title);
    }
}
