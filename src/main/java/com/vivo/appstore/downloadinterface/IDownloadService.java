/*
 * Client side of a download-task service reached over Binder. asInterface hands back the local
 * implementation when the service runs in the same process, and otherwise a Proxy2 that marshals
 * each call. Every Proxy2 method writes the interface token, then either a null-marked
 * DownloadPackageData or nothing, makes a blocking transaction, and calls readException so that a
 * failure thrown by the service resurfaces here. Only getLaunchInfos reads a result, a list of
 * AppLaunchInfo rebuilt from the reply.
 */
package com.vivo.appstore.downloadinterface;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import java.util.List;

public interface IDownloadService extends IInterface {
    /**
     * Every task operation takes one DownloadPackageData, which may be null; in that case the
     * proxy sends only the 0 marker and no fields.
     */
    void addTask(DownloadPackageData data) throws RemoteException;

    void cancelTask(DownloadPackageData data) throws RemoteException;

    void clearTasks() throws RemoteException;

    List<AppLaunchInfo> getLaunchInfos() throws RemoteException;

    void pauseTask(DownloadPackageData data) throws RemoteException;

    void removeTask(DownloadPackageData data) throws RemoteException;

    void resumeTask(DownloadPackageData data) throws RemoteException;

    void retryTask(DownloadPackageData data) throws RemoteException;

    abstract class Stub extends Binder implements IDownloadService {
        /**
         * Returns null for a null binder. Otherwise it prefers the in-process object registered
         * under the interface token, so same-process calls are not marshalled.
         */
        public static IDownloadService asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface iInterfaceQueryLocalInterface = iBinder.queryLocalInterface("com.vivo.appstore.downloadinterface.IDownloadService");
            return (iInterfaceQueryLocalInterface == null || !(iInterfaceQueryLocalInterface instanceof IDownloadService)) ? new Proxy2(iBinder) : (IDownloadService) iInterfaceQueryLocalInterface;
        }

        /**
         * Transaction codes the receiving side must dispatch on: removeTask 1, retryTask 2,
         * addTask 3, pauseTask 4, cancelTask 5, resumeTask 6, getLaunchInfos 7, clearTasks 8.
         */
        private static class Proxy2 implements IDownloadService {
            private IBinder remote;

            Proxy2(IBinder iBinder) {
                this.remote = iBinder;
            }

            @Override
            public void addTask(DownloadPackageData downloadPackageData) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // The token lets the receiver check that the parcel was meant for this
                    // interface before it reads anything else.
                    data.writeInterfaceToken("com.vivo.appstore.downloadinterface.IDownloadService");
                    ParcelWriter.writeParcelable(data, downloadPackageData, 0);
                    // Flag 0 makes the call synchronous: transact returns only after the service
                    // has filled the reply parcel.
                    this.remote.transact(3, data, reply, 0);
                    // Reads the status header the service writes first and rethrows any exception
                    // it reported. It must run before any result is read from the reply.
                    reply.readException();
                } finally {
                    // Both parcels go back to the pool in finally, whether the call succeeded or
                    // threw.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public List<AppLaunchInfo> getLaunchInfos() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.vivo.appstore.downloadinterface.IDownloadService");
                    this.remote.transact(7, data, reply, 0);
                    reply.readException();
                    // createTypedArrayList reads a count and builds each element with
                    // AppLaunchInfo.CREATOR. A negative count yields null, so callers should
                    // expect a null list as well as an empty one.
                    return reply.createTypedArrayList(AppLaunchInfo.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void removeTask(DownloadPackageData downloadPackageData) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.vivo.appstore.downloadinterface.IDownloadService");
                    ParcelWriter.writeParcelable(data, downloadPackageData, 0);
                    this.remote.transact(1, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void clearTasks() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.vivo.appstore.downloadinterface.IDownloadService");
                    // Only the token is sent; no task data follows it.
                    this.remote.transact(8, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void pauseTask(DownloadPackageData downloadPackageData) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.vivo.appstore.downloadinterface.IDownloadService");
                    ParcelWriter.writeParcelable(data, downloadPackageData, 0);
                    this.remote.transact(4, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void resumeTask(DownloadPackageData downloadPackageData) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.vivo.appstore.downloadinterface.IDownloadService");
                    ParcelWriter.writeParcelable(data, downloadPackageData, 0);
                    this.remote.transact(6, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void cancelTask(DownloadPackageData downloadPackageData) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.vivo.appstore.downloadinterface.IDownloadService");
                    ParcelWriter.writeParcelable(data, downloadPackageData, 0);
                    this.remote.transact(5, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void retryTask(DownloadPackageData downloadPackageData) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.vivo.appstore.downloadinterface.IDownloadService");
                    ParcelWriter.writeParcelable(data, downloadPackageData, 0);
                    this.remote.transact(2, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    /**
     * Writes 1 followed by the object's fields, or a lone 0 for null, so the receiver knows
     * whether fields follow the marker.
     */
    class ParcelWriter {
        private static <T extends Parcelable> void writeParcelable(Parcel dest, T parcelable, int flags) {
            if (parcelable != null) {
                dest.writeInt(1);
                parcelable.writeToParcel(dest, flags);
            } else {
                dest.writeInt(0);
            }
        }
    }
}
