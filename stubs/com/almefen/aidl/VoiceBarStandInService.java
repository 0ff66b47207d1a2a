/*
 * Stand-in for the voice assistant's voice-bar service, a separate program that the app binds by
 * action and package (VoiceConnector). It answers VoiceAidlInterface's binder calls: it keeps the
 * registered directive callbacks and the voice info the app sends, answers getVoiceInfo from that
 * info, and pushes directives and actions to the callbacks as the assistant does after speech.
 */
package com.almefen.aidl;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VoiceBarStandInService extends Service {
    /** What the app sent, one "action|param1|param2" entry per sendVoiceInfo. */
    public final List<String> received = new ArrayList<>();
    private final Map<String, String> latest = new HashMap<>();
    private final List<IBinder> callbacks = new ArrayList<>();

    private final Binder binder = new Binder() {
        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(VoiceAidlInterface.DESCRIPTOR);
                return true;
            }
            data.enforceInterface(VoiceAidlInterface.DESCRIPTOR);
            switch (code) {
                case VoiceAidlInterface.TRANSACTION_registerCallback:
                    IBinder callback = data.readStrongBinder();
                    if (callback != null && !callbacks.contains(callback)) {
                        callbacks.add(callback);
                    }
                    break;
                case VoiceAidlInterface.TRANSACTION_unregisterCallback:
                    callbacks.remove(data.readStrongBinder());
                    break;
                case VoiceAidlInterface.TRANSACTION_sendVoiceInfo: {
                    String action = data.readString();
                    String param1 = data.readString();
                    String param2 = data.readString();
                    received.add(action + "|" + param1 + "|" + param2);
                    latest.put(action, param1);
                    break;
                }
                case VoiceAidlInterface.TRANSACTION_getVoiceInfo: {
                    String action = data.readString();
                    reply.writeNoException();
                    reply.writeString(latest.containsKey(action) ? latest.get(action) : "");
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
            reply.writeNoException();
            return true;
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public int callbackCount() {
        return callbacks.size();
    }

    /** Sends a recognised directive (JSON) to every registered client. */
    public void sendDirective(String directive) throws RemoteException {
        for (IBinder callback : new ArrayList<>(callbacks)) {
            Parcel data = obtain();
            data.writeString(directive);
            data.writeInt(-1);
            data.writeInt(0);
            call(callback, VoiceDirectiveCallback.Stub.TRANSACTION_onDirectiveResult, data);
        }
    }

    /** Sends an action with one payload to every registered client. */
    public void sendAction(String action, Serializable payload) throws RemoteException {
        for (IBinder callback : new ArrayList<>(callbacks)) {
            Parcel data = obtain();
            data.writeInt(1);
            data.writeString(action);
            Bundle bundle = new Bundle();
            bundle.putSerializable("object1", payload);
            data.writeBundle(bundle);
            call(callback, VoiceDirectiveCallback.Stub.TRANSACTION_onVoiceAction, data);
        }
    }

    /** Asks the first client for the context it registers (player state, custom utterances). */
    public String queryClientContext() throws RemoteException {
        Parcel data = obtain();
        Parcel reply = Parcel.obtain();
        try {
            callbacks.get(0).transact(VoiceDirectiveCallback.Stub.TRANSACTION_getRegisterClientContext, data, reply, 0);
            reply.readException();
            return reply.readString();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    private static Parcel obtain() {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken("com.almefen.aidl.IVoiceDirectiveCallback");
        return data;
    }

    private static void call(IBinder callback, int code, Parcel data) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            callback.transact(code, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
