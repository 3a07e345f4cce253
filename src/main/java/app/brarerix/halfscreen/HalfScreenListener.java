/*
 * Receives a loaded half-screen detail entity from the presenter.
 */
package app.brarerix.halfscreen;

import com.vivo.appstore.brarerix.halfscreen.HalfScreenDetailEntity;

public interface HalfScreenListener {
    void onDetailLoaded(HalfScreenDetailEntity entity);
}
