/*
 * Binds the see-all row under a sorted search section. Sort type 1 shows a centered more-apps
 * label, and sort type 2 shows a start-aligned more-topics label with the keyword bolded. Any
 * other type hides the row. Exposure is reported directly when asked, with the same event for both
 * visible types, and no trace event is returned.
 */
package com.vivo.appstore.viewbinder;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vivo.analytics.trace.TraceEvent;
import com.vivo.appstore.R;
import com.vivo.appstore.model.analytics.DataAnalyticsMap;
import com.vivo.appstore.model.data.SearchAppResultInfo;

import app.analytics4.DataAnalyticsReporter;
import app.ui.LinkSpanHelper;

public class SearchSeeAllBinder extends ItemViewBinder {

    private TextView seeAllView;
    private SearchAppResultInfo searchItem;

    public SearchSeeAllBinder(ViewGroup parent, int resId) {
        super(parent, resId);
    }

    @Override
    protected void initViews(View itemView) {
        seeAllView = (TextView) findViewById(R.id.tv_sort_see_all);
    }

    @Override
    public void bindData(Object data) {
        super.bindData(data);
        if (!(data instanceof SearchAppResultInfo)) {
            return;
        }
        searchItem = (SearchAppResultInfo) data;
        int sortType = searchItem.getSortType();
        if (sortType == 1) {
            itemView.setVisibility(View.VISIBLE);
            // The cast requires the label's parent to be a LinearLayout.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) seeAllView.getLayoutParams();
            layoutParams.gravity = Gravity.CENTER;
            seeAllView.setText(R.string.search_sort_view_more_app);
        } else if (sortType == 2) {
            itemView.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) seeAllView.getLayoutParams();
            layoutParams.gravity = Gravity.START;
            String keyword = searchItem.getSearchText();
            String originText = context.getResources()
                    .getString(R.string.search_sort_view_more_topic, keyword);
            // Only the last occurrence of the keyword in the formatted text is bolded.
            seeAllView.setText(LinkSpanHelper.boldLastOccurrence(originText, keyword));
        } else {
            // GONE removes the row from layout, so unsupported sort types take no space.
            itemView.setVisibility(View.GONE);
        }
    }

    @Override
    public TraceEvent getExposureEvent() {
        // Nothing is reported before a bind, and nothing for sort types other than 1 and 2.
        if (searchItem == null) {
            return null;
        }
        DataAnalyticsMap map = DataAnalyticsMap.newInstance()
                .putTotalSearchId(getTotalSearchId())
                .putSearchKeyword(searchItem.getSearchText())
                .putSearchRequestId(searchItem.getExtParam())
                .putDataNt(searchItem.isCached());
        if (searchItem.getSortType() == 1) {
            DataAnalyticsReporter.reportEventWithHashMapJump("", false, false, map);
        } else if (searchItem.getSortType() == 2) {
            DataAnalyticsReporter.reportEventWithHashMapJump("", false, false, map);
        }
        return null;
    }
}
