/*
 * Lifecycle presenter that displays the carousel keywords held in a SearchCarouselWordEntity.
 */
package appstore.contract;

import com.vivo.appstore.model.data.SearchCarouselWordEntity;

import app.install.guide.LifecyclePresenter;

public interface SearchCarouselView extends LifecyclePresenter {
    void showCarouselWord(SearchCarouselWordEntity searchCarouselWordEntity);
}
