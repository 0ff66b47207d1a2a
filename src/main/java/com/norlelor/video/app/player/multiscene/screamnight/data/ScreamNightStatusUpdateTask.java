/*
 * Between start and stop, listens for pushed messages on the "multitv"/"notify" channel and parses
 * each one as a JSON envelope. For envelopes keyed "scream_button", it hands the nested status
 * bean to the consumer in a job posted through JM.postAsync. With a null consumer, neither start
 * nor stop touches the push service. The same listener instance is registered and unregistered, so
 * stop removes exactly what start added.
 */
package com.norlelor.video.app.player.multiscene.screamnight.data;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.norlelor.video.job.JM;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.push.pushservice.IMPushActionImpl;

import java.io.Serializable;

import com.norlelor.video.lib.share.sdk.player.util.ValueCallback;

public class ScreamNightStatusUpdateTask {
    private final String logTag = "ScreamNightStatusUpdateTask";

    private final ValueCallback<ScreamNightStatusBean> consumer;

    public ScreamNightStatusUpdateTask(ValueCallback<ScreamNightStatusBean> consumer) {
        this.consumer = consumer;
    }

    public void start() {
        LogUtils.i(logTag, "start consumer = ", consumer);
        if (consumer != null) {
            IMPushActionImpl.getInstance().registerImListener("multitv", "notify", messageListener);
        }
    }

    public void stop() {
        if (consumer != null) {
            IMPushActionImpl.getInstance().unRegisterImListener("multitv", "notify", messageListener);
        }
    }

    private final IMPushActionImpl.IMListener  messageListener = new IMPushActionImpl.IMListener() {
        @Override
        public void onMsg(String msg) {
            LogUtils.d(logTag,"onMsg msg=", msg);
            if (!TextUtils.isEmpty(msg)) {
                // Fastjson maps the message's public key and data fields onto RespondMsgBean.
                final RespondMsgBean respondMsgBean = JSON.parseObject(msg, RespondMsgBean.class);
                LogUtils.d(logTag, "respondMsgBean=", respondMsgBean);
                // Messages with any other key are ignored. A missing data field is passed on as
                // null.
                if (respondMsgBean != null && TextUtils.equals("scream_button", respondMsgBean.key)) {
                    // The consumer runs in a posted job rather than inside the push callback.
                    JM.postAsync(new Runnable() {
                        @Override
                        public void run() {
                            consumer.accept(respondMsgBean.data);
                        }
                    });

                }
            }
        }
    };

    private static class RespondMsgBean implements Serializable {
        public String key;
        public ScreamNightStatusBean data;

        @Override
        public String toString() {
            return "RespondMsgBean{" +
                    "key=" + key +
                    ", " + data +
                    '}';
        }
    }

}
