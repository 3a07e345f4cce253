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
 * Callback for trash size scanning. Both calls pass flag 0 and wait for the reply.
 */
public interface TrashSizeCallback extends IInterface {

    abstract class Stub extends Binder implements TrashSizeCallback {

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static TrashSizeCallback asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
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
        public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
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
                // Reads list, long, int in argument order, which must match the write order in
                // onComplete.
                onComplete(parcel.createTypedArrayList(Node.CREATOR), parcel.readLong(), parcel.readInt() != 0);
                parcel2.writeNoException();
                return true;
            } else {
                // Progress carries no boolean, so only the list and one long follow the token.
                onProgress(parcel.createTypedArrayList(Node.CREATOR), parcel.readLong());
                parcel2.writeNoException();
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
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(DESCRIPTOR);
                    ParcelUtil.writeList(obtain, list, 0);
                    obtain.writeLong(totalSize);
                    obtain.writeInt(completed ? 1 : 0);
                    this.remote.transact(2, obtain, obtain2, 0);
                    obtain2.readException();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            /**
             * This method declares no RemoteException, so a failed transact surfaces as an
             * unchecked RuntimeException wrapping it. Callers must catch that instead.
             */
            @Override
            public void onProgress(List<Node> root, long totalSize) {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(DESCRIPTOR);
                    ParcelUtil.writeList(obtain, root, 0);
                    obtain.writeLong(totalSize);
                    this.remote.transact(1, obtain, obtain2, 0);
                    obtain2.readException();
                } catch (RemoteException e) {
                    throw new RuntimeException(e);
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }
        }

        private static final String DESCRIPTOR = "com.vivo.appstore.clean.ITrashSizeCallback";
    }

    /**
     * Same layout as TaskCallback.ParcelUtil. Both feed createTypedArrayList on the reading side,
     * so the two must stay identical.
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

        private static <T extends Parcelable> void writeParcelable(Parcel parcel, T t, int i) {
            if (t != null) {
                parcel.writeInt(1);
                t.writeToParcel(parcel, i);
                return;
            }
            parcel.writeInt(0);
        }
    }

    void onComplete(List<Node> list, long totalSize, boolean completed) throws RemoteException;

    void onProgress(List<com.vivo.appstore.clean.tree.Node> root, long totalSize);
}
