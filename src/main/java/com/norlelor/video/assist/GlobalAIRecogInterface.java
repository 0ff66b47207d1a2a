package com.norlelor.video.assist;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client-side contract for registering recognition callbacks with a remote service.
 */
public abstract interface GlobalAIRecogInterface
  extends IInterface
{
  public abstract void registerCallback(GlobalAIRecogCallback paramGlobalAIRecogCallback)
    throws RemoteException;
  
  public abstract void unregisterCallback(GlobalAIRecogCallback paramGlobalAIRecogCallback)
    throws RemoteException;
  
  public static abstract class Stub
    extends Binder
    implements GlobalAIRecogInterface
  {
    /**
     * Returns null for a null binder. It returns the local implementation when one is attached in
     * this process, and otherwise a proxy that marshals calls.
     */
    public static GlobalAIRecogInterface asInterface(IBinder paramIBinder)
    {
      if (paramIBinder == null) {
        return null;
      }
      IInterface localObject = paramIBinder.queryLocalInterface("com.norlelor.video.assist.IGlobalAIRecogInterface");
      // The instanceof check guards against a local interface registered under the same descriptor
      // but of another type.
      if ((localObject != null) && ((localObject instanceof GlobalAIRecogInterface))) {
        return (GlobalAIRecogInterface)localObject;
      }
      return new Proxy2(paramIBinder);
    }
    
    /**
     * Fallback implementation used when transact reports the code as unhandled. It stays null
     * unless something assigns Proxy2.instance.
     */
    public static GlobalAIRecogInterface getDefault()
    {
      return Proxy2.instance;
    }
    
    private static class Proxy2
      implements GlobalAIRecogInterface
    {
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
      public void registerCallback(GlobalAIRecogCallback localGlobalAIRecogCallback)
        throws RemoteException
      {
        Parcel localParcel1 = Parcel.obtain();
        Parcel localParcel2 = Parcel.obtain();
        try
        {
          localParcel1.writeInterfaceToken("com.norlelor.video.assist.IGlobalAIRecogInterface");
          // A null callback is sent as a null binder, so the remote side receives null rather than
          // failing here.
          localParcel1.writeStrongBinder(localGlobalAIRecogCallback != null ? localGlobalAIRecogCallback.asBinder() : null);
          // transact returns false when the remote does not handle code 1. Only then does the call
          // go to the default implementation, and only if one is set.
          if ((!remote.transact(1, localParcel1, localParcel2, 0)) && (Stub.getDefault() != null))
          {
            Stub.getDefault().registerCallback(localGlobalAIRecogCallback);
            return;
          }
          // Rethrows any exception that the remote side wrote into the reply.
          localParcel2.readException();
          return;
        }
        finally
        {
          // Both parcels come from a pool and are recycled even when transact throws.
          localParcel2.recycle();
          localParcel1.recycle();
        }
      }
      
      @Override
      public void unregisterCallback(GlobalAIRecogCallback localGlobalAIRecogCallback)
        throws RemoteException
      {
        Parcel localParcel1 = Parcel.obtain();
        Parcel localParcel2 = Parcel.obtain();
        try
        {
          localParcel1.writeInterfaceToken("com.norlelor.video.assist.IGlobalAIRecogInterface");
          localParcel1.writeStrongBinder(localGlobalAIRecogCallback != null ? localGlobalAIRecogCallback.asBinder() : null);
          // The same contract as registerCallback, with code 2. The numbering must match the
          // remote service.
          if ((!remote.transact(2, localParcel1, localParcel2, 0)) && (Stub.getDefault() != null))
          {
            Stub.getDefault().unregisterCallback(localGlobalAIRecogCallback);
            return;
          }
          localParcel2.readException();
          return;
        }
        finally
        {
          localParcel2.recycle();
          localParcel1.recycle();
        }
      }
    }
  }
}
