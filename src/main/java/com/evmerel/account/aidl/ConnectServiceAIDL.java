/*
 * Binder IPC contract with two calls: registering an IAccountCallBack with two strings, and
 * handing over an Intent. Callers wrap an IBinder with Stub.asInterface and get the local object
 * in the same process or a Proxy otherwise. The Proxy writes the interface token and the arguments
 * into a Parcel and transacts. Stub.onTransact checks the token, reads the arguments in the same
 * order and calls the implementing method. Both calls block until the reply, whose exception
 * status the Proxy rethrows.
 */
package com.evmerel.account.aidl;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public interface ConnectServiceAIDL extends IInterface
{
  /** Default implementation for ConnectServiceAIDL. */
  public static class Default implements ConnectServiceAIDL
  {
    /**
     * Every call returns without effect and asBinder gives null, so this object has no Binder to
     * transact with.
     */
    @Override public void registerCallBack(java.lang.String pkg, java.lang.String extraInfo, IAccountCallBack cb) throws RemoteException
    {
    }
    @Override public void updateIntent(Intent intent) throws RemoteException
    {
    }
    @Override
    public android.os.IBinder asBinder() {
      return null;
    }
  }
  /** Local-side IPC implementation stub class. */
  public static abstract class Stub extends Binder implements ConnectServiceAIDL
  {
    /**
     * Proxy and Stub must agree on these codes, so a new method needs a new offset rather than a
     * renumbering of these.
     */
    static final int TRANSACTION_registerCallBack = (IBinder.FIRST_CALL_TRANSACTION + 0);
    static final int TRANSACTION_updateIntent = (IBinder.FIRST_CALL_TRANSACTION + 1);

    /** Construct the stub at attach it to the interface. */
    public Stub()
    {
      // Registering under DESCRIPTOR lets queryLocalInterface find this object, which is how
      // asInterface avoids a Proxy within the same process.
      this.attachInterface(this, DESCRIPTOR);
    }

    /**
     * Cast an IBinder object into an com.evmerel.account.aidl.ConnectServiceAIDL interface,
     * generating a proxy if needed.
     */
    public static ConnectServiceAIDL asInterface(IBinder obj)
    {
      if (obj == null) {
        return null;
      }
      IInterface iInterface = obj.queryLocalInterface(DESCRIPTOR);
      if (((iInterface != null) && (iInterface instanceof ConnectServiceAIDL))) {
        return ((ConnectServiceAIDL) iInterface);
      }
      return new Proxy(obj);
    }

    @Override public IBinder asBinder()
    {
      return this;
    }

    @Override public boolean onTransact(int transactionCode, Parcel data, Parcel reply, int flags) throws RemoteException
    {
      // Only user call codes carry an interface token; system codes such as INTERFACE_TRANSACTION
      // fall outside this range and are answered without the check.
      if (((transactionCode >= IBinder.FIRST_CALL_TRANSACTION) && (transactionCode <= IBinder.LAST_CALL_TRANSACTION))) {
        data.enforceInterface(DESCRIPTOR);
      }
      switch (transactionCode) {
      case IBinder.INTERFACE_TRANSACTION:
        reply.writeString(DESCRIPTOR);
        break;
      case TRANSACTION_registerCallBack:
        // Reads must follow the Proxy's write order: two strings, then the callback binder.
        java.lang.String pkg = data.readString();
        java.lang.String extraInfo = data.readString();
        IAccountCallBack cb = IAccountCallBack.Stub.asInterface(data.readStrongBinder());
        this.registerCallBack(pkg, extraInfo, cb);
        reply.writeNoException();
        break;
      case TRANSACTION_updateIntent:
        Intent intent;
        // The Proxy writes 1 or 0 before the Intent, so a null Intent arrives here as null.
        intent = _Parcel.readTypedObject(data, Intent.CREATOR);
        this.updateIntent(intent);
        reply.writeNoException();
        break;
      default:
        return super.onTransact(transactionCode, data, reply, flags);
      }
      return true;
    }

    public static class Proxy implements ConnectServiceAIDL
    {
      private IBinder mRemote;

      public Proxy(IBinder remote)
      {
        mRemote = remote;
      }

      @Override public IBinder asBinder()
      {
        return mRemote;
      }

      public java.lang.String getInterfaceDescriptor()
      {
        return DESCRIPTOR;
      }

      @Override public void registerCallBack(java.lang.String pkg, java.lang.String extraInfo, IAccountCallBack cb) throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          // enforceInterface in Stub.onTransact reads this token back before any argument.
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeString(pkg);
          data.writeString(extraInfo);
          data.writeStrongInterface(cb);
          // Flags 0 makes this a blocking call; readException then rethrows any exception the
          // service wrote.
          mRemote.transact(Stub.TRANSACTION_registerCallBack, data, reply, 0);
          reply.readException();
        } finally {
          // Recycling in finally returns both pooled Parcels even when transact or readException
          // throws.
          reply.recycle();
          data.recycle();
        }
      }

      @Override public void updateIntent(Intent intent) throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          _Parcel.writeTypedObject(data, intent, 0);
          mRemote.transact(Stub.TRANSACTION_updateIntent, data, reply, 0);
          reply.readException();
        } finally {
          reply.recycle();
          data.recycle();
        }
      }
    }

  }

  public static final java.lang.String DESCRIPTOR = "com.evmerel.account.aidl.ConnectServiceAIDL";


  public void registerCallBack(java.lang.String pkg, java.lang.String extraInfo, IAccountCallBack cb) throws RemoteException;
  public void updateIntent(Intent intent) throws RemoteException;



  class _Parcel
  {
    /**
     * Inverse of writeTypedObject: a leading int of 0 marks null, and any other value is followed
     * by the object's data.
     */
    private static <T> T readTypedObject(
        Parcel parcel, Parcelable.Creator<T> c) {
      if (parcel.readInt() != 0) {
        return c.createFromParcel(parcel);
      } else {
        return null;
      }
    }

    private static <T extends Parcelable> void writeTypedObject(
        Parcel parcel, T value, int parcelableFlags) {
      if (value != null) {
        parcel.writeInt(1);
        value.writeToParcel(parcel, parcelableFlags);
      } else {
        parcel.writeInt(0);
      }
    }

  }

}
