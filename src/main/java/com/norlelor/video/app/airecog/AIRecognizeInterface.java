/*
 * Declares the calls of an AI recognition service, and a Binder stub that turns incoming
 * transactions into calls on them. A caller in another process sends a transaction code with a
 * parcel. onTransact checks the interface token, reads any arguments in order, invokes the
 * matching method and writes an empty success reply. An implementer only subclasses the stub and
 * fills in the five methods.
 */
package com.norlelor.video.app.airecog;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface AIRecognizeInterface extends IInterface {
    void init();

    void loadRecognizeResult(String result);

    void onHomeaiRenderInfoList(String renderInfoList);

    void setRecognizeState(String name, boolean state);

    void startRecognize();

    public static abstract class AIRecognizeStub extends Binder implements AIRecognizeInterface {
        private static final String DESCRIPTOR = "com.norlelor.video.app.airecog.IAIRecognizeInterface";

        public AIRecognizeStub() {
            // Registers this object under DESCRIPTOR, so a local lookup with the same descriptor
            // gets the object itself rather than going through parcels.
            attachInterface(this, DESCRIPTOR);
        }

        public IBinder asBinder() {
            return this;
        }

        @Override // android.os.Binder
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String descriptor;
            switch (code) {
                case 1:
                    descriptor = DESCRIPTOR;
                    // enforceInterface rejects a parcel whose leading token differs from
                    // DESCRIPTOR, so every sender must write this exact descriptor first.
                    data.enforceInterface(descriptor);
                    init();
                    reply.writeNoException();
                    return true;
                case 2:
                    descriptor = DESCRIPTOR;
                    data.enforceInterface(descriptor);
                    startRecognize();
                    reply.writeNoException();
                    return true;
                case 3:
                    descriptor = DESCRIPTOR;
                    data.enforceInterface(descriptor);
                    loadRecognizeResult(data.readString());
                    reply.writeNoException();
                    return true;
                case 4:
                    descriptor = DESCRIPTOR;
                    data.enforceInterface(descriptor);
                    // The flag travels as an int, and any non-zero value reads as true. The sender
                    // must write the name before the flag, because the reads happen in that order.
                    setRecognizeState(data.readString(), data.readInt() != 0);
                    reply.writeNoException();
                    return true;
                case 5:
                    descriptor = DESCRIPTOR;
                    data.enforceInterface(descriptor);
                    onHomeaiRenderInfoList(data.readString());
                    reply.writeNoException();
                    return true;
                // Answers with DESCRIPTOR without checking a token first, because this request
                // asks what the token is.
                case 1598968902:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    // Any other code falls through to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }
}
