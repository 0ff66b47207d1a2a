package com.norlelor.tv.voice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * Callback that IVoiceService registers; it travels as a binder.
 */
public interface IVoiceEventCallback extends IInterface {

    public static abstract class Stub extends Binder implements IVoiceEventCallback {
        private static final String DESCRIPTOR = "com.norlelor.tv.voice.IVoiceEventCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IVoiceEventCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IVoiceEventCallback) {
                return (IVoiceEventCallback) local;
            }
            final IBinder remote = obj;
            return new IVoiceEventCallback() {
                @Override
                public IBinder asBinder() {
                    return remote;
                }
            };
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
