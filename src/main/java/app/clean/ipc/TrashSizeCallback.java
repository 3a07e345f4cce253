/*
 * Defines the Binder callback that reports trash sizes. It has two calls: onProgress (code 1, a
 * Node list and a total) and onComplete (code 2, the same plus a boolean). The callback is
 * registered through SpaceService.registerTrashSizeCallback. Proxy2 parcels each call and waits
 * for the reply, and Stub.onTransact reads the fields back in the same order, then writes no
 * exception once the method returns. Proxy2.onProgress declares no RemoteException, so a transport
 * failure there reaches its caller as a RuntimeException wrapping it.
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

public interface TrashSizeCallback extends IInterface {

    abstract class Stub extends Binder implements TrashSizeCallback {

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static TrashSizeCallback asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            // A same-process binder yields the Stub itself; any other binder is wrapped in Proxy2.
            IInterface iInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            if (iInterface == null || !(iInterface instanceof TrashSizeCallback)) {
                return new Proxy2(iBinder);
            }
            return (TrashSizeCallback) iInterface;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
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
                // Reads the list, then totalSize, then the flag as an int where nonzero means
                // true. This is the order Proxy2.onComplete writes them.
                onComplete(data.createTypedArrayList(Node.CREATOR), data.readLong(), data.readInt() != 0);
                reply.writeNoException();
                return true;
            } else {
                // Uses the same list-then-long layout that Proxy2.onProgress writes. A list sent
                // as -1 arrives as null.
                onProgress(data.createTypedArrayList(Node.CREATOR), data.readLong());
                reply.writeNoException();
                return true;
            }
        }

        private static class Proxy2 implements TrashSizeCallback {
            private IBinder remote;

            Proxy2(IBinder iBinder) {
                this.remote = iBinder;
            }

            @Override
            public void onComplete(List<Node> list, long totalSize, boolean completed) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Writes the count, or -1 for a null list, then a 1/0 marker per element
                    // followed by the Node's fields. An empty list is just the int 0.
                    ParcelUtil.writeList(data, list, 0);
                    data.writeLong(totalSize);
                    data.writeInt(completed ? 1 : 0);
                    // This call blocks: it returns only after the receiver's onComplete has
                    // finished and replied.
                    this.remote.transact(2, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onProgress(List<Node> root, long totalSize) {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    ParcelUtil.writeList(data, root, 0);
                    data.writeLong(totalSize);
                    this.remote.transact(1, data, reply, 0);
                    reply.readException();
                } catch (RemoteException e) {
                    throw new RuntimeException(e);
                } finally {
                    // Both Parcels are recycled on every path, including after the rethrow above.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }
        }

        private static final String DESCRIPTOR = "com.vivo.appstore.clean.ITrashSizeCallback";
    }

    class ParcelUtil {
        /**
         * This is a separate copy of the helper in TaskCallback. Its private methods are reachable
         * only from code nested inside TrashSizeCallback.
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
            if (t != null) {
                parcel.writeInt(1);
                t.writeToParcel(parcel, flags);
                return;
            }
            parcel.writeInt(0);
        }
    }

    void onComplete(List<Node> list, long totalSize, boolean completed) throws RemoteException;

    /**
     * Declared without throws RemoteException, which is why Proxy2.onProgress has to wrap the
     * failure.
     */
    void onProgress(List<com.vivo.appstore.clean.tree.Node> root, long totalSize);
}
