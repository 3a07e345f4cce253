/*
 * After a disconnect, clears every entry for the connection's type, so the next bindService
 * creates a fresh connection and binds again.
 */
package com.vivo.appstore.manager;

class DisconnectedRunnable implements Runnable {
    final BoundServiceConnection owner;

    DisconnectedRunnable(BoundServiceConnection owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Drops the whole type 3 list, not only this connection.
        owner.manager.mServiceConnections.remove(owner.serviceType);
        owner.manager.mConnections.remove(owner.serviceType);
        owner.manager.mServiceBinders.remove(owner.serviceType);
    }
}
