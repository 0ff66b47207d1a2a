/*
 * Defines a single-call binder interface for asking a remote service to start a plugin from an
 * IPCBean, written by hand in the shape aidl generates. Stub is the receiving side: a service
 * returns a subclass of it from onBind. asInterface turns a received IBinder into either that same
 * object, when caller and service share a process, or a Proxy that marshals calls into
 * transactions. Proxy and onTransact must write and read the parcel in the same order: the
 * interface token, then a presence flag, then the bean.
 */
package com.norlelor.video.plugincenter.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IPluginBootHelper extends IInterface {

    void startPlugin(IPCBean ipcBean) throws RemoteException;

    abstract class Stub extends Binder implements IPluginBootHelper {

        private static final String DESCRIPTOR = "com.norlelor.video.plugincenter.ipc.IPluginBootHelper";

        /**
         * Must match the code Proxy sends; 1 equals IBinder.FIRST_CALL_TRANSACTION, the lowest
         * code available for user calls.
         */
        static final int TRANSACTION_startPlugin = 1;

        public Stub() {
            // Registers this object under DESCRIPTOR, so queryLocalInterface in the same process
            // returns it and calls skip parceling.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IPluginBootHelper asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IPluginBootHelper) {
                return (IPluginBootHelper) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    // Answers descriptor queries made on a remote binder with this interface's
                    // name.
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_startPlugin: {
                    // Throws if the caller wrote a different interface token, so calls meant for
                    // another interface are rejected.
                    data.enforceInterface(DESCRIPTOR);
                    IPCBean bean;
                    // A flag of 0 means the caller passed null, and startPlugin then receives
                    // null.
                    if (data.readInt() != 0) {
                        bean = IPCBean.CREATOR.createFromParcel(data);
                    } else {
                        bean = null;
                    }
                    this.startPlugin(bean);
                    // Tells the Proxy side that no exception occurred, which its readException
                    // expects.
                    reply.writeNoException();
                    return true;
                }
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        private static class Proxy implements IPluginBootHelper {

            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void startPlugin(IPCBean ipcBean) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (ipcBean != null) {
                        _data.writeInt(1);
                        ipcBean.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Flags of 0 make this a blocking call that returns only after the remote
                    // startPlugin has finished.
                    mRemote.transact(Stub.TRANSACTION_startPlugin, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    // Recycled in finally so the pooled parcels are returned even when transact or
                    // readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
