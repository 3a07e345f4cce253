/*
 * Exposes the service to clients over Binder: register and unregister calls add or remove client
 * listeners on the service's two callback lists, and the two scan calls start work only when no
 * scan is running. Both scan calls lock the service's binder field, which is this same object, so
 * the check of scanning and the start of a scan happen together.
 */
package com.vivo.appstore.clean.ui;

import app.task.VThreadManager;

import app.clean.ipc.SpaceService;
import app.clean.ipc.TaskCallback;
import app.clean.ipc.TrashSizeCallback;

import com.vivo.appstore.utils.AppLog;

class ServiceBinder extends SpaceService.Stub {
    final CleanSpaceService service;

    ServiceBinder(CleanSpaceService service) {
        super();
        this.service = service;
    }

    @Override
    public void unregisterTaskCallback(TaskCallback callbackObj) {
        // All four register and unregister methods ignore null callbacks.
        if (callbackObj != null) {
            AppLog.logDebugWithTag("Clean.CleanSpaceService", "ISpaceServiceBinder-unregisterCallback");
            service.callbacks.unregister(callbackObj);
        }
    }

    @Override
    public void unregisterTrashSizeCallback(TrashSizeCallback callbackObj) {
        if (callbackObj != null) {
            AppLog.logDebugWithTag("Clean.CleanSpaceService", "ISpaceServiceBinder-unregisterTrashSizeCallback");
            service.trashSizeCallbacks.unregister(callbackObj);
        }
    }

    @Override
    public void registerTrashSizeCallback(TrashSizeCallback callbackObj) {
        if (callbackObj != null) {
            AppLog.logDebugWithTag("Clean.CleanSpaceService", "ISpaceServiceBinder-registerTrashSizeCallback");
            service.trashSizeCallbacks.register(callbackObj);
        }
    }

    @Override
    public void registerTaskCallback(TaskCallback callbackObj) {
        if (callbackObj != null) {
            AppLog.logDebugWithTag("Clean.CleanSpaceService", "ISpaceServiceBinder-registerCallback");
            service.callbacks.register(callbackObj);
        }
    }

    @Override
    public void setCleanEnabled(boolean isCleanEnabled) {
        // Work moves to the thread pool so the Binder call returns at once; true replays the
        // cache, falling back to a scan when it is empty, and false forces a fresh scan. A request
        // made while scanning is dropped without a reply.
        VThreadManager.getInstance().runOnThreadPool(() -> {
            synchronized (service.binder) {
                if (!CleanSpaceService.scanning) {
                    if (isCleanEnabled) {
                        AppLog.logDebugWithTag("Clean.CleanSpaceService", "startScan need cache");
                        service.loadCachedData();
                    } else {
                        service.startScan();
                    }
                }
            }
        });
    }

    @Override
    public void scanTrash() {
        // Checked and started under the same lock as setCleanEnabled; scanTrashSize sets the flag
        // before returning, so the next caller sees it.
        synchronized (service.binder) {
            if (!CleanSpaceService.scanning) {
                AppLog.logDebugWithTag("Clean.CleanSpaceService", "ISpaceServiceBinder-getTrashSize");
                service.scanTrashSize();
            }
        }
    }
}
