package com.norlelor.video.plugincenter.install;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.norlelor.video.module.plugincenter.bean.PluginLiteInfo;

/**
 * Binder contract for uninstall results, sent as a blocking call with the plugin info and a result
 * int.
 */
public interface IUninstallCallBack extends IInterface
{
  public abstract void onPackageUninstalled(PluginLiteInfo paramPluginLiteInfo, int paramInt)
    throws RemoteException;

  public static abstract class Stub extends Binder
    implements IUninstallCallBack
  {
    private static final String DESCRIPTOR = "com.norlelor.video.plugincenter.install.IUninstallCallBack";
    /**
     * Must match the code the remote side uses; changing it breaks calls between processes.
     */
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
      // Same-process binders are returned as they are; remote ones are wrapped in a proxy.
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

    public boolean onTransact(int paramInt1, Parcel paramParcel1, Parcel paramParcel2, int paramInt2)
      throws RemoteException
    {
      switch (paramInt1)
      {
      default:
        return super.onTransact(paramInt1, paramParcel1, paramParcel2, paramInt2);
      case TRANSACTION_onPackageUninstalled:
        paramParcel1.enforceInterface("com.norlelor.video.plugincenter.install.IUninstallCallBack");
        PluginLiteInfo localPluginLiteInfo1;
        // Zero means null info; otherwise the object is read before the trailing int.
        if (paramParcel1.readInt() != 0)
          localPluginLiteInfo1 = PluginLiteInfo.CREATOR.createFromParcel(paramParcel1);
        else {
            localPluginLiteInfo1 = null;
        }
        onPackageUninstalled(localPluginLiteInfo1, paramParcel1.readInt());
        paramParcel2.writeNoException();
        return true;
      // Falls through to the code after the switch, which answers the descriptor query by writing
      // the descriptor.
      case IBinder.INTERFACE_TRANSACTION:
      }

      paramParcel2.writeString("com.norlelor.video.plugincenter.install.IUninstallCallBack");
      return true;
    }

    private static class Proxy
      implements IUninstallCallBack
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
        return "com.norlelor.video.plugincenter.install.IUninstallCallBack";
      }

      public void onPackageUninstalled(PluginLiteInfo paramPluginLiteInfo, int paramInt)
        throws RemoteException
      {
        Parcel localParcel1 = Parcel.obtain();
        Parcel localParcel2 = Parcel.obtain();
        try {
            localParcel1.writeInterfaceToken("com.norlelor.video.plugincenter.install.IUninstallCallBack");
            if (paramPluginLiteInfo != null) {
                // The flag uses the constant whose value is 1; the stub only checks that it is
                // nonzero.
                localParcel1.writeInt(Stub.TRANSACTION_onPackageUninstalled);
                paramPluginLiteInfo.writeToParcel(localParcel1, 0);
            } else {
                localParcel1.writeInt(0);
            }
            localParcel1.writeInt(paramInt);
            // Waits for the reply so that a remote exception reaches this caller through
            // readException.
            this.mRemote.transact(Stub.TRANSACTION_onPackageUninstalled, localParcel1, localParcel2, 0);
            localParcel2.readException();
        } finally {
            localParcel2.recycle();
            localParcel1.recycle();
        }
      }
    }
  }
}
