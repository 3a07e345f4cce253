package appstore.contract;

import com.vivo.appstore.model.data.SearchCarouselWordEntity;

/**
 * 关键词轮播Callback
 */
public interface SearchCarouselCallback {

    /**
     * 关键词点击回调
     *
     * @param carouselItem 关键词实体
     */
    void onCarouselItemClick(SearchCarouselWordEntity.SearchCarouselItem carouselItem, boolean isCarousel);

    /**
     * 关键词实体数据回调
     *
     * @param searchCarouselWordEntity 关键词实体
     */
    void onCarouselWords(SearchCarouselWordEntity searchCarouselWordEntity);

}
