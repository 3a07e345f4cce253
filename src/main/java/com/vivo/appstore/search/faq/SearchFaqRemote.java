/*
 * Builds the two network calls behind the search FAQ, one fetching the issue list and one posting
 * user feedback. Each returns a ModelDataLoader publisher that does nothing until subscribed. Both
 * use request method 1 with a parser for their payload type.
 */
package com.vivo.appstore.search.faq;

import com.vivo.appstore.model.ModelDataLoader;
import com.vivo.appstore.model.jsondata.IssueEntity;
import com.vivo.appstore.net.ResponseData;
import com.vivo.reactivestream.Publisher;

import app.net.request.ApiUrls;
import app.net.request.NetRequestOptions;

import app.parser.BooleanParser;
import app.parser.SearchFaqIssuesParser;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchFaqRemote {
    public Publisher<ResponseData<List<IssueEntity>>> loadIssues() {
        return ModelDataLoader.fetchRequest(new NetRequestOptions.Builder<List<IssueEntity>>(ApiUrls.SEARCH_FAQ_ISSUE_LIST_URL)
                .setDataParserListener(new SearchFaqIssuesParser())
                .setRequestMethod(1).build());
    }

    public Publisher<ResponseData<Boolean>> submitFeedback(FaqRequest request) {
        // A null request yields null instead of a publisher.
        if (request == null) {
            return null;
        }
        // The five values go in unchanged except issueId, which is turned into text with
        // String.valueOf; the others may be null if the request holds nulls.
        Map<String, String> params = new HashMap<>();
        params.put("query", request.getQuery());
        params.put("searchReqId", request.getSearchReqId());
        params.put("issueId", String.valueOf(request.getIssueId()));
        params.put("userInput", request.getUserInput());
        params.put("appName", request.getAppName());
        return ModelDataLoader.fetchRequest(new NetRequestOptions.Builder<Boolean>(ApiUrls.SEARCH_FAQ_FEEDBACK_URL)
                .setDataParserListener(new BooleanParser())
                .setParams(params)
                .setRequestMethod(1).build());
    }
}
