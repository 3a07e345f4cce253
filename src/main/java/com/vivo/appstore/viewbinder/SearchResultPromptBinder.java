/*
 * Binds a search prompt row: the prompt of a SearchAppResultEntity is shown as it is. Other data
 * types and an empty prompt are only logged and leave the previous text in place.
 */
package com.vivo.appstore.viewbinder;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vivo.appstore.R;
import com.vivo.appstore.model.data.SearchAppResultEntity;
import com.vivo.appstore.utils.AppLog;

public class SearchResultPromptBinder extends ItemViewBinder {

    private TextView promptView;

    public SearchResultPromptBinder(ViewGroup parent, String totalId) {
        super(parent, R.layout.search_result_prompt_item);
        setTotalSearchId(totalId);
    }

    @Override
    protected void initViews(View itemView) {
        promptView = (TextView) findViewById(R.id.txt_prompt);
    }

    @Override
    protected void bindData(Object data) {
        super.bindData(data);
        if (!(data instanceof SearchAppResultEntity)) {
            AppLog.logDebugObjects("SearchResultPrompt","obj is",data);
            return;
        }
        // A null prompt counts as empty for TextUtils.isEmpty.
        String prompt = ((SearchAppResultEntity) data).getPrompt();
        if (!TextUtils.isEmpty(prompt)) {
            promptView.setText(prompt);
        } else {
            AppLog.logError("SearchResultPrompt","prompt is empty");
        }
    }

}
