package com.evmerel.account.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Callback the account service calls back on (AIDL interface, written out as aidl would generate
 * it): account info, trust and password verification results and account changes.
 */
public interface IAccountCallBack extends IInterface {
    String DESCRIPTOR = "com.evmerel.account.aidl.IAccountCallBack";

    void onAccountInfoResult(String uuid, String phoneNum, String email, boolean isLogin) throws RemoteException;

    void onAccountTrustVerifyResult(int stat, String msg, String authToken, String sessionToken) throws RemoteException;

    void onAccountVerifyResult(int stat, String msg, String verifyToken) throws RemoteException;

    void onAccountsChange(int stat, String msg, String uuid) throws RemoteException;

    abstract class Stub extends Binder implements IAccountCallBack {
        static final int TRANSACTION_onAccountInfoResult = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_onAccountTrustVerifyResult = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onAccountVerifyResult = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_onAccountsChange = IBinder.FIRST_CALL_TRANSACTION + 3;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IAccountCallBack asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IAccountCallBack) {
                return (IAccountCallBack) local;
            }
            return new Proxy(obj);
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
            if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
                data.enforceInterface(DESCRIPTOR);
            }
            switch (code) {
                case TRANSACTION_onAccountInfoResult:
                    onAccountInfoResult(data.readString(), data.readString(), data.readString(), data.readInt() != 0);
                    return true;
                case TRANSACTION_onAccountTrustVerifyResult:
                    onAccountTrustVerifyResult(data.readInt(), data.readString(), data.readString(), data.readString());
                    return true;
                case TRANSACTION_onAccountVerifyResult:
                    onAccountVerifyResult(data.readInt(), data.readString(), data.readString());
                    return true;
                case TRANSACTION_onAccountsChange:
                    onAccountsChange(data.readInt(), data.readString(), data.readString());
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IAccountCallBack {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            private void send(int code, Parcel data) throws RemoteException {
                try {
                    remote.transact(code, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            private Parcel start() {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            @Override
            public void onAccountInfoResult(String uuid, String phoneNum, String email, boolean isLogin) throws RemoteException {
                Parcel data = start();
                data.writeString(uuid);
                data.writeString(phoneNum);
                data.writeString(email);
                data.writeInt(isLogin ? 1 : 0);
                send(TRANSACTION_onAccountInfoResult, data);
            }

            @Override
            public void onAccountTrustVerifyResult(int stat, String msg, String authToken, String sessionToken) throws RemoteException {
                Parcel data = start();
                data.writeInt(stat);
                data.writeString(msg);
                data.writeString(authToken);
                data.writeString(sessionToken);
                send(TRANSACTION_onAccountTrustVerifyResult, data);
            }

            @Override
            public void onAccountVerifyResult(int stat, String msg, String verifyToken) throws RemoteException {
                Parcel data = start();
                data.writeInt(stat);
                data.writeString(msg);
                data.writeString(verifyToken);
                send(TRANSACTION_onAccountVerifyResult, data);
            }

            @Override
            public void onAccountsChange(int stat, String msg, String uuid) throws RemoteException {
                Parcel data = start();
                data.writeInt(stat);
                data.writeString(msg);
                data.writeString(uuid);
                send(TRANSACTION_onAccountsChange, data);
            }
        }
    }
}
