/*
 * Binder interface through which a remote process is told that a plugin action has finished, and
 * through which it can be asked for its process name. Stub runs on the receiving side: onTransact
 * checks the interface token, unpacks the arguments from the Parcel and calls the abstract
 * methods. Proxy runs on the calling side and packs the same arguments in the same order before
 * calling transact. asInterface returns the local object when the binder lives in this process and
 * wraps any other binder in a Proxy. The int codes and the argument order must match on both
 * sides, or the receiver misreads the Parcel.
 */
package com.norlelor.video.plugincenter.install;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.norlelor.video.module.plugincenter.bean.PluginLiteInfo;

public interface IActionFinishCallback extends IInterface
{
  public abstract String getProcessName()
    throws RemoteException;

  public abstract void onActionComplete(PluginLiteInfo info, int paramInt)
    throws RemoteException;

  public static abstract class Stub extends Binder
    implements IActionFinishCallback
  {
    private static final String DESCRIPTOR = "com.norlelor.video.plugincenter.install.IActionFinishCallback";
    /**
     * Transaction codes must match between Proxy.transact and the onTransact switch, and must not
     * collide with system codes such as INTERFACE_TRANSACTION.
     */
    static final int TRANSACTION_getProcessName = 2;
    static final int TRANSACTION_onActionComplete = 1;

    public Stub()
    {
      // Registering this object under the descriptor lets queryLocalInterface in asInterface find
      // it when caller and callee share a process.
      attachInterface(this, "com.norlelor.video.plugincenter.install.IActionFinishCallback");
    }

    public static IActionFinishCallback asInterface(IBinder binder)
    {
      if (binder == null) {
        return null;
      }
      // Non-null only when the binder is in this process and was registered with the same
      // descriptor, in which case calls go directly without parceling.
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

    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
      throws RemoteException
    {
        switch(code){
        // Answers the framework's descriptor query with the interface name.
        case INTERFACE_TRANSACTION:
            reply.writeString("com.norlelor.video.plugincenter.install.IActionFinishCallback");
            return true;
        case TRANSACTION_onActionComplete:
            // enforceInterface consumes the token written by writeInterfaceToken and rejects a
            // Parcel meant for another interface, so it must run before any argument is read.
            data.enforceInterface("com.norlelor.video.plugincenter.install.IActionFinishCallback");
            PluginLiteInfo info;
            // A leading 0 marks a null info and 1 marks a written object, matching the flag
            // written by Proxy.onActionComplete.
            if(data.readInt() != 0)
                info = PluginLiteInfo.CREATOR.createFromParcel(data);
            else
                info = null;
            // No reply is written because the proxy sends this call one-way with a null reply
            // Parcel.
            onActionComplete(info, data.readInt());
            return true;
        case TRANSACTION_getProcessName:
            data.enforceInterface("com.norlelor.video.plugincenter.install.IActionFinishCallback");
            String processName = getProcessName();
            // writeNoException must come before the result so that Proxy's readException finds the
            // status header first.
            reply.writeNoException();
            reply.writeString(processName);
            return true;
        }
      return super.onTransact(code, data, reply, flags);
    }

    private static class Proxy
      implements IActionFinishCallback
    {
      private IBinder mRemote;

      Proxy(IBinder remote)
      {
        this.mRemote = remote;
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
        // Both Parcels are taken from a pool and are returned in finally, even when transact
        // throws.
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.norlelor.video.plugincenter.install.IActionFinishCallback");
          this.mRemote.transact(Stub.TRANSACTION_getProcessName, data, reply, 0);
          reply.readException();
          String processName = reply.readString();
          return processName;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      public void onActionComplete(PluginLiteInfo info, int paramInt)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.norlelor.video.plugincenter.install.IActionFinishCallback");
          if (info != null)
          {
            data.writeInt(1);
            info.writeToParcel(data, 0);
          }
          else
          {
              data.writeInt(0);
          }
          data.writeInt(paramInt);
          // FLAG_ONEWAY makes transact return without waiting for the receiver, so no reply Parcel
          // is needed and the receiver's exceptions are not delivered back.
          this.mRemote.transact(Stub.TRANSACTION_onActionComplete, data, null, IBinder.FLAG_ONEWAY);
          return;
        }
        finally
        {
          data.recycle();
        }
      }
    }
  }
}
