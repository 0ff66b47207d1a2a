/*
 * Holds the param-checking logic shared by the type-specific strategies. Subclasses fill the two
 * key lists in their constructors and delegate check to checkBaseParams. Those lists are enforced
 * only for pingbacks whose apply module is the baseline player, and the pingback's own key lists
 * are then checked for every module. The first failing key stops the check, is logged and reported
 * as a rejection, and makes the result false.
 */
package com.norlelor.video.player.pingback.babel.interceptor.check;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.player.pingback.babel.BabelPingbackCoreDefinition;
import com.norlelor.video.player.pingback.babel.interceptor.Interceptor2.Chain;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class BaseCheckParamsStrategy implements CheckParamsStrategy {
    /**
     * Keys whose value must not be null; a key missing from the map also fails, since get returns
     * null for it.
     */
    List<String> nonNullParams = new ArrayList<>();
    /**
     * Keys whose value is rejected when StringUtils.isEmpty reports it empty.
     */
    List<String> nonEmptyParams = new ArrayList<>();
    /**
     * Subclass tag fields hide this one, so the checks here always log under this base tag.
     */
    protected final String tag = "BaseCheckParamsStrategy@" + Integer.toHexString(hashCode());

    @Override
    public boolean check(Chain chain, Map<String, String> params) {
        return true;
    }

    boolean checkBaseParams(Chain chain, Map<String, String> params) {
        if (chain.getPingback().getApplyModule() == BabelPingbackCoreDefinition.ApplyModule.BASELINE_PLAYER) {
            for (String param : nonNullParams) {
                if (params.get(param) == null) {
                    LogUtils.d(tag, "strategy check param null :param = ", param);
                    chain.getReporter().onPingbackRejected(chain.getPingback(), "strategy check param null :param = " + param);
                    return false;
                }
            }
            for (String param : nonEmptyParams) {
                String value = params.get(param);
                if (StringUtils.isEmpty(value)) {
                    LogUtils.d(tag, "strategy check param value null :param = ", param);
                    chain.getReporter().onPingbackRejected(chain.getPingback(), "strategy check param value null :param = " + param);
                    return false;
                }
            }
        }

        return checkCustomParams(chain, params);
    }

    boolean checkCustomParams(Chain chain, Map<String, String> params) {
        // Per-pingback keys: getParamKeys are checked for null and getExtraKeys for emptiness,
        // mirroring the two base lists.
        for (String param : chain.getPingback().getParamKeys()) {
            if (params.get(param) == null) {
                LogUtils.d(tag, "strategy customCheck param null :param = ", param);
                chain.getReporter().onPingbackRejected(chain.getPingback(), "strategy customCheck param null :param = " + param);
                return false;
            }
        }
        for (String param : chain.getPingback().getExtraKeys()) {
            String value = params.get(param);
            if (StringUtils.isEmpty(value)) {
                LogUtils.d(tag, "strategy customCheck param value null :param = ", param);
                chain.getReporter().onPingbackRejected(chain.getPingback(), "strategy customCheck param value null :param = " + param);
                return false;
            }
        }
        return true;
    }

}
