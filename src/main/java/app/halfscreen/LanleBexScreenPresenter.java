/*
 * Base presenter for the half-screen page, binding its view and model types.
 */
package app.halfscreen;

import com.vivo.appstore.mvp.BasePresenter;
import com.vivo.appstore.mvp.storehalfscree.model.LanleBexScreenModel;

public abstract class LanleBexScreenPresenter extends
        BasePresenter<LanleBexScreenView,LanleBexScreenModel>{
}
