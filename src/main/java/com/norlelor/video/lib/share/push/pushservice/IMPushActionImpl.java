/*
 * Single instance that handles both push actions. An IM message is parsed from JSON into a
 * SignalMessage and its content is passed to every listener registered under the message's domain
 * and bid. A Kepler message goes to a new MsgDataProcessor together with the application context.
 * Registration, removal and dispatch all lock on the listener map itself, so callers on different
 * threads share one consistent map.
 */
package com.norlelor.video.lib.share.push.pushservice;

import android.support.annotation.Keep;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.norlelor.annotation.module.SingletonMethod;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.lib.share.push.pushservice.api.IMPushAction;
import com.norlelor.video.lib.share.push.pushservice.api.SignalMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@com.norlelor.annotation.module.Module(api = IMPushAction.class, v2 = true, value = "ImPush")
@Keep
public class IMPushActionImpl extends BaseImPushModule {
    /**
     * volatile lets the unlocked first check in getInstance see a fully built instance.
     */
    private static volatile IMPushActionImpl sInstance;

    @SingletonMethod(false)
    public static IMPushActionImpl getInstance() {
        if (sInstance == null) {
            synchronized (IMPushActionImpl.class) {
                if (sInstance == null) {
                    try {
                        // If construction throws, the exception is swallowed, sInstance stays
                        // null, and this call returns null.
                        sInstance = new IMPushActionImpl();
                    } catch (Exception e){
                    }
                }
            }
        }
        return sInstance;
    }

    private IMPushActionImpl(){
    }

    /**
     * Maps a "domain_bid" key to its listeners; a key's list stays in the map even after its last
     * listener is removed.
     */
    private Map<String,List<IMListener>> imListenerMap = new HashMap<>();
    /**
     * For example, domain "chat" and bid "42" give "chat_42"; a null part becomes the text "null".
     */
    private String mergeKey(String domain,String bid){
        return domain+"_"+bid;
    }

    @Override
    public void onImMsg(String msg) {
        Log.i(TAG,"onImMsg, msg= "+msg);
        try {
            // Malformed JSON or a null result lands in the catch below, so no listener is called.
            SignalMessage signalMessage = JSON.parseObject(msg,SignalMessage.class);
            String key = mergeKey(signalMessage.domain,signalMessage.bid);
            synchronized (imListenerMap){
                List<IMListener> listenerList = imListenerMap.get(key);
                if(!ListUtils.isEmpty(listenerList)){
                    // The loop runs over a copy, so a listener that registers or unregisters
                    // during onMsg does not break it; the lock is reentrant, so such calls from
                    // the same thread do not block.
                    for (IMListener iml:new ArrayList<>(listenerList)) {
                        if(iml!=null){
                            iml.onMsg(signalMessage.content);
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onKeplerMsg(String msg) {
        Log.i(TAG,"onKeplerMsg, msg= "+msg);
        // A new processor is made for each message, so it keeps no state between messages.
        MsgDataProcessor processor = new MsgDataProcessor();
        processor.processMsg(AppRuntimeEnv.get().getApplicationContext(), msg);
    }

    public void registerImListener(String domain,String bid,IMListener listener){
        String key = mergeKey(domain,bid);
        synchronized (imListenerMap){
            List<IMListener> listenerList = imListenerMap.get(key);
            if(listenerList==null){
                listenerList = new ArrayList<>();
                imListenerMap.put(key,listenerList);
            }
            // Duplicates are allowed, and a listener added twice gets each message twice.
            listenerList.add(listener);
        }

    }

    public void unRegisterImListener(String domain,String bid,IMListener listener){
        String key = mergeKey(domain,bid);
        synchronized (imListenerMap){
            List<IMListener> listenerList = imListenerMap.get(key);
            if(!ListUtils.isEmpty(listenerList)){
                // List.remove drops only the first matching entry, so removing a duplicate takes
                // one call per registration.
                listenerList.remove(listener);
            }
        }
    }

    public interface IMListener{
        void onMsg(String content);
    }
}
