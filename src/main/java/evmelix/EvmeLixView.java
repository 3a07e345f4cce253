/*
 * View contract receiving clean progress sizes, cleaned items and completion.
 */
package evmelix;

import pagecontrol.PageView;

public interface EvmeLixView extends PageView {

    void showCleanSize(long cleanedSize, long totalNeedCleanSize);

    void showCleanItem(String path, long cleanedSize);

    void showCleanFinished();
}
