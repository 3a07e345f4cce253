package com.vivo.appstore.installserver;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * The silent-install service that ApkInstallService gives to allow-listed system apps.
 */
public interface IApkInstallInterface extends IInterface {
    String DESCRIPTOR = "com.vivo.appstore.installserver.IApkInstallInterface";

    boolean checkPermission() throws RemoteException;

    String transformError(int errorCode) throws RemoteException;

    void installApkWithSilent(ApkInfo apkInfo, boolean reinstall, int installLocation) throws RemoteException;

    void installApkListWithSilent(List<ApkInfo> apkInfoList, boolean reinstall, int installLocation)
            throws RemoteException;

    void installMultApkWithSilent(MultApkInfo multApkInfo, boolean reinstall, int installLocation)
            throws RemoteException;

    void installMultApkListWithSilents(List<MultApkInfo> multApkInfoList, boolean reinstall, int installLocation)
            throws RemoteException;

    @Deprecated
    void registerInstallStatusCallBack(IApkInstallStatusCallback callback) throws RemoteException;

    @Deprecated
    void unregisterInstallStatusCallBack(IApkInstallStatusCallback callback) throws RemoteException;

    void registerMultApkInstallStatusCallback(IMultApkInstallStatusCallback callback) throws RemoteException;

    void unregisterMultApkInstallStatusCallback(IMultApkInstallStatusCallback callback) throws RemoteException;

    boolean isInstallFailed(int errorCode) throws RemoteException;

    boolean isVerifyFailed(int errorCode) throws RemoteException;

