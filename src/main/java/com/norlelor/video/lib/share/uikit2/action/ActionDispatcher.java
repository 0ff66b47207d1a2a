/*
 * Routes an ARouter Postcard to the JumpProcessor registered for its route path. One instance is
 * created lazily through a holder class, and its constructor registers every processor once into a
 * HashMap keyed by route path. dispatch looks up the postcard's path in that map and hands the
 * whole call to the matching processor. Which processors are present depends on
 * GroupAccountUtils.isSccnFusion() at the moment the instance is built.
 */
package com.norlelor.video.lib.share.uikit2.action;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.android.arouter.facade.Postcard;
import com.norlelor.video.lib.share.ifmanager.groupaccount.GroupAccountUtils;
import com.norlelor.video.lib.share.uikit2.action.d.BrandImagesProcessor;
import com.norlelor.video.lib.share.uikit2.action.d.CommentProcessor;
import com.norlelor.video.lib.share.uikit2.action.d.DefaultActionProcessor;
import com.norlelor.video.lib.share.uikit2.action.d.ElderModeProcessor;
import com.norlelor.video.lib.share.uikit2.action.d.ErrorToastProcessor;
import com.norlelor.video.lib.share.uikit2.action.d.JumpProcessor;
import com.norlelor.video.lib.share.uikit2.action.d.OprActionProcessor;
import com.norlelor.video.lib.share.uikit2.action.d.PugcJumpProcessor;
import com.norlelor.video.lib.share.uikit2.action.d.RankProcessor;
import com.norlelor.video.lib.share.uikit2.action.d.ScnActionProcessor;
import com.norlelor.video.lib.share.uikit2.action.d.SettingActionProcessor;
import com.norlelor.video.lib.share.uikit2.action.d.SubscribeActionProcessor;
import com.norlelor.video.lib.share.uikit2.action.d.VipActionProcessor;

import java.util.HashMap;
import java.util.Map;

public class ActionDispatcher {
    /**
     * Keyed by each processor's getRoutePath(). A later registration with the same path replaces
     * the earlier processor.
     */
    private Map<String, JumpProcessor> pathProcessors = new HashMap<>();

    /**
     * The JVM initialises SingletonHolder on the first call only, so construction and registration
     * happen lazily and exactly once without explicit locking.
     */
    public static ActionDispatcher getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private ActionDispatcher() {
        registerProcessors();
    }

    /**
     * Processors that are null or report an empty route path are dropped. getRoutePath() is called
     * twice, so it must return the same value both times for the check and the key to agree.
     */
    private void registerProcessor(JumpProcessor processor) {
        if (processor != null && !TextUtils.isEmpty(processor.getRoutePath())) {
            pathProcessors.put(processor.getRoutePath(), processor);
        }
    }

    /**
     * Nothing happens for a null postcard or for a path with no registered processor. Otherwise
     * context, tag and isPreSign are passed through unchanged to that processor.
     */
    public void dispatch(Context context, Postcard postcard, Object tag, boolean isPreSign) {
        if (postcard == null) {
            return;
        }
        JumpProcessor processor = pathProcessors.get(postcard.getPath());
        if (processor != null) {
            processor.process(context, postcard, tag, isPreSign);
        }
    }

    /**
     * If any constructor throws, the remaining processors are not registered, and those already
     * added stay in the map. The log then reports how many were registered. Calling this again
     * adds fresh instances that overwrite entries with the same paths.
     */
    public final void registerProcessors() {
        try {
            registerProcessor(new DefaultActionProcessor()); // 默认需要处理的ActionProcessor
            registerProcessor(new PugcJumpProcessor());
            registerProcessor(new ElderModeProcessor());
            registerProcessor(new ErrorToastProcessor());
            registerProcessor(new RankProcessor());
            registerProcessor(new CommentProcessor());
            registerProcessor(new BrandImagesProcessor());
            // The check runs only at registration time, so these five processors exist only if it
            // was true when the singleton was built.
            if (GroupAccountUtils.isSccnFusion()) {
                registerProcessor(new VipActionProcessor());
                registerProcessor(new SettingActionProcessor());
                registerProcessor(new SubscribeActionProcessor());
                registerProcessor(new ScnActionProcessor());
                registerProcessor(new OprActionProcessor());
            }
        } catch (Exception e) {
            Log.e("ActionDispatcher", "register: ActionProcessor init error, mPathProcessors size ="
                    + pathProcessors.size(), e);
        }
    }

    private static class SingletonHolder {

        static final ActionDispatcher INSTANCE = new ActionDispatcher();
    }
}
