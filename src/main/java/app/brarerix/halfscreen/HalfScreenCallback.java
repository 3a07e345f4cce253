/*
 * Callback that receives the half-screen detail entity once it is loaded.
 */
package app.brarerix.halfscreen;

import com.vivo.appstore.brarerix.halfscreen.HalfScreenDetailEntity;

public interface HalfScreenCallback {
    void onDetailLoaded(HalfScreenDetailEntity entity);
}
