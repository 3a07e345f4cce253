package app.cache2;

import com.vivo.appstore.rec.model.RecommendOuterEntity;

/**
 * 推荐外部实体提供者接口类
 */
public interface RecommendOuterProvider {
    /**
     * 根据参数获取推荐外部实体
     * @param param 参数
     * @return 推荐外部实体,参考RecommendOuterEntity
     */
    RecommendOuterEntity fetchRecommendOuter(String param);
}
