package app.report3;

import exposure.ExposureItem;

import java.util.List;

/**
 * Receives a batch of exposure items with the event they report under.
 */
public interface ExposureListener {
    /**
     * 处理上报事件
     *
     * @param event         上报的event事件
     * @param exposureItems 需要上报的数据列表
     */
    void onExposureReport(String event, List<ExposureItem> exposureItems);
}
