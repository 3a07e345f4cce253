/*
 * Runnable that, under the loader's lock, loads the request when the loader is ready and otherwise
 * reports it through processRequest with code 1.
 */
package app.ads.core;

import com.google.android.gms.internal.ads.zzjj;

final class AdLoadTask implements Runnable {

  private final AdLoaderImpl adManager;
  private final zzjj request;

  AdLoadTask(AdLoaderImpl adManager, zzjj request) {
    this.adManager = adManager;
    this.request = request;
  }

  @Override
  public final void run() {
    synchronized (adManager.lock) {
      if (adManager.isReady()) {
        adManager.loadRequest (request);
      } else {
        adManager.processRequest (request, 1);
      }
    }
  }
}
