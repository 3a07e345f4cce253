/*
 * Defines the binder interface through which other processes ask the app store to create and
 * update downloads, add app info, query package status and register callbacks. Stub.onTransact is
 * the receiving side. It checks the interface token, reads each call's arguments from the Parcel
 * in a fixed order, calls the matching abstract method on the implementing subclass and writes an
 * empty no-exception reply. A single parcelable arrives behind an int presence flag that
 * ParcelHelper reads. A callback argument arrives as a binder and is wrapped through that
 * callback's Stub.asInterface.
 */
package com.vivo.appstore.downloadinterface;

public interface AppstoreService extends android.os.IInterface {
    abstract class Stub extends android.os.Binder implements AppstoreService {
        /**
         * Interface token that every caller must write first; onTransact rejects call transactions
         * whose token differs and returns this string for INTERFACE_TRANSACTION.
         */
        private static final java.lang.String DESCRIPTOR = "com.vivo.appstore.downloadinterface.IAppstoreService";

        /**
         * Transaction codes must equal those the calling side sends, and they are not in
         * declaration order (registerCallback is 6, queryPackage is 9). Every one of 1 to 10 falls
         * inside the binder call range, so each passes through enforceInterface.
         */
        static final int TRANSACTION_createDownload = 1;

        static final int TRANSACTION_updateDownload = 2;

        static final int TRANSACTION_addDownloads = 3;

        static final int TRANSACTION_addAppInfo = 4;

        static final int TRANSACTION_addAppInfos = 5;

        static final int TRANSACTION_queryPackage = 9;

        static final int TRANSACTION_requestCreateResult = 7;

        static final int TRANSACTION_queryPackageStatus = 8;

        static final int TRANSACTION_registerCallback = 6;

        static final int TRANSACTION_unregisterCallback = 10;

        /**
         * Registering this object under DESCRIPTOR lets a same-process queryLocalInterface return
         * it directly instead of a proxy.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags)
                throws android.os.RemoteException {
            // Only user call codes carry a token; system codes such as INTERFACE_TRANSACTION lie
            // outside this range and skip the check.
            if (code >= android.os.IBinder.FIRST_CALL_TRANSACTION
                    && code <= android.os.IBinder.LAST_CALL_TRANSACTION) {
                data.enforceInterface(DESCRIPTOR);
            }
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            switch (code) {
                case TRANSACTION_createDownload: {
                    // The Parcel is read in the order the caller wrote it: the presence flag, then
                    // the DownloadPackageData body. A zero flag passes null to createDownload.
                    createDownload(
                            ParcelHelper.readParcelable(data, DownloadPackageData.CREATOR));
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_updateDownload: {
                    updateDownload(
                            ParcelHelper.readParcelable(data, DownloadPackageData.CREATOR));
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_addDownloads: {
                    // The list is read before the callback binder, so the caller must write them
                    // in that order; the binder is handed to IDownloadCallback.Stub.asInterface as
                    // read.
                    addDownloads(
                            data.createTypedArrayList(DownloadPackageData.CREATOR),
                            IDownloadCallback.Stub.asInterface(
                                    data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_addAppInfo: {
                    addAppInfo(
                            ParcelHelper.readParcelable(data, DownloadBaseAppinfo.CREATOR));
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_addAppInfos: {
                    addAppInfos(
                            data.createTypedArrayList(DownloadBaseAppinfo.CREATOR));
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_registerCallback: {
                    registerCallback(
                            IDownloadCallback.Stub.asInterface(
                                    data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_requestCreateResult: {
                    // A string comes first, then a binder. Only the no-exception marker goes into
                    // the reply, so any result has to travel through the CreateResultCallback.
                    requestCreateResult(
                            data.readString(),
                            CreateResultCallback.Stub.asInterface(
                                    data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_queryPackage: {
                    queryPackage(
                            data.readString(),
                            IDownloadStatusCallback.Stub.asInterface(
                                    data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_queryPackageStatus: {
                    queryPackageStatus(
                            data.readString(),
                            IDownloadStatusCallback.Stub.asInterface(
                                    data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_unregisterCallback: {
                    unregisterCallback(
                            IDownloadCallback.Stub.asInterface(
                                    data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
            }
            // Codes with no case above fall through to Binder.onTransact.
            return super.onTransact(code, data, reply, flags);
        }
    }

    void createDownload(DownloadPackageData data);

    void updateDownload(DownloadPackageData data);

    void addDownloads(
            java.util.List<DownloadPackageData> dataList, IDownloadCallback callback);

    void addAppInfo(DownloadBaseAppinfo appInfo);

    void addAppInfos(java.util.List<DownloadBaseAppinfo> appInfoList);

    void registerCallback(IDownloadCallback callback);

    void queryPackage(java.lang.String pkgName, IDownloadStatusCallback callback) throws android.os.RemoteException;

    void requestCreateResult(java.lang.String pkgName, CreateResultCallback callback);

    void queryPackageStatus(java.lang.String pkgName, IDownloadStatusCallback callback) throws android.os.RemoteException;

    void unregisterCallback(IDownloadCallback callback);

    class ParcelHelper {
        /**
         * Reads the int presence flag written ahead of a parcelable. Any nonzero value means a
         * body follows and is built by creator; zero yields null without reading further. It
         * mirrors CreateResultCallback.ParcelWriter, which writes 1 or 0.
         */
        private static <T> T readParcelable(android.os.Parcel data, android.os.Parcelable.Creator<T> creator) {
            if (data.readInt() != 0) {
                return creator.createFromParcel(data);
            } else {
                return null;
            }
        }
    }
}
