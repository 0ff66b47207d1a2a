package com.norlelor.video.lib.share.ifimpl.openplay;

import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import com.norlelor.video.lib.share.ifimpl.openplay.service.OpenApiService;

import org.robolectric.Robolectric;

/**
 * The other app's side of the open API: binds OpenApiService as Android would and sends a request
 * bundle naming its command by codes, then waits (the main looper running) for the result bundle.
 */
public final class OpenApiRequests {
    private OpenApiRequests() {
    }

    public static Bundle send(int operation, int data, int params, Bundle request) throws Exception {
        IBinder service = Robolectric.buildService(OpenApiService.class).create().get().onBind(null);
        request.putInt("params.operationtype", operation);
        request.putInt("params.datatype", data);
        request.putInt("params.paramstype", params);
        final Bundle[] result = new Bundle[1];
        Message message = Message.obtain(null, 1);
        message.setData(request);
        message.replyTo = new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message reply) {
                result[0] = reply.getData();
            }
        });
        new Messenger(service).send(message);
        for (int i = 0; i < 6000 && result[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
        return result[0];
    }
}
