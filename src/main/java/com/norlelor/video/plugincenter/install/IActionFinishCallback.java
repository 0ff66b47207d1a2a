package com.norlelor.video.plugincenter.install;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.norlelor.video.module.plugincenter.bean.PluginLiteInfo;

/**
 * Binder contract for reporting the end of a plugin action back to the caller; both sides must
 * agree on the descriptor and transaction codes below.
 */
public interface IActionFinishCallback extends IInterface
{
  public abstract String getProcessName()
    throws RemoteException;

  public abstract void onActionComplete(PluginLiteInfo paramPluginLiteInfo, int paramInt)
    throws RemoteException;

  public static abstract class Stub extends Binder
    implements IActionFinishCallback
  {
    private static final String DESCRIPTOR = "com.norlelor.video.plugincenter.install.IActionFinishCallback";
    /**
     * Codes are part of the wire format: changing either number breaks calls between processes
     * built with different values.
     */
    static final int TRANSACTION_getProcessName = 2;
    static final int TRANSACTION_onActionComplete = 1;

    public Stub()
    {
      attachInterface(this, "com.norlelor.video.plugincenter.install.IActionFinishCallback");
    }

    public static IActionFinishCallback asInterface(IBinder binder)
    {
      if (binder == null) {
        return null;
      }
      // A local object is returned directly so in-process callers skip parceling; any other binder
      // is wrapped in a proxy.
      IInterface iInterface = binder.queryLocalInterface("com.norlelor.video.plugincenter.install.IActionFinishCallback");
      if ((iInterface != null) && 
        ((iInterface instanceof IActionFinishCallback)) && (iInterface != null)) {
        return (IActionFinishCallback)iInterface;
      }
      return new Proxy(binder);
    }

    public IBinder asBinder()
    {
      return this;
    }

    public boolean onTransact(int paramInt1, Parcel paramParcel1, Parcel paramParcel2, int paramInt2)
      throws RemoteException
    {
        switch(paramInt1){
        // Answers the framework's descriptor query so clients can check which interface this
        // binder implements.
        case INTERFACE_TRANSACTION:
            paramParcel2.writeString("com.norlelor.video.plugincenter.install.IActionFinishCallback");
            return true;
        case TRANSACTION_onActionComplete:
            paramParcel1.enforceInterface("com.norlelor.video.plugincenter.install.IActionFinishCallback");
            PluginLiteInfo info;
            // A leading int flags whether an info object follows: nonzero means it is present,
            // zero means null, and the action int is read after it either way.
            if(paramParcel1.readInt() != 0)
                info = PluginLiteInfo.CREATOR.createFromParcel(paramParcel1);
            else
                info = null;
            onActionComplete(info, paramParcel1.readInt());
            return true;
        // Unlike onActionComplete, this call writes a reply: the exception marker first, then the
        // name, which the proxy reads in that order.
        case TRANSACTION_getProcessName:
            paramParcel1.enforceInterface("com.norlelor.video.plugincenter.install.IActionFinishCallback");
            String processName = getProcessName();
            paramParcel2.writeNoException();
            paramParcel2.writeString(processName);
            return true;
        }
      return super.onTransact(paramInt1, paramParcel1, paramParcel2, paramInt2);
    }

    private static class Proxy
      implements IActionFinishCallback
    {
      private IBinder mRemote;

      Proxy(IBinder paramIBinder)
      {
        this.mRemote = paramIBinder;
      }

      public IBinder asBinder()
      {
        return this.mRemote;
      }

      public String getInterfaceDescriptor()
      {
        return "com.norlelor.video.plugincenter.install.IActionFinishCallback";
      }

      public String getProcessName()
        throws RemoteException
      {
        // The reply parcel is needed because this call returns a value; both parcels go back to
        // the pool in the finally block even if transact throws.
        Parcel localParcel1 = Parcel.obtain();
        Parcel localParcel2 = Parcel.obtain();
        try
        {
          localParcel1.writeInterfaceToken("com.norlelor.video.plugincenter.install.IActionFinishCallback");
          this.mRemote.transact(Stub.TRANSACTION_getProcessName, localParcel1, localParcel2, 0);
          // Rethrows any exception written by the remote side before the string is read.
          localParcel2.readException();
          String str = localParcel2.readString();
          return str;
        }
        finally
        {
          localParcel2.recycle();
          localParcel1.recycle();
        }
      }

      public void onActionComplete(PluginLiteInfo paramPluginLiteInfo, int paramInt)
        throws RemoteException
      {
        Parcel localParcel = Parcel.obtain();
        try
        {
          localParcel.writeInterfaceToken("com.norlelor.video.plugincenter.install.IActionFinishCallback");
          // Writes 1 then the object, or just 0 for null, matching the order the stub reads.
          if (paramPluginLiteInfo != null)
          {
            localParcel.writeInt(1);
            paramPluginLiteInfo.writeToParcel(localParcel, 0);
          }
          else
          {
              localParcel.writeInt(0);
          }
          localParcel.writeInt(paramInt);
          // Flag 1 makes this a one-way call: it returns without waiting, so no reply parcel is
          // used and remote exceptions are not seen.
          this.mRemote.transact(Stub.TRANSACTION_onActionComplete, localParcel, null, 1);
          return;
        }
        finally
        {
          localParcel.recycle();
        }
      }
    }
  }
}
