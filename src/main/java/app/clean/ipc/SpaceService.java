/*
 * Defines a one-way Binder interface through which a client switches cleaning on or off, starts a
 * trash scan, and registers or unregisters task and trash-size callbacks. Stub.asInterface returns
 * the local Stub when the binder lives in the same process; otherwise it wraps the binder in
 * Proxy2, which packs each call into a Parcel under a fixed transaction code. On the receiving
 * side, Stub.onTransact checks the interface token, reads the same fields in the same order and
 * calls the matching abstract method. Every call is sent with the oneway flag 1 and no reply
 * Parcel, so the caller does not wait and gets no result or exception back from the
 * implementation.
 */
package app.clean.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface SpaceService extends IInterface {

    abstract class Stub extends Binder implements SpaceService {

        /**
         * Interface token written first into every request and checked by onTransact. Both ends
         * must use the same string, or enforceInterface rejects the call with an exception.
         */
        private static final String DESCRIPTOR =
                "com.vivo.appstore.clean.ISpaceServiceBinder";

        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface in asInterface
            // can find it for callers in the same process.
            attachInterface(this, DESCRIPTOR);
        }

        public static SpaceService asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            // A same-process binder returns the Stub itself here, so calls skip parceling
            // entirely. A binder from another process returns null and gets wrapped in a Proxy2.
            IInterface queryLocalInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            if (queryLocalInterface == null || !(queryLocalInterface instanceof SpaceService)) {
                return new Proxy2(iBinder);
            }
            return (SpaceService) queryLocalInterface;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // The range 1 to 16777215 covers the user transaction codes. System codes such as
            // INTERFACE_TRANSACTION carry no token and skip the check.
            if (code >= 1 && code <= 16777215) {
                data.enforceInterface(DESCRIPTOR);
            }
            if (code == IBinder.INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }

            // Codes 1 to 6 must match the numbers Proxy2 passes to transact. Any other code falls
            // through to Binder's default handling.
            switch (code) {
                case 1:
                    // Proxy2 writes the boolean as 1 or 0, and any nonzero int reads as true.
                    setCleanEnabled(data.readInt() != 0);
                    break;
                case 2:
                    // A null binder in the data reaches the implementation as a null callback.
                    registerTaskCallback(TaskCallback.Stub.asInterface(data.readStrongBinder()));
                    break;
                case 3:
                    unregisterTaskCallback(TaskCallback.Stub.asInterface(data.readStrongBinder()));
                    break;
                case 4:
                    scanTrash();
                    break;
                case 5:
                    registerTrashSizeCallback(TrashSizeCallback.Stub.asInterface(data.readStrongBinder()));
                    break;
                case 6:
                    unregisterTrashSizeCallback(TrashSizeCallback.Stub.asInterface(data.readStrongBinder()));
                    break;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
            // There is no reply.writeNoException here: the calls arrive oneway, so the caller
            // reads no reply.
            return true;
        }

        private static class Proxy2 implements SpaceService {
            /**
             * Every request is sent through this binder, and asBinder hands it out so the proxy
             * can be passed on to other calls.
             */
            private IBinder remote;

            Proxy2(IBinder iBinder) {
                this.remote = iBinder;
            }

            @Override
            public void unregisterTaskCallback(TaskCallback taskCallback) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongInterface(taskCallback);
                    // Flag 1 makes the call oneway, and the null reply means nothing comes back.
                    // This method therefore returns without waiting for the implementation to run.
                    this.remote.transact(3, data, null, 1);
                } finally {
                    // Recycling in finally returns the pooled Parcel to the pool even when
                    // transact throws.
                    data.recycle();
                }
            }

            @Override
            public void unregisterTrashSizeCallback(TrashSizeCallback trashSizeCallback) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongInterface(trashSizeCallback);
                    this.remote.transact(6, data, null, 1);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void registerTrashSizeCallback(TrashSizeCallback trashSizeCallback) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongInterface(trashSizeCallback);
                    this.remote.transact(5, data, null, 1);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void registerTaskCallback(TaskCallback taskCallback) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongInterface(taskCallback);
                    this.remote.transact(2, data, null, 1);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void setCleanEnabled(boolean enabled) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(enabled ? 1 : 0);
                    this.remote.transact(1, data, null, 1);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void scanTrash() throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Only the token is sent, since scanTrash takes no arguments.
                    this.remote.transact(4, data, null, 1);
                } finally {
                    data.recycle();
                }
            }
        }
    }

    void registerTaskCallback(TaskCallback taskCallback) throws RemoteException;

    void registerTrashSizeCallback(TrashSizeCallback trashSizeCallback) throws RemoteException;

    void scanTrash() throws RemoteException;

    void setCleanEnabled(boolean enabled) throws RemoteException;

    void unregisterTaskCallback(TaskCallback taskCallback) throws RemoteException;

    void unregisterTrashSizeCallback(TrashSizeCallback trashSizeCallback) throws RemoteException;
}
