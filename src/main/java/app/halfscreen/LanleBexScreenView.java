/*
 * Page view contract: show a half-screen result, or dismiss it.
 */
package app.halfscreen;

import com.vivo.appstore.mvp.storehalfscree.model.HalfScreenResult;

import pagecontrol.PageView;

public interface LanleBexScreenView extends PageView {
    void showLanleBexScreen(HalfScreenResult result);

    void dismiss();
}
