/*
 * Touch listener that records an interaction on the tracker and calls g on the ad state's click
 * listener, if set, for every touch event.
 */
package app.ads.core;

import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.internal.ads.q7_2;

final class TouchTrackingListener implements View.OnTouchListener {

  private final AdViewState adHolder;
  private final ClickTracker tracker;

  TouchTrackingListener(AdViewState adHolder, ClickTracker tracker) {
    this.adHolder = adHolder;
    this.tracker = tracker;
  }

  @Override
  public final boolean onTouch(View view, MotionEvent event) {
    // Android delivers separate events for down, move and up, so a single gesture can record
    // several interactions.
    tracker.recordInteraction();
    q7_2 clickListener =
        adHolder.clickListener;
    // As with clicks, the listener is read at event time and may be null.
    if (clickListener != null) {
      clickListener.g();
    }
    // Never consume the touch event.
    return false;
  }
}
