package com.norlelor.video.app.recog.airecognize.repository;

import com.alibaba.fastjson.JSON;
import com.norlelor.sdk.player.DataManager;
import com.norlelor.sdk.player.PlayerSdk;
import com.norlelor.sdk.player.data.common.INetworkDataCallback;
import com.norlelor.sdk.player.data.common.NetworkData;
import com.norlelor.video.app.recog.airecognize.model.ImageRecog;
import com.norlelor.video.lib.framework.core.utils.DeviceUtils;
import com.norlelor.video.widget.util.LogUtils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * Image recognition on the AI gateway: posts the encoded screenshot (with a new session and
 * message id) through the player SDK's data manager and hands back the gateway's answer.
 */
public class ImageRecogApi {
    private static final String TAG = "recog/airecognize/ImageRecogApi";
    private static final String PATH = "gala/apis/public/gateway/imageRecog";

    public Observable<ImageRecog> recognize(final String picture, final String apiName) {
        return Observable.create(new ObservableOnSubscribe<ImageRecog>() {
            @Override
            public void subscribe(final ObservableEmitter<ImageRecog> emitter) throws Exception {
                DataManager dataManager = PlayerSdk.getInstance().getDataManager();
                if (dataManager == null) {
                    emitter.onError(new IllegalStateException("no data manager"));
                    return;
                }
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json;charset=utf-8");
                dataManager.fetchNetworkData(apiName, PATH, buildBody(picture), headers, new INetworkDataCallback() {
                    @Override
                    public void onDone(NetworkData result) {
                        LogUtils.d(TAG, "recognize done: api code ", result.getApiCode(), ", http code ", result.getHttpCode());
                        ImageRecog recog = null;
                        if (result.getApiCode() == 0 && result.getHttpCode() == 200) {
                            try {
                                recog = JSON.parseObject(result.getResponse(), ImageRecog.class);
                            } catch (Exception e) {
                                LogUtils.e(TAG, "bad answer: ", e.getMessage());
                            }
                        }
                        if (recog != null && recog.data != null) {
                            emitter.onNext(recog);
                            emitter.onComplete();
                        } else {
                            emitter.onError(new Exception("image recognition failed, http code " + result.getHttpCode()));
                        }
                    }
                }).call();
            }
        });
    }

    private static String buildBody(String picture) throws Exception {
        JSONObject json = new JSONObject();
        json.put("source", "galatv");
        json.put("sessionid", UUID.randomUUID().toString());
        json.put("msgid", UUID.randomUUID().toString());
        JSONObject user = new JSONObject();
        user.put("device_id", DeviceUtils.getDeviceId());
        json.put("user", user);
        json.put("image", picture);
        return json.toString();
    }
}
