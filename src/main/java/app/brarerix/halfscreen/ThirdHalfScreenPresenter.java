/*
 * Connects a listener to a ThirdHalfScreenModel that is given this presenter as its callback.
 * handleIntent forwards the intent to the model, and onDetailLoaded relays the entity to the
 * listener. After destroy both references are null, so further calls do nothing.
 */
package app.brarerix.halfscreen;

import com.vivo.appstore.brarerix.InterceptIntentInfo;
import com.vivo.appstore.brarerix.halfscreen.HalfScreenDetailEntity;
import com.vivo.appstore.brarerix.halfscreen.model.ThirdHalfScreenModel;

public class ThirdHalfScreenPresenter implements HalfScreenCallback {
    private HalfScreenListener listener;
    private BrareRixModel model;

    public ThirdHalfScreenPresenter(HalfScreenListener listener) {
        this.listener = listener;
        model = new ThirdHalfScreenModel(this);
    }

    @Override
    public void onDetailLoaded(HalfScreenDetailEntity entity) {
        if (listener != null) {
            listener.onDetailLoaded(entity);
        }
    }

    public void destroy() {
        if (model != null) {
            model.destroy();
        }
        listener = null;
        model = null;
    }

    public void handleIntent(InterceptIntentInfo info) {
        if (model != null) {
            model.loadIntent(info);
        }
    }
}
