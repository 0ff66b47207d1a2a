package com.pridelix.wspay.model.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder contract (as aidl makes it) of the callback through which the device-info service hands
 * over the device info.
 */
public interface DeviceInfoCallback extends IInterface {
    void onDeviceInfoReceived(DeviceInfoParcelable infoParcelable) throws RemoteException;

    abstract class Stub extends Binder implements DeviceInfoCallback {
        private static final String DESCRIPTOR = "com.pridelix.wspay.model.aidl.DeviceInfoCallback";
        static final int TRANSACTION_onDeviceInfoReceived = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static DeviceInfoCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof DeviceInfoCallback) {
                return (DeviceInfoCallback) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            if (code == TRANSACTION_onDeviceInfoReceived) {
                data.enforceInterface(DESCRIPTOR);
                onDeviceInfoReceived(data.readInt() != 0 ? DeviceInfoParcelable.CREATOR.createFromParcel(data) : null);
                reply.writeNoException();
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements DeviceInfoCallback {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onDeviceInfoReceived(DeviceInfoParcelable infoParcelable) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (infoParcelable != null) {
                        data.writeInt(1);
                        infoParcelable.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    remote.transact(TRANSACTION_onDeviceInfoReceived, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
