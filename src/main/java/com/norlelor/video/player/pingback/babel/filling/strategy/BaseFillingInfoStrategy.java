/*
 * Fills a pingback's parameter map by calling getters on an info adapter through reflection. The
 * constructor maps each supported param to a no-argument adapter getter, and subclass
 * constructors, which run after it, append to commonParams the params they want filled. fillInfo
 * sets T first. Only for the BASELINE_PLAYER module does it then fill commonParams in list order
 * and the pingback's player-param list. For every module it ends with the fillExtraParams hook.
 * Every filler writes a key only when it is still absent, so caller-set values and earlier steps
 * take precedence over later ones.
 */
package com.norlelor.video.player.pingback.babel.filling.strategy;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.player.pingback.babel.BabelPingback;
import com.norlelor.video.player.pingback.babel.BabelPingbackCoreDefinition;
import com.norlelor.video.player.pingback.babel.IBabelPingbackControlAdapter;
import com.norlelor.video.player.pingback.babel.IBabelPingbackInfoAdapter;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseFillingInfoStrategy implements FillingInfoStrategy {
    private static final String TAG = "Player/Babel/BaseFillingInfoStrategy";

    /**
     * Shared by all instances and looked up once when the class loads. If the lookup failed it
     * stays null, and the invoke in fillPlayerParamFromAdapter then throws; that exception is
     * caught and logged, so player params are silently left unfilled.
     */
    private static Method playerParamMethod = null;

    /**
     * Per-instance map from param to getter. A param with no entry makes get return null, and the
     * invoke then throws; the fillers catch and log this and leave the param unset.
     */
    protected Map<BabelPingbackCoreDefinition.PingbackParams, Method> paramMethods = new HashMap();
    /**
     * Ordered list that subclass constructors fill and fillInfo walks in that order. It is empty
     * for the base class and for CustomFillingInfoStrategy.
     */
    protected List<BabelPingbackCoreDefinition.PingbackParams> commonParams = new ArrayList();

    static {
        try {
            // getPlayerParam takes the param key as its single String argument, so one method
            // serves any player param.
            playerParamMethod = IBabelPingbackInfoAdapter.class.getMethod("getPlayerParam", new Class[]{String.class});
        } catch (NoSuchMethodException e2) {
            LogUtils.e(TAG, "init sPlayerParamsFillingMethod", e2);
        }
    }

    /**
     * The puts share one try block. If a getter is missing, the exception skips every put after
     * it, and those params can then never be filled.
     */
    public BaseFillingInfoStrategy() {
        // adapter getters that supply the value of each param
        try {
            paramMethods.put(BabelPingbackCoreDefinition.PingbackParams.RPAGE, IBabelPingbackInfoAdapter.class.getMethod("getRpage", new Class[0]));
            paramMethods.put(BabelPingbackCoreDefinition.PingbackParams.CE, IBabelPingbackInfoAdapter.class.getMethod("getRpageSecssion", new Class[0]));
            paramMethods.put(BabelPingbackCoreDefinition.PingbackParams.VE, IBabelPingbackInfoAdapter.class.getMethod("getPlayerEventId", new Class[0]));

            paramMethods.put(BabelPingbackCoreDefinition.PingbackParams.SQPID, IBabelPingbackInfoAdapter.class.getMethod("getCurrnetTvId", new Class[0]));
            paramMethods.put(BabelPingbackCoreDefinition.PingbackParams.SAID, IBabelPingbackInfoAdapter.class.getMethod("getCurrentAlbumId", new Class[0]));
            paramMethods.put(BabelPingbackCoreDefinition.PingbackParams.SC1, IBabelPingbackInfoAdapter.class.getMethod("getCurrentChannelId", new Class[0]));
            paramMethods.put(BabelPingbackCoreDefinition.PingbackParams.SECOND_CATE, IBabelPingbackInfoAdapter.class.getMethod("getCurrentSecondChannelId", new Class[0]));
            paramMethods.put(BabelPingbackCoreDefinition.PingbackParams.PRTCT, IBabelPingbackInfoAdapter.class.getMethod("getPlayerPrtct", new Class[0]));
            paramMethods.put(BabelPingbackCoreDefinition.PingbackParams.PLYPAGET, IBabelPingbackInfoAdapter.class.getMethod("getPlypaget", new Class[0]));
            paramMethods.put(BabelPingbackCoreDefinition.PingbackParams.LIVE_STATE, IBabelPingbackInfoAdapter.class.getMethod("getLiveState", new Class[0]));
        } catch (NoSuchMethodException e2) {
            LogUtils.i(TAG, "", e2);
        }
    }

    /**
     * Skips when either the enforce key or the param's own key already has a value. When
     * enforceKey is non-empty the result is stored under it instead of the param key. For example,
     * RPAGE with enforce key "a" stores getRpage()'s result under "a".
     */
    private void fillParamWithEnforceKey(BabelPingbackCoreDefinition.PingbackParams param, BabelPingback pingback, IBabelPingbackInfoAdapter infoAdapter, String enforceKey) {
        if (pingback.getParams().get(enforceKey) == null && pingback.getParams().get(param.getKey()) == null) {
            try {
                // The cast throws if a getter returns a non-String. That exception, like a failed
                // invoke, is caught below and the param is left unset.
                String value = (String) paramMethods.get(param).invoke(infoAdapter, new Object[0]);
                LogUtils.d(TAG, "fillParamFromAdapter\uff1akey = ", param.getKey(), " , value = ", value, " , enforceKey = ", enforceKey);
                if (StringUtils.isEmpty(enforceKey)) {
                    pingback.addParam(param.getKey(), value);
                } else {
                    pingback.addParam(enforceKey, value);
                }
            } catch (Exception e2) {
                LogUtils.d(TAG, "fillParamFromAdapter", e2);
            }
        }
    }

    /**
     * Same skip-and-store rule as fillParamWithEnforceKey, but the key itself is passed to
     * getPlayerParam instead of choosing a getter.
     */
    private void fillPlayerParamFromAdapter(String key, BabelPingback pingback, IBabelPingbackInfoAdapter infoAdapter, String enforceKey) {
        if (pingback.getParams().get(enforceKey) == null && pingback.getParams().get(key) == null) {
            try {
                String value = (String) playerParamMethod.invoke(infoAdapter, new Object[]{key});
                LogUtils.d(TAG, "fillPlayerParamFromAdapter\uff1akey = ", key, " , value = ", value, " ,enforceKey = ", enforceKey);
                if (StringUtils.isEmpty(enforceKey)) {
                    pingback.addParam(key, value);
                } else {
                    pingback.addParam(enforceKey, value);
                }
            } catch (Exception e2) {
                LogUtils.d(TAG, "fillPlayerParamFromAdapter", e2);
            }
        }
    }

    @Override
    public void fillInfo(BabelPingback pingback, IBabelPingbackInfoAdapter infoAdapter, IBabelPingbackControlAdapter controlAdapter) {
        if (pingback == null || infoAdapter == null) {
            LogUtils.d(TAG, "fillInfo null pingback or infoAdapter");
        }
        // T is written first, from the type's string form, and only if the caller has not already
        // set it.
        fillCustomParam(pingback, BabelPingbackCoreDefinition.PingbackParams.T, pingback.getType().getType());
        // Adapter lookups for commonParams and player params happen only for BASELINE_PLAYER.
        // Other modules get T plus whatever fillExtraParams adds.
        if (pingback.getApplyModule() == BabelPingbackCoreDefinition.ApplyModule.BASELINE_PLAYER) {
            for (BabelPingbackCoreDefinition.PingbackParams param : this.commonParams) {
                fillParamFromAdapter(param, pingback, infoAdapter);
            }
            // Each entry maps a player param key to an optional enforce key under which the value
            // is stored.
            for (Map.Entry<String, String> entrySet : pingback.getPlayerParamsFillList().entrySet()) {
                fillPlayerParamFromAdapter(entrySet.getKey(), pingback, infoAdapter, entrySet.getValue());
            }
        }
        // Runs for every module, after the common and player params, so anything already filled
        // under the same key is kept.
        fillExtraParams(pingback, infoAdapter, controlAdapter);
    }

    /**
     * Each custom auto-filling entry pairs a param with an enforce key. Because commonParams ran
     * first, a param already present under its own key is skipped here even if its enforce key
     * differs.
     */
    protected void fillExtraParams(BabelPingback pingback, IBabelPingbackInfoAdapter infoAdapter, IBabelPingbackControlAdapter controlAdapter) {
        for (Map.Entry<BabelPingbackCoreDefinition.PingbackParams, String> entrySet : pingback.getCustomAutoFillingParams().entrySet()) {
            fillParamWithEnforceKey(entrySet.getKey(), pingback, infoAdapter, entrySet.getValue());
        }
    }

    /**
     * Unlike the enforce-key variant, this checks and writes only the param's own key, and it adds
     * whatever the getter returns.
     */
    protected void fillParamFromAdapter(BabelPingbackCoreDefinition.PingbackParams param, BabelPingback pingback, IBabelPingbackInfoAdapter infoAdapter) {
        if (pingback.getParams().get(param.getKey()) == null) {
            try {
                String value = (String) paramMethods.get(param).invoke(infoAdapter, new Object[0]);
                LogUtils.d(TAG, "fillParamFromAdapter\uff1akey = ", param.getKey(), " , value = ", value);
                pingback.addParam(param.getKey(), value);
            } catch (Exception e2) {
                LogUtils.d(TAG, "fillParamFromAdapter", e2);
            }
        }
    }

    /**
     * Writes only when the key is absent. Subclasses use this to supply fixed defaults without
     * overriding values that are already set.
     */
    protected void fillCustomParam(BabelPingback pingback, BabelPingbackCoreDefinition.PingbackParams param, String value) {
        if (pingback == null) {
            LogUtils.d(TAG, "customFillInfo null pingback");
        }
        if (pingback.getParams().get(param.getKey()) == null) {
            pingback.addParam(param.getKey(), value);
        }
    }
}
