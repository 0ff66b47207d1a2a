/*
 * Binder callback that reports the result of a plugin install, either as success with the
 * installed plugin's info or as failure with an int reason. Stub decodes incoming transactions and
 * dispatches them to the abstract methods, while Proxy encodes the calls on the sender side. Both
 * calls are synchronous: the Proxy waits for the receiver to finish and rethrows any exception
 * recorded in the reply through readException. asInterface returns the local object when the
 * binder is in the same process, and otherwise a Proxy.
 */
package com.norlelor.video.plugincenter.install;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.norlelor.video.module.plugincenter.bean.PluginLiteInfo;

public interface IInstallCallBack extends IInterface
{
  public abstract void onPackageInstallFail(PluginLiteInfo info, int failReason)
    throws RemoteException;

  public abstract void onPackageInstalled(PluginLiteInfo info)
    throws RemoteException;

  public static abstract class Stub extends Binder
    implements IInstallCallBack
  {
    private static final String DESCRIPTOR = "com.norlelor.video.plugincenter.install.IInstallCallBack";
    /**
     * Codes shared by Proxy.transact and the onTransact switch, so both must change together.
     */
    static final int TRANSACTION_onPackageInstallFail = 2;
    static final int TRANSACTION_onPackageInstalled = 1;

    public Stub()
    {
      attachInterface(this, "com.norlelor.video.plugincenter.install.IInstallCallBack");
    }

    public static IInstallCallBack asInterface(IBinder binder)
    {
      if (binder == null) {
        return null;
      }
      IInterface iInterface = binder.queryLocalInterface("com.norlelor.video.plugincenter.install.IInstallCallBack");
      if ((iInterface != null) && 
        ((iInterface instanceof IInstallCallBack)) && (iInterface != null)) {
        return (IInstallCallBack)iInterface;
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
      // Unknown codes go to Binder through default, and INTERFACE_TRANSACTION drops out of the
      // switch to the shared descriptor write below.
      switch (code)
      {
      default:
        return super.onTransact(code, data, reply, flags);
      case TRANSACTION_onPackageInstalled:
        data.enforceInterface("com.norlelor.video.plugincenter.install.IInstallCallBack");
        PluginLiteInfo info;
        // Presence flag: a non-zero value means a PluginLiteInfo follows in the Parcel, and zero
        // means null was sent.
        if (data.readInt() != 0)
         {
          info = PluginLiteInfo.CREATOR.createFromParcel(data);
         }
        else
         {
          info = null;
        }
        onPackageInstalled(info);
        // Written only after the callback returns, so the proxy's transact blocks until
        // onPackageInstalled completes.
        reply.writeNoException();
        return true;
      case TRANSACTION_onPackageInstallFail:
        data.enforceInterface("com.norlelor.video.plugincenter.install.IInstallCallBack");

        PluginLiteInfo failedInfo;
        if (data.readInt() != 0)
          failedInfo = PluginLiteInfo.CREATOR.createFromParcel(data);
        else {
          failedInfo = null;
        }
        // The fail reason is read after the info, in the order Proxy writes them, so swapping the
        // reads would take part of the info as the reason.
        onPackageInstallFail(failedInfo, data.readInt());
        reply.writeNoException();
        return true;
      case IBinder.INTERFACE_TRANSACTION:
      }

      // Reached only for INTERFACE_TRANSACTION, because every other case returns inside the
      // switch.
      reply.writeString("com.norlelor.video.plugincenter.install.IInstallCallBack");
      return true;
    }

    private static class Proxy
      implements IInstallCallBack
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
        return "com.norlelor.video.plugincenter.install.IInstallCallBack";
      }

      public void onPackageInstallFail(PluginLiteInfo info, int failReason)
        throws RemoteException
      {
          Parcel data = Parcel.obtain();
          Parcel reply = Parcel.obtain();
          try {
              data.writeInterfaceToken("com.norlelor.video.plugincenter.install.IInstallCallBack");
              if (info != null) {
                  // Stub.TRANSACTION_onPackageInstalled equals 1, so it serves as the non-null
                  // flag that Stub tests with readInt() != 0.
                  data.writeInt(Stub.TRANSACTION_onPackageInstalled);
                  info.writeToParcel(data, 0);
              } else {
                  data.writeInt(0);
              }
              data.writeInt(failReason);
              this.mRemote.transact(Stub.TRANSACTION_onPackageInstallFail, data, reply, 0);
              // Rethrows on this side any exception the receiver reported through the reply.
              reply.readException();
          } finally {
              reply.recycle();
              data.recycle();
          }
      }

      public void onPackageInstalled(PluginLiteInfo info)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.norlelor.video.plugincenter.install.IInstallCallBack");
          if (info != null)
          {
            // The same constant value 1 acts as the presence flag here.
            data.writeInt(Stub.TRANSACTION_onPackageInstalled);
            info.writeToParcel(data, 0);
          }
          else
          {
              data.writeInt(0);
          }
          this.mRemote.transact(Stub.TRANSACTION_onPackageInstalled, data, reply, 0);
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
