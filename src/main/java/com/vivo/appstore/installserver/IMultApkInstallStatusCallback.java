package com.vivo.appstore.installserver;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * Install status callback of a caller of IApkInstallInterface (apks of one package, split apks).
 */
public interface IMultApkInstallStatusCallback extends IInterface {
    String DESCRIPTOR = "com.vivo.appstore.installserver.IMultApkInstallStatusCallback";

    void onInstallStatusChanged(List<String> apkPath, String packageName, int status, int callingUid)
            throws RemoteException;

    void onInstallError(List<String> apkPath, String packageName, int errorCode, int calledUid)
            throws RemoteException;

    abstract class Stub extends Binder implements IMultApkInstallStatusCallback {
        static final int TRANSACTION_onInstallStatusChanged = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_onInstallError = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IMultApkInstallStatusCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IMultApkInstallStatusCallback) {
                return (IMultApkInstallStatusCallback) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            switch (code) {
                case TRANSACTION_onInstallStatusChanged:
                    data.enforceInterface(DESCRIPTOR);
                    onInstallStatusChanged(data.createStringArrayList(), data.readString(), data.readInt(),
                            data.readInt());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onInstallError:
                    data.enforceInterface(DESCRIPTOR);
                    onInstallError(data.createStringArrayList(), data.readString(), data.readInt(), data.readInt());
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IMultApkInstallStatusCallback {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            private void call(int code, List<String> apkPath, String packageName, int a, int b)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStringList(apkPath);
                    data.writeString(packageName);
                    data.writeInt(a);
                    data.writeInt(b);
                    mRemote.transact(code, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onInstallStatusChanged(List<String> apkPath, String packageName, int status,
                    int callingUid) throws RemoteException {
                call(TRANSACTION_onInstallStatusChanged, apkPath, packageName, status, callingUid);
            }

            @Override
            public void onInstallError(List<String> apkPath, String packageName, int errorCode, int calledUid)
                    throws RemoteException {
                call(TRANSACTION_onInstallError, apkPath, packageName, errorCode, calledUid);
            }
        }
    }
}