    abstract class Stub extends Binder implements IApkInstallInterface {
        static final int TRANSACTION_checkPermission = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_transformError = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_installApkWithSilent = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_installApkListWithSilent = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_installMultApkWithSilent = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_installMultApkListWithSilents = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_registerInstallStatusCallBack = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_unregisterInstallStatusCallBack = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_registerMultApkInstallStatusCallback = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_unregisterMultApkInstallStatusCallback = IBinder.FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION_isInstallFailed = IBinder.FIRST_CALL_TRANSACTION + 10;
        static final int TRANSACTION_isVerifyFailed = IBinder.FIRST_CALL_TRANSACTION + 11;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IApkInstallInterface asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IApkInstallInterface) {
                return (IApkInstallInterface) local;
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
            if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= TRANSACTION_isVerifyFailed) {
                data.enforceInterface(DESCRIPTOR);
            }
            switch (code) {
                case TRANSACTION_checkPermission: {
                    boolean result = checkPermission();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_transformError: {
                    String result = transformError(data.readInt());
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_installApkWithSilent: {
                    ApkInfo apkInfo = data.readInt() != 0 ? ApkInfo.CREATOR.createFromParcel(data) : null;
                    installApkWithSilent(apkInfo, data.readInt() != 0, data.readInt());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_installApkListWithSilent: {
                    List<ApkInfo> list = data.createTypedArrayList(ApkInfo.CREATOR);
                    installApkListWithSilent(list, data.readInt() != 0, data.readInt());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_installMultApkWithSilent: {
                    MultApkInfo info = data.readInt() != 0 ? MultApkInfo.CREATOR.createFromParcel(data) : null;
                    installMultApkWithSilent(info, data.readInt() != 0, data.readInt());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_installMultApkListWithSilents: {
                    List<MultApkInfo> list = data.createTypedArrayList(MultApkInfo.CREATOR);
                    installMultApkListWithSilents(list, data.readInt() != 0, data.readInt());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_registerInstallStatusCallBack:
                    registerInstallStatusCallBack(IApkInstallStatusCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_unregisterInstallStatusCallBack:
                    unregisterInstallStatusCallBack(IApkInstallStatusCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_registerMultApkInstallStatusCallback:
                    registerMultApkInstallStatusCallback(
                            IMultApkInstallStatusCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_unregisterMultApkInstallStatusCallback:
                    unregisterMultApkInstallStatusCallback(
                            IMultApkInstallStatusCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_isInstallFailed: {
                    boolean result = isInstallFailed(data.readInt());
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_isVerifyFailed: {
                    boolean result = isVerifyFailed(data.readInt());
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /** The caller's side: each call is marshalled and sent to the service. */
        private static class Proxy implements IApkInstallInterface {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            private Parcel start() {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            /** Sends and returns the reply, read past its exception header; the caller recycles it. */
            private Parcel send(int code, Parcel data) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    mRemote.transact(code, data, reply, 0);
                    reply.readException();
                    return reply;
                } catch (RemoteException | RuntimeException e) {
                    reply.recycle();
                    throw e;
                } finally {
                    data.recycle();
                }
            }

            private void sendVoid(int code, Parcel data) throws RemoteException {
                send(code, data).recycle();
            }

            private boolean sendBoolean(int code, Parcel data) throws RemoteException {
                Parcel reply = send(code, data);
                try {
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public boolean checkPermission() throws RemoteException {
                return sendBoolean(TRANSACTION_checkPermission, start());
            }

            @Override
            public String transformError(int errorCode) throws RemoteException {
                Parcel data = start();
                data.writeInt(errorCode);
                Parcel reply = send(TRANSACTION_transformError, data);
                try {
                    return reply.readString();
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public void installApkWithSilent(ApkInfo apkInfo, boolean reinstall, int installLocation)
                    throws RemoteException {
                Parcel data = start();
                if (apkInfo != null) {
                    data.writeInt(1);
                    apkInfo.writeToParcel(data, 0);
                } else {
                    data.writeInt(0);
                }
                data.writeInt(reinstall ? 1 : 0);
                data.writeInt(installLocation);
                sendVoid(TRANSACTION_installApkWithSilent, data);
            }

            @Override
            public void installApkListWithSilent(List<ApkInfo> apkInfoList, boolean reinstall, int installLocation)
                    throws RemoteException {
                Parcel data = start();
                data.writeTypedList(apkInfoList);
                data.writeInt(reinstall ? 1 : 0);
                data.writeInt(installLocation);
                sendVoid(TRANSACTION_installApkListWithSilent, data);
            }

            @Override
            public void installMultApkWithSilent(MultApkInfo multApkInfo, boolean reinstall, int installLocation)
                    throws RemoteException {
                Parcel data = start();
                if (multApkInfo != null) {
                    data.writeInt(1);
                    multApkInfo.writeToParcel(data, 0);
                } else {
                    data.writeInt(0);
                }
                data.writeInt(reinstall ? 1 : 0);
                data.writeInt(installLocation);
                sendVoid(TRANSACTION_installMultApkWithSilent, data);
            }

            @Override
            public void installMultApkListWithSilents(List<MultApkInfo> multApkInfoList, boolean reinstall,
                    int installLocation) throws RemoteException {
                Parcel data = start();
                data.writeTypedList(multApkInfoList);
                data.writeInt(reinstall ? 1 : 0);
                data.writeInt(installLocation);
                sendVoid(TRANSACTION_installMultApkListWithSilents, data);
            }

            private void sendBinder(int code, IInterface callback) throws RemoteException {
                Parcel data = start();
                data.writeStrongBinder(callback == null ? null : callback.asBinder());
                sendVoid(code, data);
            }

            @Override
            public void registerInstallStatusCallBack(IApkInstallStatusCallback callback) throws RemoteException {
                sendBinder(TRANSACTION_registerInstallStatusCallBack, callback);
            }

            @Override
            public void unregisterInstallStatusCallBack(IApkInstallStatusCallback callback) throws RemoteException {
                sendBinder(TRANSACTION_unregisterInstallStatusCallBack, callback);
            }

            @Override
            public void registerMultApkInstallStatusCallback(IMultApkInstallStatusCallback callback)
                    throws RemoteException {
                sendBinder(TRANSACTION_registerMultApkInstallStatusCallback, callback);
            }

            @Override
            public void unregisterMultApkInstallStatusCallback(IMultApkInstallStatusCallback callback)
                    throws RemoteException {
                sendBinder(TRANSACTION_unregisterMultApkInstallStatusCallback, callback);
            }

            @Override
            public boolean isInstallFailed(int errorCode) throws RemoteException {
                Parcel data = start();
                data.writeInt(errorCode);
                return sendBoolean(TRANSACTION_isInstallFailed, data);
            }

            @Override
            public boolean isVerifyFailed(int errorCode) throws RemoteException {
                Parcel data = start();
                data.writeInt(errorCode);
                return sendBoolean(TRANSACTION_isVerifyFailed, data);
            }
        }
    }
}
