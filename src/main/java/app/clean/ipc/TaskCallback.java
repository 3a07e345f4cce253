/*
 * Defines the Binder callback that delivers scan progress and scan results to a receiver
 * registered through SpaceService.registerTaskCallback. Proxy2 packs each call into a Parcel with
 * a transaction code, and Stub.onTransact reads the fields back in the same order before calling
 * onProgress (code 1) or onScanResult (code 2). Unlike SpaceService, these calls are synchronous:
 * the proxy waits for the reply and rethrows any exception the receiver reported. ParcelUtil
 * writes the Node list in the layout that createTypedArrayList reads back.
 */
package app.clean.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.vivo.appstore.clean.tree.Node;

import java.util.List;

public interface TaskCallback extends IInterface {

    abstract class Stub extends Binder implements TaskCallback {

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static TaskCallback asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            // A same-process binder yields the Stub itself, which avoids parceling.
            IInterface iInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            if (iInterface == null || !(iInterface instanceof TaskCallback)) {
                return new Proxy2(iBinder);
            }
            return (TaskCallback) iInterface;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Only user codes carry the token, so system codes skip this check.
            if (code >= 1 && code <= 16777215) {
                data.enforceInterface(DESCRIPTOR);
            }

            if (code == IBinder.INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            } else if (code != 1) {
                if (code != 2) {
                    return super.onTransact(code, data, reply, flags);
                }
                // Java evaluates arguments left to right, so the fields are read in exactly the
                // order Proxy2 wrote them: list, totalSize, selectedSize, completed, partial. A
                // list written with size -1 comes back as null.
                onScanResult(data.createTypedArrayList(Node.CREATOR), data.readLong(),
                        data.readLong(), data.readInt() != 0, data.readInt() != 0);
                // Tells the waiting proxy that the call succeeded, so its readException returns
                // normally.
                reply.writeNoException();
                return true;
            } else {
                onProgress(data.readString(), data.readLong());
                reply.writeNoException();
                return true;
            }
        }

        private static class Proxy2 implements TaskCallback {
            private IBinder remote;

            Proxy2(IBinder iBinder) {
                this.remote = iBinder;
            }

            @Override
            public void onScanResult(List<Node> list, long totalSize, long selectedSize, boolean completed, boolean partial) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Writes the count, or -1 for a null list. For each element it then writes 1
                    // followed by the Node's fields, or 0 for a null entry. For example, two Nodes
                    // with the second one null give 2, 1, fields, 0.
                    ParcelUtil.writeList(data, list, 0);
                    data.writeLong(totalSize);
                    data.writeLong(selectedSize);
                    data.writeInt(completed ? 1 : 0);
                    data.writeInt(partial ? 1 : 0);
                    // Flag 0 makes the call block until the receiver's onTransact returns, so a
                    // slow callback also holds up the caller.
                    this.remote.transact(2, data, reply, 0);
                    // Rethrows any exception the receiver wrote into the reply. After
                    // writeNoException it returns normally.
                    reply.readException();
                } finally {
                    // Both pooled Parcels are recycled even if transact or readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void onProgress(String currentPath, long totalSize) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(currentPath);
                    data.writeLong(totalSize);
                    this.remote.transact(1, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        private static final String DESCRIPTOR = "com.vivo.appstore.clean.ITaskCallback";
    }

    class ParcelUtil {
        /**
         * Member classes of an interface are implicitly public and static. Proxy2 can call these
         * private methods because both sit inside TaskCallback.
         */
        private static <T extends Parcelable> void writeList(Parcel parcel, List<T> list, int flags) {
            if (list == null) {
                parcel.writeInt(-1);
                return;
            }
            int size = list.size();
            parcel.writeInt(size);
            for (int index = 0; index < size; index++) {
                writeParcelable(parcel, list.get(index), flags);
            }
        }

        private static <T extends Parcelable> void writeParcelable(Parcel parcel, T t, int flags) {
            // The 1/0 marker lets the reader tell a null element from a present one.
            if (t != null) {
                parcel.writeInt(1);
                t.writeToParcel(parcel, flags);
                return;
            }
            parcel.writeInt(0);
        }
    }

    void onProgress(String currentPath, long totalSize) throws RemoteException;

    void onScanResult(List<com.vivo.appstore.clean.tree.Node> list, long totalSize, long selectedSize, boolean completed, boolean partial) throws RemoteException;
}
