/*
 * Click listener that records an interaction on the tracker, then calls g on the ad state's click
 * listener if one is set.
 */
package app.ads.core;

import android.view.View;

import com.google.android.gms.internal.ads.q7_2;

final class ClickTrackingListener implements View.OnClickListener {

  private final AdViewState adHolder;
  private final ClickTracker tracker;

  ClickTrackingListener(AdViewState adHolder, ClickTracker tracker) {
    this.adHolder = adHolder;
    this.tracker = tracker;
  }

  @Override
  public final void onClick(View view) {
    tracker.recordInteraction();
    // The listener is read at click time, so one set after construction is still used.
    q7_2 clickListener =
        adHolder.clickListener;
    if (clickListener != null) {
      clickListener.g();
    }
  }
}
