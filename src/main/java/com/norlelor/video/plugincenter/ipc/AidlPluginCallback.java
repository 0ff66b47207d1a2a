/*
 * Sets up the same Binder plumbing as AidlPlugService, but for an interface that declares no
 * methods. Stub answers only the descriptor query and hands every other code to Binder's default
 * handling. Proxy only holds the remote binder and reports the descriptor. asInterface returns the
 * local object within one process and a Proxy otherwise.
 */
package com.norlelor.video.plugincenter.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface AidlPluginCallback extends IInterface {
    public static abstract class Stub extends Binder implements AidlPluginCallback {
        private static final java.lang.String DESCRIPTOR = "com.norlelor.video.plugincenter.ipc.AidlPluginCallback";

        private static class Proxy implements AidlPluginCallback {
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
        }

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static AidlPluginCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // Returns non-null only when a Stub with this descriptor lives in the caller's own
            // process.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin == null || !(iin instanceof AidlPluginCallback)) {
                return new Proxy(obj);
            }
            return (AidlPluginCallback) iin;
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case IBinder.INTERFACE_TRANSACTION:
                    // IBinder.INTERFACE_TRANSACTION
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    // With no methods declared, every code other than the descriptor query lands
                    // here.
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }
}
