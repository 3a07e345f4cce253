package app.halfscreen;

import android.content.Context;

import com.vivo.appstore.mvp.storehalfscree.model.HalfScreenResult;

/**
 * The half-screen detail as its presenter and HalfScreenManager see it: show the loaded result,
 * open the full detail (dismiss), close (onFinish) and the host context.
 */
public interface ILanleBexScreenView {
    void showLanleBexScreen(HalfScreenResult result);

    void dismiss();

    void onFinish();

    Context getHostContext();
}
