package app.clean.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.vivo.appstore.clean.tree.Node;

import java.util.List;

/**
 * Callback for scan progress and results. Unlike SpaceService, these calls pass flag 0 and wait
 * for the reply.
 */
public interface TaskCallback extends IInterface {

    abstract class Stub extends Binder implements TaskCallback {

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static TaskCallback asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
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
        public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
            // Only user call codes carry the interface token; INTERFACE_TRANSACTION is outside
            // this range.
            if (i >= 1 && i <= 16777215) {
                parcel.enforceInterface(DESCRIPTOR);
            }

            if (i == IBinder.INTERFACE_TRANSACTION) {
                parcel2.writeString(DESCRIPTOR);
                return true;
            } else if (i != 1) {
                if (i != 2) {
                    return super.onTransact(i, parcel, parcel2, i2);
                }
                // Java evaluates arguments left to right, so the reads run list, long, long, int,
                // int. This matches the write order in onScanResult, and reordering parameters
                // must change both sides.
                onScanResult(parcel.createTypedArrayList(Node.CREATOR), parcel.readLong(),
                        parcel.readLong(), parcel.readInt() != 0, parcel.readInt() != 0);
                // Marks the reply as successful, so readException on the proxy side returns
                // normally.
                parcel2.writeNoException();
                return true;
            } else {
                onProgress(parcel.readString(), parcel.readLong());
                parcel2.writeNoException();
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
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(DESCRIPTOR);
                    ParcelUtil.writeList(obtain, list, 0);
                    obtain.writeLong(totalSize);
                    obtain.writeLong(selectedSize);
                    obtain.writeInt(completed ? 1 : 0);
                    obtain.writeInt(partial ? 1 : 0);
                    this.remote.transact(2, obtain, obtain2, 0);
                    // Rethrows an exception the remote side wrote into the reply. It must run
                    // before the reply parcel is recycled.
                    obtain2.readException();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void onProgress(String currentPath, long totalSize) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(DESCRIPTOR);
                    obtain.writeString(currentPath);
                    obtain.writeLong(totalSize);
                    this.remote.transact(1, obtain, obtain2, 0);
                    obtain2.readException();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }
        }

        private static final String DESCRIPTOR = "com.vivo.appstore.clean.ITaskCallback";
    }

    /**
     * Writes a list in the layout createTypedArrayList reads: -1 for a null list, otherwise the
     * size followed by each element. Example: two nodes give 2, 1, node, 1, node.
     */
    class ParcelUtil {
        private static <T extends Parcelable> void writeList(Parcel parcel, List<T> list, int i) {
            if (list == null) {
                parcel.writeInt(-1);
                return;
            }
            int size = list.size();
            parcel.writeInt(size);
            for (int i2 = 0; i2 < size; i2++) {
                writeParcelable(parcel, list.get(i2), i);
            }
        }

        /**
         * Each element is prefixed by 1 when present and 0 when null. A null entry then comes back
         * as null rather than shifting later reads.
         */
        private static <T extends Parcelable> void writeParcelable(Parcel parcel, T t, int i) {
            if (t != null) {
                parcel.writeInt(1);
                t.writeToParcel(parcel, i);
                return;
            }
            parcel.writeInt(0);
        }
    }

    void onProgress(String currentPath, long totalSize) throws RemoteException;

    void onScanResult(List<com.vivo.appstore.clean.tree.Node> list, long totalSize, long selectedSize, boolean completed, boolean partial) throws RemoteException;
}
