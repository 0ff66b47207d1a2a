/*
 * Defines a Binder IPC contract for a voice service, with hand-written marshalling. Callers get an
 * IVoiceService through Stub.asInterface, which returns the local object in the same process or a
 * Proxy. The Proxy writes arguments into a Parcel and calls transact with a fixed code, and
 * Stub.onTransact reads that Parcel under the same code and calls the implementing method. Both
 * sides must agree on the descriptor, on the code for each method (1 invoke, 2 registerCallback, 3
 * unregisterCallback, 4 onTransmit, 5 dispatchVoiceAction) and on the exact order of writes and
 * reads.
 */
package com.norlelor.tv.voice;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;

public interface IVoiceService extends IInterface
{
  void registerCallback( IVoiceEventCallback callback ) throws RemoteException;

  void unregisterCallback( IVoiceEventCallback callback ) throws RemoteException;

  void dispatchVoiceAction( VoiceAction action ) throws RemoteException;

  Bundle invoke( Bundle arg1 ) throws RemoteException;

  String onTransmit( int paramInt1, String paramString, int paramInt2, ParcelFileDescriptor fd ) throws RemoteException;

  /**
   * Service implementations extend Stub. The constructor registers this object under the
   * descriptor so that queryLocalInterface can find it within the same process.
   */
  public static abstract class Stub extends Binder implements IVoiceService
  {
    public Stub()
    {
      attachInterface( this, "com.norlelor.tv.voice.IVoiceService" );
    }

    public static IVoiceService asInterface( IBinder obj )
    {
      if( obj == null )
      {
        return null;
      }
      // A non-null local interface means the binder lives in this process, so calls go straight to
      // the object without parcelling.
      IInterface iinterface = obj.queryLocalInterface( "com.norlelor.tv.voice.IVoiceService" );
      if( ( iinterface != null ) && ( ( iinterface instanceof IVoiceService ) ) )
      {
        return (IVoiceService) iinterface;
      }
      return new IVoiceService.Stub.Proxy( obj );
    }

    @Override
    public IBinder asBinder()
    {
      return this;
    }

    /**
     * Each case first checks the interface token written by the proxy, then reads arguments in the
     * order the proxy wrote them. Unknown codes fall through to Binder.onTransact.
     */
    @Override
    public boolean onTransact( int code, Parcel data, Parcel reply, int flags ) throws RemoteException
    {
      Bundle _result;
      switch( code )
      {
      case 1:
        data.enforceInterface( "com.norlelor.tv.voice.IVoiceService" );
        Bundle arg0;
        // Each nullable parcelable is preceded by an int flag, 0 for null and nonzero for present,
        // matching Proxy.invoke.
        if( data.readInt() != 0 )
        {
          arg0 = Bundle.CREATOR.createFromParcel( data );
        }
        else
        {
          arg0 = null;
        }

        _result = invoke( arg0 );
        reply.writeNoException();
        if( _result != null )
        {
          reply.writeInt( 1 );
          // Flag 1 is Parcelable.PARCELABLE_WRITE_RETURN_VALUE.
          _result.writeToParcel( reply, 1 );
        }
        else
        {
          reply.writeInt( 0 );
        }
        // After the result, the argument Bundle is written back so the proxy can copy changes made
        // by invoke into the caller's Bundle. The reply layout is result flag, result, argument
        // flag, argument.
        if( arg0 != null )
        {
          reply.writeInt( 1 );
          arg0.writeToParcel( reply, 1 );
        }
        else
        {
          reply.writeInt( 0 );
        }
        return true;
      case 2:
        data.enforceInterface( "com.norlelor.tv.voice.IVoiceService" );
        IVoiceEventCallback _arg0_0 = IVoiceEventCallback.Stub.asInterface( data.readStrongBinder() );
        registerCallback( _arg0_0 );
        reply.writeNoException();
        return true;
      case 3:
        data.enforceInterface( "com.norlelor.tv.voice.IVoiceService" );
        IVoiceEventCallback _arg0_1 = IVoiceEventCallback.Stub.asInterface( data.readStrongBinder() );
        unregisterCallback( _arg0_1 );
        reply.writeNoException();
        return true;
      case 4:
        data.enforceInterface( "com.norlelor.tv.voice.IVoiceService" );
        // The read order (cmd, extra, channelId, then the flagged descriptor) must mirror
        // Proxy.onTransmit.
        int _arg0_2 = data.readInt();
        String _arg1 = data.readString();
        int _arg2 = data.readInt();
        ParcelFileDescriptor _arg3;
        if( data.readInt() != 0 )
        {
          _arg3 = ParcelFileDescriptor.CREATOR.createFromParcel( data );
        }
        else
        {
          _arg3 = null;
        }

        String _result2 = onTransmit( _arg0_2, _arg1, _arg2, _arg3 );
        reply.writeNoException();
        reply.writeString( _result2 );
        return true;
      case 5:
        data.enforceInterface( "com.norlelor.tv.voice.IVoiceService" );
        VoiceAction _arg0_3;
        if( data.readInt() != 0 )
        {
          _arg0_3 = VoiceAction.CREATOR.createFromParcel( data );
        }
        else
        {
          _arg0_3 = null;
        }
        dispatchVoiceAction( _arg0_3 );
        reply.writeNoException();
        return true;
      // Answers the standard descriptor query with the same string that attachInterface and
      // enforceInterface use.
      case IBinder.INTERFACE_TRANSACTION:
        reply.writeString( "com.norlelor.tv.voice.IVoiceService" );
        return true;
      }
      return super.onTransact( code, data, reply, flags );
    }

