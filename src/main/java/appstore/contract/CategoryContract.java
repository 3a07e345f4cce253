/*
 * Page controller for category data that reports whether a load is running, with a nested factory
 * that builds its model from a task code.
 */
package appstore.contract;

import com.vivo.appstore.model.CategoryModel;
import com.vivo.appstore.utils.AppLog;

import pagecontrol.PageController;

public interface CategoryContract extends PageController {

    boolean isLoading();

    class CategoryContractFactory {
        /**
         * Only task codes 0 and 1 build a CategoryModel from the callback and url; any other code
         * is logged and returns null, so callers must check for null.
         */
        public static CategoryContract createModel(DataView callback, String url, int task) {
            if (task == 0
                    || task == 1) {
                return new CategoryModel(callback, url, task);
            } else {
                AppLog.logDebugWithTag("CategoryContact.fetchModel", "task: " + task);
                return null;
            }
        }
    }
}
