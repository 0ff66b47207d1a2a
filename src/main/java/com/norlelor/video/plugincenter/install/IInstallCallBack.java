package com.norlelor.video.plugincenter.install;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.norlelor.video.module.plugincenter.bean.PluginLiteInfo;

/**
 * Binder contract for install results; both directions are blocking calls that wait for the remote
 * side to finish.
 */
public interface IInstallCallBack extends IInterface
{
  public abstract void onPackageInstallFail(PluginLiteInfo paramPluginLiteInfo, int paramInt)
    throws RemoteException;

  public abstract void onPackageInstalled(PluginLiteInfo paramPluginLiteInfo)
    throws RemoteException;

  public static abstract class Stub extends Binder
    implements IInstallCallBack
  {
    private static final String DESCRIPTOR = "com.norlelor.video.plugincenter.install.IInstallCallBack";
    /**
     * Codes must stay in step with the remote side; changing them breaks calls across processes.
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
      // In-process callers get the local object itself, others get a proxy that parcels each call.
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

    public boolean onTransact(int paramInt1, Parcel paramParcel1, Parcel paramParcel2, int paramInt2)
      throws RemoteException
    {
      switch (paramInt1)
      {
      // Unknown codes go to the Binder default so that framework transactions still work.
      default:
        return super.onTransact(paramInt1, paramParcel1, paramParcel2, paramInt2);
      case TRANSACTION_onPackageInstalled:
        paramParcel1.enforceInterface("com.norlelor.video.plugincenter.install.IInstallCallBack");
        PluginLiteInfo info;
        // A nonzero int means an info object follows; zero means the callback gets null.
        if (paramParcel1.readInt() != 0)
         {
          info = PluginLiteInfo.CREATOR.createFromParcel(paramParcel1);
         }
        else
         {
          info = null;
        }
        onPackageInstalled(info);
        // The caller's proxy waits for this reply and reads the exception marker from it, so it
        // must be written after the callback returns.
        paramParcel2.writeNoException();
        return true;
      case TRANSACTION_onPackageInstallFail:
        paramParcel1.enforceInterface("com.norlelor.video.plugincenter.install.IInstallCallBack");

        PluginLiteInfo localPluginLiteInfo;
        if (paramParcel1.readInt() != 0)
          localPluginLiteInfo = PluginLiteInfo.CREATOR.createFromParcel(paramParcel1);
        else {
          localPluginLiteInfo = null;
        }
        // The failure int is read after the optional info, matching the order the proxy writes
        // them.
        onPackageInstallFail(localPluginLiteInfo, paramParcel1.readInt());
        paramParcel2.writeNoException();
        return true;
      // This is the framework's interface-descriptor query code; it falls through to the code
      // after the switch, which writes the descriptor.
      case IBinder.INTERFACE_TRANSACTION:
      }

      paramParcel2.writeString("com.norlelor.video.plugincenter.install.IInstallCallBack");
      return true;
    }

    private static class Proxy
      implements IInstallCallBack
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
        return "com.norlelor.video.plugincenter.install.IInstallCallBack";
      }

      public void onPackageInstallFail(PluginLiteInfo paramPluginLiteInfo, int paramInt)
        throws RemoteException
      {
          Parcel localParcel1 = Parcel.obtain();
          Parcel localParcel2 = Parcel.obtain();
          try {
              localParcel1.writeInterfaceToken("com.norlelor.video.plugincenter.install.IInstallCallBack");
              if (paramPluginLiteInfo != null) {
                  // The presence flag here reuses the constant whose value is 1; the stub only
                  // checks for nonzero.
                  localParcel1.writeInt(Stub.TRANSACTION_onPackageInstalled);
                  paramPluginLiteInfo.writeToParcel(localParcel1, 0);
              } else {
                  localParcel1.writeInt(0);
              }
              localParcel1.writeInt(paramInt);
              // Blocks until the remote side returns, then rethrows any exception it reported.
              this.mRemote.transact(Stub.TRANSACTION_onPackageInstallFail, localParcel1, localParcel2, 0);
              localParcel2.readException();
          } finally {
              localParcel2.recycle();
              localParcel1.recycle();
          }
      }

      public void onPackageInstalled(PluginLiteInfo paramPluginLiteInfo)
        throws RemoteException
      {
        Parcel localParcel1 = Parcel.obtain();
        Parcel localParcel2 = Parcel.obtain();
        try
        {
          localParcel1.writeInterfaceToken("com.norlelor.video.plugincenter.install.IInstallCallBack");
          if (paramPluginLiteInfo != null)
          {
            localParcel1.writeInt(Stub.TRANSACTION_onPackageInstalled);
            paramPluginLiteInfo.writeToParcel(localParcel1, 0);
          }
          else
          {
              localParcel1.writeInt(0);
          }
          // A blocking call with a reply parcel, so a remote exception comes back here through
          // readException.
          this.mRemote.transact(Stub.TRANSACTION_onPackageInstalled, localParcel1, localParcel2, 0);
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
