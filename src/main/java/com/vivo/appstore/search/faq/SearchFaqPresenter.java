/*
 * Loads the FAQ issue list and submits search feedback through SearchFaqRemote, then pushes the
 * outcome into an IssueView. The constructor registers itself as the view's presenter. A failed or
 * empty issue response falls back to titles bundled in the resources. A feedback call shows the
 * empty state on error or a false reply and hides the list on a true one. destroy clears the view,
 * and every callback checks for that first, so responses that arrive after destroy are only
 * logged.
 */
package com.vivo.appstore.search.faq;

import app.install.guide.LifecyclePresenter;

import app.config.AppContext;

import com.vivo.appstore.R;
import com.vivo.appstore.model.jsondata.IssueEntity;
import com.vivo.appstore.net.ResponseData;
import com.vivo.appstore.net.publishable.CommonAndroidSubscriber;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.CommonUtils;
import com.vivo.reactivestream.CommonSubscriber;

import appstore.contract.IssueView;

import java.util.ArrayList;
import java.util.List;

public class SearchFaqPresenter implements LifecyclePresenter {
    /**
     * Set to null by destroy, and read by the subscriber callbacks whenever a response arrives.
     */
    private IssueView view;
    private SearchFaqRemote remote;

    public SearchFaqPresenter(IssueView view) {
        this.view = view;
        view.setPresenter(this);
        remote = new SearchFaqRemote();
    }

    public void loadIssues() {
        remote.loadIssues().subscribe(new CommonAndroidSubscriber<ResponseData<List<IssueEntity>>>() {
            @Override
            protected void error(Throwable t) {
                if (view == null) {
                    AppLog.logInfo("SearchFaqPresenter", "mView is null !");
                    return;
                }
                fillDefaultIssues();
            }

            @Override
            protected void next(ResponseData<List<IssueEntity>> entity) {
                if (view == null) {
                    AppLog.logInfo("SearchFaqPresenter", "mView is null !");
                    return;
                }
                // A null response and an empty list are treated the same, and both show the
                // bundled titles.
                if (entity == null || CommonUtils.isEmpty(entity.getEntity())) {
                    fillDefaultIssues();
                    return;
                }
                view.showIssueList(entity.getEntity());
            }

            @Override
            protected void complete() {
            }
        });
    }

    // Falls back to the issue titles bundled in the resources, numbered from 1.
    private void fillDefaultIssues() {
        List<IssueEntity> source = new ArrayList<>();
        String[] issues = AppContext.getInstance().getContext().getResources().getStringArray(R.array.search_faq_issues);
        // Ids start at 1 and titles at array slot 0, so a three-item array gives ids 1, 2 and 3
        // with titles issues[0], issues[1] and issues[2].
        for (int index = 1; index <= issues.length; index++) {
            IssueEntity entity = new IssueEntity();
            entity.issueId = index;
            entity.title = issues[index - 1];
            source.add(entity);
        }
        // There is no null check here, because both callers return early when the view is null.
        view.showIssueList(source);
    }

    public void submitFeedback(FaqRequest request) {
        remote.submitFeedback(request).subscribe(new CommonSubscriber<ResponseData<Boolean>>() {
            @Override
            protected void error(Throwable t) {
                if (view == null) {
                    AppLog.logInfo("SearchFaqPresenter", "mView is null !");
                    return;
                }
                view.showIssueEmpty();
            }

            @Override
            protected void next(ResponseData<Boolean> entity) {
                if (view == null) {
                    AppLog.logInfo("SearchFaqPresenter", "mView is null !");
                    return;
                }
                // Only a true payload hides the list, while a null response or a false payload
                // shows the empty state.
                if (entity == null || !entity.getEntity()) {
                    view.showIssueEmpty();
                } else {
                    view.hideIssueList();
                }
            }

            @Override
            protected void complete() {
            }
        });
    }

    @Override
    public void destroy() {
        // After this, every pending callback logs and returns without touching the view.
        view = null;
    }

    @Override
    public void start() {
    }
}
