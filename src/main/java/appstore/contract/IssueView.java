/*
 * View contract for an issue list: show a list of IssueEntity items, hide it, or show an empty
 * state.
 */
package appstore.contract;

import com.vivo.appstore.model.jsondata.IssueEntity;
import com.vivo.appstore.view.PresenterView;

import java.util.List;

public interface IssueView extends PresenterView {

    void showIssueList(List<IssueEntity> issueEntities);

    void hideIssueList();

    void showIssueEmpty();
}
