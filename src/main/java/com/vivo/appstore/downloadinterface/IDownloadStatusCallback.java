/*
 * Notifies a listener in another process about the state of one download: status changes,
 * completion, error, pause, cancel and progress. asInterface returns the in-process listener when
 * there is one, and otherwise a Proxy2 that marshals each notification. Every Proxy2 method sends
 * a one-way transaction. The sender therefore neither blocks nor learns whether the listener
 * handled the event, and only transport failures surface as RemoteException.
 */
package com.vivo.appstore.downloadinterface;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public interface IDownloadStatusCallback extends IInterface {
    abstract class Stub extends Binder implements IDownloadStatusCallback {

        /**
         * Transaction codes the receiver dispatches on: onStatusChanged 1, onDownloadComplete 2,
         * onDownloadError 3, onDownloadPause 5, onDownloadCancel 6, onProgress 7.
         */
        private static class Proxy2 implements IDownloadStatusCallback {
            private IBinder remote;

            Proxy2(IBinder iBinder) {
                this.remote = iBinder;
            }

            @Override
            public void onDownloadComplete(DownloadPackageData downloadPackageData) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.vivo.appstore.downloadinterface.IDownloadStatusCallback");
                    ParcelWriter.writeParcelable(data, downloadPackageData, 0);
                    // Flag 1 is one-way, hence the null reply parcel; only the request parcel
                    // needs recycling.
                    this.remote.transact(2, data, null, 1);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void onStatusChanged(DownloadPackageData downloadPackageData) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.vivo.appstore.downloadinterface.IDownloadStatusCallback");
                    ParcelWriter.writeParcelable(data, downloadPackageData, 0);
                    this.remote.transact(1, data, null, 1);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void onProgress(int progress) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.vivo.appstore.downloadinterface.IDownloadStatusCallback");
                    // Progress is sent as a bare int with no presence marker, since a primitive
                    // cannot be null. The value is passed through without any range check.
                    data.writeInt(progress);
                    this.remote.transact(7, data, null, 1);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void onDownloadError(DownloadPackageData downloadPackageData) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.vivo.appstore.downloadinterface.IDownloadStatusCallback");
                    ParcelWriter.writeParcelable(data, downloadPackageData, 0);
                    this.remote.transact(3, data, null, 1);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void onDownloadCancel(DownloadPackageData downloadPackageData) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.vivo.appstore.downloadinterface.IDownloadStatusCallback");
                    ParcelWriter.writeParcelable(data, downloadPackageData, 0);
                    this.remote.transact(6, data, null, 1);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void onDownloadPause(DownloadPackageData downloadPackageData) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.vivo.appstore.downloadinterface.IDownloadStatusCallback");
                    ParcelWriter.writeParcelable(data, downloadPackageData, 0);
                    this.remote.transact(5, data, null, 1);
                } finally {
                    data.recycle();
                }
            }
        }

        /**
         * Same selection as the other interfaces: a null binder gives null, a matching local
         * object is returned directly, and anything else is wrapped in a proxy.
         */
        public static IDownloadStatusCallback asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface iInterfaceQueryLocalInterface = iBinder.queryLocalInterface("com.vivo.appstore.downloadinterface.IDownloadStatusCallback");
            return (iInterfaceQueryLocalInterface == null || !(iInterfaceQueryLocalInterface instanceof IDownloadStatusCallback)) ? new Proxy2(iBinder) : (IDownloadStatusCallback) iInterfaceQueryLocalInterface;
        }
    }

    class ParcelWriter {

        /**
         * Marker 1 comes before the object's fields and marker 0 stands alone for null, so the
         * receiver knows whether to read fields.
         */
        private static <T extends Parcelable> void writeParcelable(Parcel dest, T parcelable, int flags) {
            if (parcelable != null) {
                dest.writeInt(1);
                parcelable.writeToParcel(dest, flags);
            } else {
                dest.writeInt(0);
            }
        }
    }

    /**
     * Each event method receives the affected task, which is null whenever the sender passed null.
     */
    void onDownloadCancel(DownloadPackageData data) throws RemoteException;

    void onDownloadComplete(DownloadPackageData data) throws RemoteException;

    void onDownloadError(DownloadPackageData data) throws RemoteException;

    void onDownloadPause(DownloadPackageData data) throws RemoteException;

    void onProgress(int progress) throws RemoteException;

    void onStatusChanged(DownloadPackageData data) throws RemoteException;
}
