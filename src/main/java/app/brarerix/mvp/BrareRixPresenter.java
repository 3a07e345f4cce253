/*
 * Abstract presenter for the BrareRixView page: it handles the launch intent, answers three
 * feature-switch queries and exposes the parsed launch data.
 */
package app.brarerix.mvp;

import ixvira.LaunchIntentParseData;

import app.placeholder.EmptyPresenter;

import com.vivo.appstore.mvp.BasePresenter;

public abstract class BrareRixPresenter
        extends BasePresenter<BrareRixView, EmptyPresenter> {
    public abstract void handleIntent();

    public abstract boolean isOfficialGuideEnabled();

    public abstract boolean isHalfScreenEnabled();

    public abstract boolean isDeepLinkEnabled();

    public abstract LaunchIntentParseData getJumpHandler();

}
