/*
 * Defines a cross-process binder interface with one call, queryAppChange, which sends a package
 * name, a version string and a version code and gets back a string. asInterface returns the
 * in-process implementation when the binder holds one under the descriptor, and otherwise wraps
 * the binder in a proxy. The proxy writes the arguments into a Parcel, transacts with code 1, then
 * reads any remote exception before the string result.
 */
package app.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface AppChangeAidl extends IInterface {
    String queryAppChange(String pkg, String version, int versionCode) throws RemoteException;

    abstract class AppChangeStub extends Binder implements AppChangeAidl {

        public static AppChangeAidl asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            // queryLocalInterface returns an object only when the binder was created in this
            // process, so same-process callers skip parceling entirely.
            IInterface iInterface = iBinder.queryLocalInterface("com.vivo.browser.aidl.app.IAppChangeAidlInterface");
            if (iInterface != null && iInterface instanceof AppChangeAidl) {
                return (AppChangeAidl) iInterface;
            }
            return new AppChangeProxy(iBinder);
        }

        private static class AppChangeProxy implements AppChangeAidl {
            private IBinder remote;

            AppChangeProxy(IBinder iBinder) {
                remote = iBinder;
            }

            @Override
            public String queryAppChange(String pkg, String version, int versionCode) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    // The remote side checks this token, then reads the arguments in exactly this
                    // order, so the order must not change.
                    _data.writeInterfaceToken("com.vivo.browser.aidl.app.IAppChangeAidlInterface");
                    _data.writeString(pkg);
                    _data.writeString(version);
                    _data.writeInt(versionCode);
                    this.remote.transact(1, _data, _reply, 0);
                    // readException rethrows an exception that the remote side wrote into the
                    // reply, so the string is read only after a successful call.
                    _reply.readException();
                    return _reply.readString();
                } finally {
                    // Both parcels come from a shared pool and are returned here even when
                    // transact or readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }
        }
    }
}
