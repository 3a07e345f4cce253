/* Stand-in for the vendor video player SDK (com.vivo.playersdk), which no registry serves: the controller's listener type. */
package com.vivo.playersdk.ui;

import com.vivo.playersdk.model.VideoTrackInfo;

import java.util.ArrayList;

public final class PlayerControlView {
    private PlayerControlView() {
    }

    /** Events of the player's controller layout. */
    public interface ControllerListener {
        void onVisibilityChange(int visibility);

        void onProgressUpdated(int progress);

        void onBackButtonClicked();

        void onShowTrackSelectDialog(ArrayList<VideoTrackInfo> videoTrackInfoList);
    }
}
