/*
 * Binder callback that reports the outcome of a plugin uninstall as the affected plugin's info,
 * which may be null, and an int result code. Stub.onTransact reads the token, the presence flag,
 * the optional PluginLiteInfo and the code in that order, then calls onPackageUninstalled. Proxy
 * writes the same items in the same order and blocks until the receiver returns. asInterface skips
 * parceling when the binder belongs to this process.
 */
package com.norlelor.video.plugincenter.install;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.norlelor.video.module.plugincenter.bean.PluginLiteInfo;

public interface IUninstallCallBack extends IInterface
{
  public abstract void onPackageUninstalled(PluginLiteInfo info, int resultCode)
    throws RemoteException;

  public static abstract class Stub extends Binder
    implements IUninstallCallBack
  {
    private static final String DESCRIPTOR = "com.norlelor.video.plugincenter.install.IUninstallCallBack";
    static final int TRANSACTION_onPackageUninstalled = 1;

    public Stub()
    {
      attachInterface(this, "com.norlelor.video.plugincenter.install.IUninstallCallBack");
    }

    public static IUninstallCallBack asInterface(IBinder binder)
    {
      if (binder == null) {
        return null;
      }
      IInterface iInterface = binder.queryLocalInterface("com.norlelor.video.plugincenter.install.IUninstallCallBack");
      if ((iInterface != null) && 
        ((iInterface instanceof IUninstallCallBack)) && (iInterface != null)) {
        return (IUninstallCallBack)iInterface;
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
      // Unknown codes are delegated to Binder, and INTERFACE_TRANSACTION falls out of the switch
      // to the descriptor write after it.
      switch (code)
      {
      default:
        return super.onTransact(code, data, reply, flags);
      case TRANSACTION_onPackageUninstalled:
        data.enforceInterface("com.norlelor.video.plugincenter.install.IUninstallCallBack");
        PluginLiteInfo info;
        if (data.readInt() != 0)
          info = PluginLiteInfo.CREATOR.createFromParcel(data);
        else {
            info = null;
        }
        // The result code follows the info in the Parcel, so it can only be read after
        // createFromParcel has consumed the info.
        onPackageUninstalled(info, data.readInt());
        // Lets the blocking proxy call return normally after the callback has run.
        reply.writeNoException();
        return true;
      case IBinder.INTERFACE_TRANSACTION:
      }

      reply.writeString("com.norlelor.video.plugincenter.install.IUninstallCallBack");
      return true;
    }

    private static class Proxy
      implements IUninstallCallBack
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
        return "com.norlelor.video.plugincenter.install.IUninstallCallBack";
      }

      public void onPackageUninstalled(PluginLiteInfo info, int resultCode)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.norlelor.video.plugincenter.install.IUninstallCallBack");
            if (info != null) {
                // The code constant equals 1 and doubles as the non-null flag that Stub checks.
                data.writeInt(Stub.TRANSACTION_onPackageUninstalled);
                info.writeToParcel(data, 0);
            } else {
                data.writeInt(0);
            }
            data.writeInt(resultCode);
            this.mRemote.transact(Stub.TRANSACTION_onPackageUninstalled, data, reply, 0);
            // A receiver-side exception reported in the reply is rethrown here.
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
      }
    }
  }
}
