/*
 * Runnable that passes an event to the custom template listener registered under the name the
 * event's t() returns.
 */
package app.ads.core;

import android.os.RemoteException;

import com.google.android.gms.internal.ads.hc_2;
import com.google.android.gms.internal.ads.na0;

final class NamedRemoteCallTask implements Runnable {

  private final NativeAdSession session;
  private final na0 event;

  NamedRemoteCallTask(NativeAdSession session, na0 event) {
    this.session = session;
    this.event = event;
  }

  @Override public final void run() {
    try {
      // AdRemoteCallTask is given its key; here the key comes from the event itself.
      String assetName = event.t();
      session.adState
          .customTemplateListeners.get(assetName)
          .T1 (event);
    } catch (RemoteException e) {
      // A RemoteException is caught here, so run does not rethrow it.
      hc_2.g("#007 Could not call remote method.", e);
    }
  }
}
