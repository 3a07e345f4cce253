/*
 * A plain data holder that pairs an integer view mark id with the map of exposure data reported
 * for that view.
 */
package exposure;

import java.util.Map;

/**
 * 曝光数据
 */
public final class ExposureItem {

    /**
     * 曝光标识符 每个可曝光View对应不同唯一的ID
     *
     */
    public int viewMarkId;

    /**
     * 曝光信息
     */
    public Map<String, Object> exposureData;

    @Override
    public String toString() {
        return "ExposureItem{"
                + "viewMarkId=" + viewMarkId
                + ", exposureData=" + exposureData
                + '}';
    }
}
