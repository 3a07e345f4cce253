/*
 * Collects listeners, options and per-template builders through the u40 setter overrides. P3 then
 * passes them, with the context, ad unit id, config, version info and factory from the
 * constructor, to a new AdLoaderImpl. Each setter overwrites its earlier value, and anything never
 * set is passed as null. Set these values before calling P3, because P3 reads the fields at the
 * moment it runs.
 */
package app.ads.core;

import android.content.Context;
import android.text.TextUtils;

import androidx.collection.SimpleArrayMap;

import com.google.android.gms.ads.formats.PublisherAdViewOptions;
import com.google.android.gms.internal.ads.bb0;
import com.google.android.gms.internal.ads.eb0;
import com.google.android.gms.internal.ads.hb0;
import com.google.android.gms.internal.ads.jh0;
import com.google.android.gms.internal.ads.k2;
import com.google.android.gms.internal.ads.n40;
import com.google.android.gms.internal.ads.n50;
import com.google.android.gms.internal.ads.q40;
import com.google.android.gms.internal.ads.ra0;
import com.google.android.gms.internal.ads.u40;
import com.google.android.gms.internal.ads.ua0;
import com.google.android.gms.internal.ads.ya0;
import com.google.android.gms.internal.ads.zzang;
import com.google.android.gms.internal.ads.zzjn;
import com.google.android.gms.internal.ads.zzpl;

@k2
public final class NativeAdLoaderBuilder extends u40 {

  private final NativeBuilderFactory builderFactory;
  private final String adUnitId;
  private final Context context;
  private final jh0 adConfig;
  private final zzang versionInfo;
  private n40 adListener;
  private ra0 contentListener;
  private hb0 appInstallListener;
  private ua0 unifiedListener;
  private eb0 customListener;
  /**
   * Both maps are keyed by template ID, and z4 writes them together so they keep the same keys.
   */
  private SimpleArrayMap<String, bb0> templateBuilders;
  private SimpleArrayMap<String, ya0> templateListeners;
  private zzpl nativeOptions;
  private PublisherAdViewOptions viewOptions;
  private zzjn adSize;
  private n50 videoListener;

  public NativeAdLoaderBuilder(Context context, String adUnitId, jh0 adConfig, zzang versionInfo, NativeBuilderFactory builderFactory) {
    this.context = context;
    this.adUnitId = adUnitId;
    this.adConfig = adConfig;
    this.versionInfo = versionInfo;

    // The maps are created here, so z4 can add templates before P3 is ever called.
    this.templateBuilders = new SimpleArrayMap<String, bb0>();
    this.templateListeners = new SimpleArrayMap<String, ya0>();

    this.builderFactory = builderFactory;
  }

  @Override
  public final void A3(n40 adListener) {
    this.adListener = adListener;
  }

  @Override
  public final void H5(ua0 unifiedListener) {
    this.unifiedListener = unifiedListener;
  }

  @Override
  public final void J5(hb0 appInstallListener) {
    this.appInstallListener = appInstallListener;
  }

  @Override
  public final void N5(eb0 customListener, zzjn adSize) {
    // The custom listener and the ad size are set only together, so adSize stays null unless N5 is
    // called.
    this.customListener = customListener;
    this.adSize = adSize;
  }

  @Override
  public final q40 P3() {
    // Builds a new loader on each call from the current field values. The same two map instances
    // are passed each time, not copies made here.
    return new AdLoaderImpl(
        context,
        adUnitId,
        adConfig,
        versionInfo,
        adListener,
        contentListener,
        appInstallListener,
        unifiedListener,
        templateBuilders,
        templateListeners,
        nativeOptions,
        videoListener,
        builderFactory,
        customListener,
        adSize,
        viewOptions);
  }

  @Override
  public final void T4(n50 videoListener) {
    this.videoListener = videoListener;
  }

  @Override
  public final void g4(PublisherAdViewOptions viewOptions) {
    this.viewOptions = viewOptions;
  }

  @Override
  public final void p5(ra0 contentListener) {
    this.contentListener = contentListener;
  }

  @Override
  public final void r2(zzpl nativeOptions) {
    this.nativeOptions = nativeOptions;
  }

  @Override
  public final void z4(
      String templateId, bb0 builder, ya0 clickListener) {
    // TextUtils.isEmpty rejects both null and "", so neither can become a key in either map.
    if (TextUtils.isEmpty(templateId)) {
      throw new IllegalArgumentException(
          "Custom template ID for native custom template ad is empty. Please provide a valid"
              + " template id.");
    }

    // Reusing a template ID replaces its builder and its listener in both maps.
    templateBuilders.put(templateId, builder);
    templateListeners.put(templateId, clickListener);
  }
}