    /**
     * Serves as the client side for a remote binder. Each method obtains two Parcels, writes the
     * token and the arguments, and transacts with flags 0, so the call blocks until the reply
     * arrives. Both Parcels are recycled in finally, even when transact or readException throws.
     */
    private static class Proxy implements IVoiceService
    {
      private IBinder remote;

      Proxy( IBinder remote )
      {
        this.remote = remote;
      }

      @Override
      public void registerCallback( IVoiceEventCallback callback ) throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try
        {
          _data.writeInterfaceToken( "com.norlelor.tv.voice.IVoiceService" );
          IBinder _arg0_1 = null;
          if( callback != null )
          {
            _arg0_1 = callback.asBinder();
          }
          // A null callback is sent as a null binder rather than skipped.
          _data.writeStrongBinder( _arg0_1 );
          this.remote.transact( 2, _data, _reply, 0 );
          // readException rethrows an exception that the service recorded in the reply in place of
          // writeNoException.
          _reply.readException();
        }
        finally
        {
          _reply.recycle();
          _data.recycle();
        }

      }

      @Override
      public void unregisterCallback( IVoiceEventCallback callback ) throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try
        {
          _data.writeInterfaceToken( "com.norlelor.tv.voice.IVoiceService" );
          IBinder _arg0_1 = null;
          if( callback != null )
          {
            _arg0_1 = callback.asBinder();
          }
          _data.writeStrongBinder( _arg0_1 );
          this.remote.transact( 3, _data, _reply, 0 );
          _reply.readException();
        }
        finally
        {
          _reply.recycle();
          _data.recycle();
        }

      }

      @Override
      public Bundle invoke( Bundle arg ) throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try
        {
          Bundle _result;
          _data.writeInterfaceToken( "com.norlelor.tv.voice.IVoiceService" );
          if( arg != null )
          {
            _data.writeInt( 1 );
            arg.writeToParcel( _data, 0 );
          }
          else
          {
            _data.writeInt( 0 );
          }
          this.remote.transact( 1, _data, _reply, 0 );
          _reply.readException();
          if( _reply.readInt() != 0 )
          {
            _result = Bundle.CREATOR.createFromParcel( _reply );
          }
          else
          {
            _result = null;
          }
          // Reads back the argument copy written by the service and applies it to arg in place, so
          // the caller sees changes made remotely.
          if( _reply.readInt() != 0 )
          {
            arg.readFromParcel( _reply );
          }
          return _result;
        }
        finally
        {
          _reply.recycle();
          _data.recycle();
        }
      }

      @Override
      public String onTransmit( int cmd, String extra, int channelId, ParcelFileDescriptor fd ) throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try
        {
          _data.writeInterfaceToken( "com.norlelor.tv.voice.IVoiceService" );
          _data.writeInt( cmd );
          _data.writeString( extra );
          _data.writeInt( channelId );
          if( fd != null )
          {
            _data.writeInt( 1 );
            fd.writeToParcel( _data, 0 );
          }
          else
          {
            _data.writeInt( 0 );
          }
          this.remote.transact( 4, _data, _reply, 0 );
          _reply.readException();
          String _result = _reply.readString();
          return _result;
        }
        finally
        {
          _reply.recycle();
          _data.recycle();
        }
      }

      @Override
      public void dispatchVoiceAction( VoiceAction action ) throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try
        {
          _data.writeInterfaceToken( "com.norlelor.tv.voice.IVoiceService" );
          if( action != null )
          {
            _data.writeInt( 1 );
            action.writeToParcel( _data, 0 );
          }
          else
          {
            _data.writeInt( 0 );
          }
          this.remote.transact( 5, _data, _reply, 0 );
          _reply.readException();
        }
        finally
        {
          _reply.recycle();
          _data.recycle();
        }
      }

      /**
       * Is not part of IVoiceService and returns the same descriptor string the Stub uses.
       */
      public String getInterfaceDescriptor()
      {
        return "com.norlelor.tv.voice.IVoiceService";
      }

      @Override
      public IBinder asBinder()
      {
        // Returns the remote binder rather than the proxy, so the binder can be passed on or
        // compared.
        return this.remote;
      }
    }
  }
}
