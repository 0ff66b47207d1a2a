package com.norlelor.video.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of the assistant's AI recognize service: clients register the callback through
 * which the service asks them to recognize a screenshot or hide the result.
 */
public interface IAIRecognizeService extends IInterface {
    String DESCRIPTOR = "com.norlelor.video.aidl.IAIRecognizeService";
    int TRANSACTION_registerCallback = IBinder.FIRST_CALL_TRANSACTION;
    int TRANSACTION_unregisterCallback = IBinder.FIRST_CALL_TRANSACTION + 1;

    void registerCallback(IAIRecognizeCallback callback) throws RemoteException;

    void unregisterCallback(IAIRecognizeCallback callback) throws RemoteException;

    public static abstract class Stub extends Binder implements IAIRecognizeService {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IAIRecognizeService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IAIRecognizeService) {
                return (IAIRecognizeService) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == TRANSACTION_registerCallback || code == TRANSACTION_unregisterCallback) {
                data.enforceInterface(DESCRIPTOR);
                IAIRecognizeCallback callback = IAIRecognizeCallback.Stub.asInterface(data.readStrongBinder());
                if (code == TRANSACTION_registerCallback) {
                    registerCallback(callback);
                } else {
                    unregisterCallback(callback);
                }
                reply.writeNoException();
                return true;
            }
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IAIRecognizeService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void registerCallback(IAIRecognizeCallback callback) throws RemoteException {
                call(TRANSACTION_registerCallback, callback);
            }

            @Override
            public void unregisterCallback(IAIRecognizeCallback callback) throws RemoteException {
                call(TRANSACTION_unregisterCallback, callback);
            }

            private void call(int code, IAIRecognizeCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
