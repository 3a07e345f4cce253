/*
 * Defines a Binder callback through which a remote process reports changes in foreground
 * activities and services, and process creation and death. Stub receives incoming transactions and
 * checks the interface descriptor for user call codes. It answers the descriptor query, reads each
 * call's arguments from the Parcel in a fixed order and dispatches them to the abstract callback
 * methods. ParcelUtils reads an optional Parcelable that is preceded by a presence flag.
 */
package android.app;

import android.content.ComponentName;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public interface IVivoProcessObserver extends IInterface {

    /**
     * The TYPE_ constants are the distinct bits 1, 2, 4 and 8, so they can be OR-ed together into
     * one int mask.
     */
    int TYPE_ACTIVITY = 1;
    int TYPE_SERVICE = 1 << 1;

    void onForegroundActivitiesChanged(int pid, int uid, boolean foregroundActivities, String topPid,
            String topPkg, ComponentName topActivity);

    void onForegroundServicesChanged(int pid, int uid, int serviceTypes, String topServicePid, String topServicePkg);

    int TYPE_DIE = 1 << 2;

    void onProcessDied(int pid, int uid, String processName, String processPkg);

    int TYPE_CREATED = 1 << 3;

    void onProcessCreated(int pid, int uid, String processName, String processPkg);

    String DESCRIPTOR = "android.app.IVivoProcessObserver";

    abstract class Stub extends Binder implements IVivoProcessObserver {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override public boolean onTransact(int code, Parcel data,
                Parcel reply, int flags) throws RemoteException {
            // INTERFACE_TRANSACTION lies outside the call range, so the descriptor query skips
            // this check and is answered below.
            if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
                data.enforceInterface(DESCRIPTOR);
            }
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            switch (code) {
                // Codes 1 to 4 map to the four callbacks in declaration order; each must match the
                // code the sending side uses for that method.
                case 1:
                    // Java evaluates arguments left to right, so the Parcel is read in parameter
                    // order: pid, uid, an int where nonzero means true, two strings, then an
                    // optional ComponentName.
                    onForegroundActivitiesChanged(data.readInt(), data.readInt(),
                            data.readInt() != 0, data.readString(), data.readString(),
                            ParcelUtils.readNullableParcelable(data, ComponentName.CREATOR));
                    return true;
                case 2:
                    onForegroundServicesChanged(data.readInt(), data.readInt(), data.readInt(),
                            data.readString(), data.readString());
                    return true;
                case 3:
                    onProcessDied(data.readInt(), data.readInt(), data.readString(),
                            data.readString());
                    return true;
                case 4:
                    onProcessCreated(data.readInt(), data.readInt(), data.readString(),
                            data.readString());
                    return true;
                default:
                    // Any unrecognised code goes to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }

    class ParcelUtils {

        private static <T> T readNullableParcelable(Parcel parcel,
                Parcelable.Creator<T> creator) {
            // A zero flag means null, and nothing further is read for this value; otherwise the
            // creator reads the object that follows.
            if (parcel.readInt() != 0) {
                return creator.createFromParcel(parcel);
            }
            return null;
        }
    }
}
