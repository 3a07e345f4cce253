/*
 * Defines a list page controller that takes string and object parameter maps and loads data, plus
 * a nested factory that turns a ListView2 and a request, or a url and task code, into a concrete
 * list model. The factory decides which model class serves each task code; unknown codes give
 * null.
 */
package appstore.contract;

import com.vivo.appstore.model.CategoryAppModel;
import com.vivo.appstore.model.HistoryTopicModel;
import com.vivo.appstore.model.RecommendAlgAppModel;
import com.vivo.appstore.model.TopCategoryAppModel;
import com.vivo.appstore.model.TopicAppModel;
import com.vivo.appstore.request.RecommendRequest;
import com.vivo.appstore.utils.AppLog;

import java.util.Map;

import pagecontrol.PageController;

/**
 * Description: 列表数据详情
 *
 */
public interface ListContract extends PageController {
    class ListContractFactory {

        /**
         * Recommendation lists always use RecommendAlgAppModel, configured by the request rather
         * than by a url or task code.
         */
        public static ListContract createRecommendModel(ListView2 listView, RecommendRequest recommendRequest) {
            return new RecommendAlgAppModel(listView, recommendRequest);
        }

        /**
         * Maps a task code to a model; every non-null result gets the same listView and url.
         * Example: task 4 yields CategoryAppModel with true, task 11 yields it with false, task 13
         * hits default and returns null, so callers must check for null.
         */
        public static ListContract createListModel(ListView2 listView, String url, int task) {
            switch (task) {
                // Codes 0 and 1 build the same TopCategoryAppModel type and differ only in the
                // task value passed in.
                case 0: {
                    return new TopCategoryAppModel(listView, url, task);
                }
                case 1: {
                    return new TopCategoryAppModel(listView, url, task);
                }
                // These seven codes share CategoryAppModel with the boolean true; codes 7 and 8,
                // which fall between them, take other models.
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 9:
                case 10: {
                    return new CategoryAppModel(listView, url, task, true);
                }
                case 7: {
                    return new TopicAppModel(listView, url, task);
                }
                // HistoryTopicModel is the only model here built without the task code.
                case 8: {
                    return new HistoryTopicModel(listView, url);
                }
                // Same model as the seven-code group above, but with the boolean false.
                case 11:
                case 12: {
                    return new CategoryAppModel(listView, url, task, false);
                }
                // Unknown codes are logged under this tag and return null instead of throwing.
                default: {
                    AppLog.logDebugObjects("ListContract.fetchFrom", "task: ", task);
                    return null;
                }
            }
        }
    }

    /**
     * String and object parameters arrive in separate maps, matching ListView2's two setters.
     */
    void setStringParams(Map<String, String> params);

    void setObjectParams(Map<String, Object> params);

    void loadData();
}
