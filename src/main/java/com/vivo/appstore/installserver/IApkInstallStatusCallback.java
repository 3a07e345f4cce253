package com.vivo.appstore.installserver;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Install status callback of a caller of IApkInstallInterface (deprecated single-apk form).
 */
public interface IApkInstallStatusCallback extends IInterface {
    String DESCRIPTOR = "com.vivo.appstore.installserver.IApkInstallStatusCallback";

    void onRegisterJoin() throws RemoteException;

    void onInstallStatusChanged(String apkPath, int status, int callingUid) throws RemoteException;

    void onInstallError(String apkPath, int errorCode, int pid) throws RemoteException;

    abstract class Stub extends Binder implements IApkInstallStatusCallback {
        static final int TRANSACTION_onRegisterJoin = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_onInstallStatusChanged = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onInstallError = IBinder.FIRST_CALL_TRANSACTION + 2;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IApkInstallStatusCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IApkInstallStatusCallback) {
                return (IApkInstallStatusCallback) local;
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
                case TRANSACTION_onRegisterJoin:
                    data.enforceInterface(DESCRIPTOR);
                    onRegisterJoin();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onInstallStatusChanged:
                    data.enforceInterface(DESCRIPTOR);
                    onInstallStatusChanged(data.readString(), data.readInt(), data.readInt());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onInstallError:
                    data.enforceInterface(DESCRIPTOR);
                    onInstallError(data.readString(), data.readInt(), data.readInt());
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IApkInstallStatusCallback {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            private void call(int code, Parcel data) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    mRemote.transact(code, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onRegisterJoin() throws RemoteException {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                call(TRANSACTION_onRegisterJoin, data);
            }

            @Override
            public void onInstallStatusChanged(String apkPath, int status, int callingUid) throws RemoteException {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeString(apkPath);
                data.writeInt(status);
                data.writeInt(callingUid);
                call(TRANSACTION_onInstallStatusChanged, data);
            }

            @Override
            public void onInstallError(String apkPath, int errorCode, int pid) throws RemoteException {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeString(apkPath);
                data.writeInt(errorCode);
                data.writeInt(pid);
                call(TRANSACTION_onInstallError, data);
            }
        }
    }
}
