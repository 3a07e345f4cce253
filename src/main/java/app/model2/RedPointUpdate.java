/*
 * Holds data for the update red point: an entity plus its update and new-app counts. All three are
 * set only in the constructor and read through getters, with no setters.
 */
package app.model2;

import com.vivo.appstore.notify.model.jsondata.RedPointUpdateAppListEntity;

/**
 * 可更新APP红点更新
 */
public class RedPointUpdate {
    private int updateCount;
    private int newCount;
    private RedPointUpdateAppListEntity entity;

    /**
     * 构造函数
     *
     * @param entity 数据更新
     * @param updateCount 更新个数
     * @param newCount 新增数量
     */
    public RedPointUpdate(RedPointUpdateAppListEntity entity, int updateCount, int newCount) {
        this.entity = entity;
        this.updateCount = updateCount;
        this.newCount = newCount;
    }

    public RedPointUpdateAppListEntity getEntity() {
        return entity;
    }

    public int getUpdateCount() {
        return updateCount;
    }

    public int getNewCount() {
        return newCount;
    }
}
