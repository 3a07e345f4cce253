/*
 * Runnable for a scheduled refresh that clears the controller's refreshing flag. If the weakly
 * held helper is still reachable, it either loads the controller's request or schedules another
 * refresh.
 */
package app.ads.core;

import com.google.android.gms.internal.ads.hc_2;
import com.google.android.gms.internal.ads.zzjj;

import java.lang.ref.WeakReference;

final class AdRefreshTask implements Runnable {

  private final AdRefreshController controller;
  private final WeakReference adRef;

  AdRefreshTask(AdRefreshController controller, WeakReference adRef) {
    this.controller = controller;
    this.adRef = adRef;
  }

  @Override
  public final void run() {
    // The flag is cleared first, even when the helper has been collected.
    AdRefreshController.setRefreshing(controller, false);
    CancelableRunnableHelper helper = (CancelableRunnableHelper) adRef.get();
    // If the helper has been collected, the task stops and schedules no further refresh.
    if (helper != null) {
      zzjj request = controller.adRequest;
      if (helper.shouldRefresh(request)) {
        helper.loadAd(request);
        return;
      }
      hc_2.h("Ad is not visible. Not refreshing ad.");
      // A rejected refresh is scheduled again rather than dropped.
      helper.refresher.scheduleRefresh(request);
    }
  }
}
