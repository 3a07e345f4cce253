/*
 * Wraps a View in a RefreshComponentLayout and implements VibrateSwitchable by passing the flag to
 * AnimationUtil.setAnimationEnabled for this layout.
 */
package vibrate;

import android.annotation.SuppressLint;
import android.view.View;

import widget.refresh.RefreshComponentLayout;
import swipe.AnimationUtil;
import swipe.VibrateSwitchable;

@SuppressLint("ViewConstructor")
public class VibrateView extends RefreshComponentLayout implements VibrateSwitchable{
    public VibrateView(View view) {
        super(view);
    }

    @Override
    public void setEnableVibrate(boolean enabled) {
        AnimationUtil.setAnimationEnabled(this, enabled);
    }
}
