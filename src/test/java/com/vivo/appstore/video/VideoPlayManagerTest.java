package com.vivo.appstore.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.torviria.widget.components.progress.VProgressBar;
import com.vivo.appstore.R;
import com.vivo.playersdk.common.Constants;
import com.vivo.playersdk.ui.VivoPlayerView;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The detail page's video player: the sound button, and a video that cannot be opened. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VideoPlayManagerTest {
    private Activity activity;
    private VideoPlayManager manager;
    private FrameLayout replaceLayer;
    private FrameLayout cover;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        replaceLayer = new FrameLayout(activity);
        VivoPlayerView playerView = new VivoPlayerView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.player_view_layout, "@layout/video_player_control_view").build());
        playerView.setId(R.id.player_view);
        replaceLayer.addView(playerView);
        cover = new FrameLayout(activity);
        VProgressBar coverLoading = new VProgressBar(activity);
        coverLoading.setId(R.id.loading_layout_cover);
        cover.addView(coverLoading);
        ImageView coverIcon = new ImageView(activity);
        coverIcon.setId(R.id.img_play_cover);
        cover.addView(coverIcon);
        manager = new VideoPlayManager(activity, replaceLayer, new FrameLayout(activity), cover, 2);
    }

    @Test
    public void soundButtonTogglesMuteIcon() {
        ImageButton silence = replaceLayer.findViewById(R.id.btn_silence);
        silence.performClick();
        int first = shadowOf(silence.getDrawable()).getCreatedFromResId();
        silence.performClick();
        int second = shadowOf(silence.getDrawable()).getCreatedFromResId();
        assertNotEquals(first, second);
        assertEquals(new HashSet<>(Arrays.asList(R.drawable.sound_open, R.drawable.sound_closed)),
                new HashSet<>(Arrays.asList(first, second)));
    }

    @Test
    public void unplayableVideoBringsBackCoverWithReplayIcon() {
        manager.play("file:///no/such/video.mp4");
        shadowOf(activity.getMainLooper()).idle();
        assertEquals(Constants.PlayerState.ERROR, manager.getPlayerState());
        assertEquals(View.VISIBLE, cover.getVisibility());
        ImageView coverIcon = cover.findViewById(R.id.img_play_cover);
        assertEquals(View.VISIBLE, coverIcon.getVisibility());
        assertEquals(R.drawable.icon_replay, shadowOf(coverIcon.getDrawable()).getCreatedFromResId());
        assertEquals(0L, manager.getPlayProgress());
        assertTrue(manager.getCurrentUrl().endsWith("video.mp4"));
    }
}
