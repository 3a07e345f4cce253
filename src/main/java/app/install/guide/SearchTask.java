/*
 * Presenter for a search detail view that keeps the current keyword and forwards tag lists to its
 * model. Tags reach the model only when it is an AppListModelHelper; otherwise updateTags does
 * nothing.
 */
package app.install.guide;

import com.vivo.appstore.model.AppListModelHelper;
import com.vivo.appstore.model.ManageModelFactory;

import java.util.List;

import appstore.contract.SearchCallback;
import appstore.contract.SearchDetailView;

public class SearchTask extends BasePresenter implements SearchCallback {
    private String keyword;

    public String getKeyword() {
        return keyword;
    }

    public SearchTask(SearchDetailView view, ManageModelFactory.Task task) {
        super(view, task);
    }

    public void updateTags(List<String> tags) {
        if (model != null && model instanceof AppListModelHelper) {
            AppListModelHelper appListModel = ((AppListModelHelper) model);
            appListModel.setTags(tags);
        }
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
