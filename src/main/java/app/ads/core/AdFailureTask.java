/*
 * Runnable that reports a failed request by passing the request and its error code to the loader's
 * processRequest while holding the loader's lock.
 */
package app.ads.core;

import com.google.android.gms.internal.ads.zzjj;

final class AdFailureTask implements Runnable {

  private final AdLoaderImpl adManager;
  private final zzjj request;
  private final int errorCode;

  AdFailureTask(AdLoaderImpl adManager, zzjj request, int errorCode) {
    this.adManager = adManager;
    this.request = request;
    this.errorCode = errorCode;
  }

  @Override
  public final void run() {
    // Locking on the loader's shared lock keeps this report from overlapping other locked loader
    // work.
    synchronized (adManager.lock) {
      adManager.processRequest(request, errorCode);
    }
  }
}
