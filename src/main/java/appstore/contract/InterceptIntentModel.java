/*
 * Page controller that processes the InterceptIntentInfo parameter bundle passed to handleIntent.
 */
package appstore.contract;

import com.vivo.appstore.brarerix.InterceptIntentInfo;

import pagecontrol.PageController;

public interface InterceptIntentModel extends PageController {

    /**
     * 处理参数
     *
     */
    void handleIntent(InterceptIntentInfo interceptIntentInfo);
}
