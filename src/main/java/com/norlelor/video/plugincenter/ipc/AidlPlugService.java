/*
 * Defines a two-call Binder contract, isPluginRunning(String) and exit(), and the code that
 * carries it between processes. On the client side, Proxy writes the interface token and arguments
 * into a Parcel, calls transact on the remote IBinder, then reads the exception header and any
 * result. On the service side, Stub.onTransact checks the token, dispatches by transaction code
 * and writes the reply in the same order. asInterface returns the local Stub when caller and
 * service share a process, and otherwise wraps the binder in a Proxy.
 */
package com.norlelor.video.plugincenter.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface AidlPlugService extends IInterface {
    public static abstract class Stub extends Binder implements AidlPlugService {
        private static final java.lang.String DESCRIPTOR = "com.norlelor.video.plugincenter.ipc.AidlPlugService";
        /**
         * Codes 1 and 2 are the values Proxy passes to transact and onTransact switches on, so
         * both sides must keep them in step.
         */
        static final int TRANSACTION_exit = 2;
        static final int TRANSACTION_isPluginRunning = 1;

        private static class Proxy implements AidlPlugService {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public java.lang.String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            public boolean isPluginRunning(java.lang.String str) throws RemoteException {
                boolean _result = false;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeString(str);
                    // Flag 0 makes this a two-way call that blocks until the service has written
                    // its reply.
                    this.mRemote.transact(1, _data, _reply, 0);
                    // Rethrows an exception that the service wrote into the reply, so it must come
                    // before the result is read.
                    _reply.readException();
                    // The boolean travels as an int, and any non-zero value counts as true.
                    if (_reply.readInt() != 0) {
                        _result = true;
                    }
                    return _result;
                } finally {
                    // Runs on success and on exception, so both pooled parcels go back to the pool
                    // either way.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void exit() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    this.mRemote.transact(2, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        public Stub() {
            // Registering this object under the descriptor lets queryLocalInterface return it
            // directly to callers in the same process.
            attachInterface(this, DESCRIPTOR);
        }

        public static AidlPlugService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // A different process, or an object of another type under this descriptor, gets the
            // Proxy, and every call on it becomes a transaction.
            if (iin == null || !(iin instanceof AidlPlugService)) {
                return new Proxy(obj);
            }
            return (AidlPlugService) iin;
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case 1:
                    // Throws if the caller wrote a different interface token, so a mismatched
                    // client never reaches isPluginRunning.
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = isPluginRunning(data.readString());
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                case 2:
                    data.enforceInterface(DESCRIPTOR);
                    exit();
                    reply.writeNoException();
                    return true;
                case IBinder.INTERFACE_TRANSACTION:
                    // IBinder.INTERFACE_TRANSACTION
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    // Unknown codes go to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }

    void exit() throws RemoteException;

    boolean isPluginRunning(java.lang.String str) throws RemoteException;
}
