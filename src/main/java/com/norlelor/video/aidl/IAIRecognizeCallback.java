package com.norlelor.video.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Callback the AI recognize service calls: recognize the screenshot at a path taken over a given
 * activity, or hide what is shown (true when something was hidden).
 */
public interface IAIRecognizeCallback extends IInterface {
    String DESCRIPTOR = "com.norlelor.video.aidl.IAIRecognizeCallback";
    int TRANSACTION_startRecognize = IBinder.FIRST_CALL_TRANSACTION;
    int TRANSACTION_hide = IBinder.FIRST_CALL_TRANSACTION + 1;

    void startRecognize(String imagePath, String curActivity) throws RemoteException;

    boolean hide() throws RemoteException;

    public static abstract class Stub extends Binder implements IAIRecognizeCallback {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IAIRecognizeCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IAIRecognizeCallback) {
                return (IAIRecognizeCallback) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_startRecognize:
                    data.enforceInterface(DESCRIPTOR);
                    startRecognize(data.readString(), data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_hide:
                    data.enforceInterface(DESCRIPTOR);
                    boolean hidden = hide();
                    reply.writeNoException();
                    reply.writeInt(hidden ? 1 : 0);
                    return true;
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IAIRecognizeCallback {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void startRecognize(String imagePath, String curActivity) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(imagePath);
                    data.writeString(curActivity);
                    remote.transact(TRANSACTION_startRecognize, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean hide() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_hide, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
