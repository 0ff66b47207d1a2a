/*
 * Binder interface through which a remote caller delivers recognition results. On the receiving
 * side, the Stub unpacks transaction 1 into onRecogResult with two strings. It maps transaction 2
 * to hide and writes the boolean back as 1 or 0.
 */
package com.norlelor.video.assist;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract interface GlobalAIRecogCallback
  extends IInterface
{
  public abstract boolean hide();
  
  public abstract void onRecogResult(String paramString1, String paramString2);
  
  public static abstract class Stub
    extends Binder
    implements GlobalAIRecogCallback
  {
    public Stub()
    {
      attachInterface(this, "com.norlelor.video.assist.IGlobalAIRecogCallback");
    }
    
    @Override
    public IBinder asBinder()
    {
      return this;
    }
    
    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
      throws RemoteException
    {
      // The codes 1 and 2 must match the sending side. INTERFACE_TRANSACTION answers a descriptor
      // query, and any other code falls through to Binder's default handling.
      switch (code)
      {
      default: 
        return super.onTransact(code, data, reply, flags);
      case IBinder.INTERFACE_TRANSACTION: 
        reply.writeString("com.norlelor.video.assist.IGlobalAIRecogCallback");
        return true;
      case 1: 
        // Rejects the call unless the sender wrote this descriptor token ahead of the arguments.
        // The two strings are then read in the order they were written.
        data.enforceInterface("com.norlelor.video.assist.IGlobalAIRecogCallback");
        onRecogResult(data.readString(), data.readString());
        reply.writeNoException();
        return true;
      case 2: 
        data.enforceInterface("com.norlelor.video.assist.IGlobalAIRecogCallback");
        boolean result = hide();
        reply.writeNoException();
        reply.writeInt(result ? 1 : 0);
        return true;
      }
    }
  }
}
