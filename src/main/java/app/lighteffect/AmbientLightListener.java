/*
 * Listener created by AmbientLightDrawable.setFrameListener. When a() is called and the effect's
 * z() check passes, it restores the view effect applied in setRefreshRate, going through the
 * drawable's view guard.
 */
package app.lighteffect;

import com.vivo.systemlighteffect.ambientlight.AmbientLightEffect;

import effectutil.ViewEffectHelper;

class AmbientLightListener implements com.vivo.systemlighteffect.ambientlight.a_2.a_3 {

    final AmbientLightDrawable drawable;

    final AmbientLightEffect effect;

    AmbientLightListener(AmbientLightDrawable drawable, AmbientLightEffect effect) {
        this.drawable = drawable;
        this.effect = effect;
    }


    @Override
    public void a() {
        if (effect.z()) {
            drawable.ifViewReady(view -> ViewEffectHelper.restoreViewEffect(view, 2, 1));
        }
    }

}
