/*
 * Defines a one-method callback that passes a created download item back across processes.
 * Stub.asInterface turns a binder into a callable object. Proxy2 packs the item behind
 * ParcelWriter's presence flag and sends it one-way, so the sender never waits for the receiver.
 */
package com.vivo.appstore.downloadinterface;

public interface CreateResultCallback extends android.os.IInterface {
  void onCreateResult(DownloadPackageData downloadItem)
      throws android.os.RemoteException;

    abstract class Stub extends android.os.Binder implements CreateResultCallback {
        /**
         * Returns null for a null binder, and the local object itself when the binder lives in
         * this process and implements the interface. Otherwise it returns a Proxy2 wrapping the
         * binder.
         */
        public static CreateResultCallback asInterface(
                android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin =
                    obj.queryLocalInterface(
                            DESCRIPTOR);
            if (((iin != null)
                    && (iin
                    instanceof CreateResultCallback))) {
                return ((CreateResultCallback) iin);
            }
            return new Proxy2(obj);
        }

        private static class Proxy2 implements CreateResultCallback {
            private android.os.IBinder mRemote;

            Proxy2(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onCreateResult(DownloadPackageData downloadItem)
                    throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(
                            DESCRIPTOR);
                    ParcelWriter.writeParcelable(_data, downloadItem, 0);
                    // FLAG_ONEWAY with a null reply parcel makes transact return without waiting
                    // for the receiver, so no result or remote exception can be read back.
                    mRemote.transact(Stub.TRANSACTION_onCreateResult, _data, null,
                            android.os.IBinder.FLAG_ONEWAY);
                } finally {
                    // Recycled in finally so the pooled Parcel goes back even when transact
                    // throws.
                    _data.recycle();
                }
            }
        }

        private static final java.lang.String DESCRIPTOR = "com.vivo.appstore.downloadinterface.ICreateResultCallback";

        static final int TRANSACTION_onCreateResult = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
    }

    class ParcelWriter {
        private static <T extends android.os.Parcelable> void writeParcelable(android.os.Parcel data, T value,
                                                                              int flag) {
            // Writes 1 then the body, or 0 alone for null, matching the flag that
            // AppstoreService.ParcelHelper reads.
            if (value != null) {
                data.writeInt(1);
                value.writeToParcel(data, flag);
            } else {
                data.writeInt(0);
            }
        }
    }
}
