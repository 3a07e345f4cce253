/*
 * Sends download-list updates to a callback in another process over Binder, or calls it directly
 * when the callback lives in the same process. asInterface chooses between the local object and a
 * Proxy2 wrapper. Proxy2 flattens the list with ParcelWriter and fires a one-way transaction with
 * code 1, so the caller never waits for or reads a reply.
 */
package com.vivo.appstore.downloadinterface;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import java.util.List;

public interface IDownloadCallback extends IInterface {
    abstract class Stub extends Binder implements IDownloadCallback {
        public static IDownloadCallback asInterface(IBinder iBinder) {
            // A null binder gives null rather than a proxy, so callers must check the result
            // before use.
            if (iBinder == null) {
                return null;
            }
            IInterface iInterfaceQueryLocalInterface = iBinder.queryLocalInterface("com.vivo.appstore.downloadinterface.IDownloadCallback");
            // A local object that implements this interface is used as is, which skips
            // marshalling. Anything else, including a local object of another type, is wrapped in
            // a proxy.
            return (iInterfaceQueryLocalInterface == null || !(iInterfaceQueryLocalInterface instanceof IDownloadCallback)) ? new Proxy2(iBinder) : (IDownloadCallback) iInterfaceQueryLocalInterface;
        }

        private static class Proxy2 implements IDownloadCallback {
            private IBinder remote;

            Proxy2(IBinder iBinder) {
                this.remote = iBinder;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void onDownloadListChanged(List<DownloadPackageData> list) throws RemoteException {
                Parcel parcelObtain = Parcel.obtain();
                try {
                    parcelObtain.writeInterfaceToken("com.vivo.appstore.downloadinterface.IDownloadCallback");
                    ParcelWriter.writeParcelableList(parcelObtain, list, 0);
                    // Flag 1 is the one-way flag, so the reply parcel is null and the call returns
                    // without waiting for the receiver.
                    this.remote.transact(1, parcelObtain, null, 1);
                } finally {
                    // Recycling in finally returns the parcel to the pool even when transact
                    // throws.
                    parcelObtain.recycle();
                }
            }
        }
    }

    void onDownloadListChanged(List<DownloadPackageData> list) throws RemoteException;

    class ParcelWriter {
        private static <T extends Parcelable> void writeParcelable(Parcel dest, T parcelable, int flags) {
            if (parcelable != null) {
                dest.writeInt(1);
                parcelable.writeToParcel(dest, flags);
            } else {
                dest.writeInt(0);
            }
        }

        /**
         * A null list is written as -1 so the reader can tell it apart from an empty list (0). For
         * example, [a, null] is written as 2, 1, a's fields, 0.
         */
        private static <T extends Parcelable> void writeParcelableList(Parcel dest, List<T> list, int flags) {
            if (list == null) {
                dest.writeInt(-1);
                return;
            }
            int size = list.size();
            dest.writeInt(size);
            for (int i = 0; i < size; i++) {
                writeParcelable(dest, list.get(i), flags);
            }
        }
    }
}
