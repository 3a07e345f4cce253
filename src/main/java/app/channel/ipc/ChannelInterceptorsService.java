/*
 * Defines a cross-process interface for setting, adding, removing and listing
 * ChannelInterceptorsBean entries, and for passing a key string and reading an info string.
 * Stub.asInterface turns an IBinder into an implementation. If the binder holds a local object
 * registered under the interface token, that object is used. Otherwise Proxy2 marshals each call
 * into a Parcel, sends it with its own transaction code, and unmarshals the reply. ParcelHelper
 * writes beans and lists in a length-and-marker format that Parcel.createTypedArrayList can read
 * back on the other side.
 */
package app.channel.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.vivo.daemonService.appstoreEx.ChannelInterceptorsBean;

import java.util.List;

/**
 * 管理渠道Interceptors信息的跨进程接口
 */
public interface ChannelInterceptorsService extends IInterface {

    void setInterceptors(List<ChannelInterceptorsBean> interceptorsBeenList) throws RemoteException;

    String getInfo() throws RemoteException;

    void addInterceptor(ChannelInterceptorsBean interceptor) throws RemoteException;

    void setKey(String key) throws RemoteException;

    List<ChannelInterceptorsBean> getInterceptors() throws RemoteException;

    void removeInterceptor(String id) throws RemoteException;

abstract class Stub extends Binder implements ChannelInterceptorsService {
    /**
     * Returns null for a null binder. In the same process, queryLocalInterface returns the local
     * object and calls skip marshalling. Otherwise each call goes through a new Proxy2.
     */
    public static ChannelInterceptorsService asInterface(IBinder binder) {
        if (binder != null) {
            IInterface iin = binder.queryLocalInterface("com.vivo.daemonService.appstoreEx.IChannelInterceptorsService");
            // The instanceof check guards against a local interface registered under this token
            // whose type is not ChannelInterceptorsService.
            if (iin != null && iin instanceof ChannelInterceptorsService) {
                return (ChannelInterceptorsService)iin;
            } else {
                return new Proxy2(binder);
            }
        } else {
            return null;
        }
    }

    /**
     * Every method follows the same pattern: obtain two parcels, write the interface token,
     * transact synchronously (flags 0), rethrow any remote exception through readException, and
     * recycle both parcels in finally. The receiving side must check the same token string and use
     * the same codes: setKey 1, addInterceptor 2, setInterceptors 3, removeInterceptor 4,
     * getInterceptors 5, getInfo 6.
     */
    private static class Proxy2 implements ChannelInterceptorsService {
        private IBinder remote;
        Proxy2(IBinder remote) {
            this.remote = remote;
        }

        public IBinder asBinder(){
            return this.remote;
        }

        public void setInterceptors(List<ChannelInterceptorsBean> interceptorsBeenList) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try{
                data.writeInterfaceToken("com.vivo.daemonService.appstoreEx.IChannelInterceptorsService");
                // A null list is sent as size -1, not as an empty list, so the receiver can tell
                // the two apart.
                ParcelHelper.writeList(data, interceptorsBeenList,0);
                remote.transact(3, data, reply, 0);
                reply.readException();
            }finally {
                reply.recycle();
                data.recycle();
            }
        }

        public String getInfo() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken("com.vivo.daemonService.appstoreEx.IChannelInterceptorsService");
                remote.transact(6, data, reply, 0);
                reply.readException();
                // The string is read only after readException, because the reply puts the
                // exception status before the result.
                return reply.readString();
            } finally {
                reply.recycle();
                data.recycle();
            }
        }

        public void addInterceptor(ChannelInterceptorsBean interceptor) throws RemoteException{
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken("com.vivo.daemonService.appstoreEx.IChannelInterceptorsService");
                ParcelHelper.writeParcelable(data, interceptor,0);
                remote.transact(2,data,reply,0);
                reply.readException();
            }finally {
                reply.recycle();
                data.recycle();
            }
        }

        public void setKey(String key) throws RemoteException{
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken("com.vivo.daemonService.appstoreEx.IChannelInterceptorsService");
                data.writeString(key);
                remote.transact(1,data,reply,0);
                reply.readException();
            }finally {
                reply.recycle();
                data.recycle();
            }
        }

        public List<ChannelInterceptorsBean> getInterceptors() throws RemoteException{
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken("com.vivo.daemonService.appstoreEx.IChannelInterceptorsService");
                remote.transact(5, data, reply, 0);
                reply.readException();
                // Parses the typed-list format that ParcelHelper.writeList produces: a size of -1
                // gives null, and each element is preceded by a 0 or 1 presence marker.
                return reply.createTypedArrayList(ChannelInterceptorsBean.CREATOR);
            } finally {
                reply.recycle();
                data.recycle();
            }
        }

        public void removeInterceptor(String key) throws RemoteException{
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken("com.vivo.daemonService.appstoreEx.IChannelInterceptorsService");
                data.writeString(key);
                remote.transact(4,data,reply,0);
                reply.readException();
            }finally {
                reply.recycle();
                data.recycle();
            }
        }

    }
}

    class ParcelHelper {
        /**
         * Writes 1 followed by the object's own fields, or a single 0 for null, so the reader
         * knows whether a payload follows.
         */
        private static <T extends Parcelable> void writeParcelable(Parcel parcel, T value, int flags) {
            if (value != null) {
                parcel.writeInt(1);
                value.writeToParcel(parcel, flags);
            } else {
                parcel.writeInt(0);
            }

        }

        /**
         * Example: a two-element list whose second entry is null is written as 2, 1, the first
         * bean's fields, then 0. A null list is written as just -1.
         */
        private static <T extends Parcelable> void writeList(Parcel parcel, List<T> list, int flags) {
            if (list == null) {
                parcel.writeInt(-1);
            } else {
                int size = list.size();
                parcel.writeInt(size);

                for(int i = 0; i < size; ++i) {
                    writeParcelable(parcel, list.get(i), flags);
                }
            }

        }
    }
}
