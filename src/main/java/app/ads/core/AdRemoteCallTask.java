/*
 * Runnable that calls T1 on the listener registered under assetName in the session's custom
 * template listeners, passing the payload's F field cast to n80.
 */
package app.ads.core;

import android.os.RemoteException;

import com.google.android.gms.internal.ads.f8_2;
import com.google.android.gms.internal.ads.hc_2;
import com.google.android.gms.internal.ads.n80;

final class AdRemoteCallTask implements Runnable {

  private final NativeAdSession session;
  private final String assetName;
  private final f8_2 payload;

  AdRemoteCallTask(NativeAdSession session, String assetName, f8_2 payload) {
    this.session = session;
    this.assetName = assetName;
    this.payload = payload;
  }

  @Override public final void run() {
    try {
      // The listener is looked up when the task runs, not when the task is created.
      session.adState
          .customTemplateListeners.get(assetName)
          .T1((n80) payload.F);
    } catch (RemoteException e) {
      // A RemoteException is caught here and handed to hc_2.g, so run does not rethrow it.
      hc_2.g("#007 Could not call remote method.", e);
    }
  }
}
