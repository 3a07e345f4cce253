/*
 * Binds the header shown when a search finds nothing: it formats the no-result message around the
 * original search word and bolds the last occurrence of that word in the message.
 */
package com.vivo.appstore.viewbinder;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vivo.appstore.R;
import com.vivo.appstore.model.data.SearchAppResultEntity;
import com.vivo.appstore.utils.AppLog;

import app.ui.LinkSpanHelper;

/**
 * 搜索无结果title
 */
public class SearchNoResultHeaderBinder extends ItemViewBinder {

    private TextView headerText;


    public SearchNoResultHeaderBinder(ViewGroup parent,String totalId) {
        super(parent, R.layout.search_result_header_no_result_item);
        setTotalSearchId(totalId);
    }

    @Override
    protected void initViews(View itemView) {
        headerText = (TextView) findViewById(R.id.tv_no_result_header);
    }

    @Override
    protected void bindData(Object data) {
        super.bindData(data);
        if (data instanceof SearchAppResultEntity) {
            String searchWord = ((SearchAppResultEntity) data).getOriginSearchWord();
            // An empty search word only logs and leaves the header text as it was. Data of another
            // type is also only logged.
            if (!TextUtils.isEmpty(searchWord)) {
                String originText = context.getResources()
                        .getString(R.string.search_no_result_header, searchWord);
                headerText.setText(LinkSpanHelper.boldLastOccurrence(originText, searchWord));
            } else {
                AppLog.logError("SearchNoResultHeader", "search word null");
            }
        } else {
            AppLog.logInfo("SearchNoResultHeader", "obj is " + data);
        }
    }

}
