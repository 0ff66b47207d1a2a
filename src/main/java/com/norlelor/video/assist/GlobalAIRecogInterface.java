/*
 * Client binding for a remote recognition service that lets a caller register and unregister a
 * GlobalAIRecogCallback. asInterface returns the in-process implementation when the binder has
 * one. Otherwise it wraps the binder in Proxy2, which packs each call into a Parcel and sends it
 * through transact. Code 1 registers and code 2 unregisters. The callback travels as a strong
 * binder so the service can call back into it.
 */
package com.norlelor.video.assist;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract interface GlobalAIRecogInterface
  extends IInterface
{
  public abstract void registerCallback(GlobalAIRecogCallback callback)
    throws RemoteException;
  
  public abstract void unregisterCallback(GlobalAIRecogCallback callback)
    throws RemoteException;
  
  public static abstract class Stub
    extends Binder
    implements GlobalAIRecogInterface
  {
    public static GlobalAIRecogInterface asInterface(IBinder binder)
    {
      if (binder == null) {
        return null;
      }
      // An in-process implementation registered under this descriptor is returned directly, so
      // same-process calls skip parceling.
      IInterface localInterface = binder.queryLocalInterface("com.norlelor.video.assist.IGlobalAIRecogInterface");
      if ((localInterface != null) && ((localInterface instanceof GlobalAIRecogInterface))) {
        return (GlobalAIRecogInterface)localInterface;
      }
      return new Proxy2(binder);
    }
    
    public static GlobalAIRecogInterface getDefault()
    {
      return Proxy2.instance;
    }
    
    private static class Proxy2
      implements GlobalAIRecogInterface
    {
      /**
       * Read by getDefault and used as the fallback target when a transact call is not handled.
       */
      public static GlobalAIRecogInterface instance;
      private IBinder remote;
      
      Proxy2(IBinder remotes)
      {
        remote = remotes;
      }
      
      @Override
      public IBinder asBinder()
      {
        return remote;
      }
      
      @Override
      public void registerCallback(GlobalAIRecogCallback callback)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.norlelor.video.assist.IGlobalAIRecogInterface");
          // A null callback is sent as a null binder rather than failing on the client side.
          data.writeStrongBinder(callback != null ? callback.asBinder() : null);
          // The default implementation is used only when transact returns false and a default
          // exists. Otherwise any exception written by the service is read from the reply.
          if ((!remote.transact(1, data, reply, 0)) && (Stub.getDefault() != null))
          {
            Stub.getDefault().registerCallback(callback);
            return;
          }
          reply.readException();
          return;
        }
        finally
        {
          // Both parcels are recycled on every path, including the early return and thrown
          // exceptions.
          reply.recycle();
          data.recycle();
        }
      }
      
      @Override
      public void unregisterCallback(GlobalAIRecogCallback callback)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.norlelor.video.assist.IGlobalAIRecogInterface");
          data.writeStrongBinder(callback != null ? callback.asBinder() : null);
          if ((!remote.transact(2, data, reply, 0)) && (Stub.getDefault() != null))
          {
            Stub.getDefault().unregisterCallback(callback);
            return;
          }
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
    }
  }
}
