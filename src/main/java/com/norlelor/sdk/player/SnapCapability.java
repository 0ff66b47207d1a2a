package com.norlelor.sdk.player;

import java.util.HashMap;
import java.util.Map;

/**
 * Capabilities to inspect during playback, with the parameter the inspection runs with.
 */
public class SnapCapability implements ISnapCapability {
    private final Map<String, Integer> mCapabilityMap = new HashMap<String, Integer>();
    private Parameter mParameter;

    @Override
    public void setCapability(int playbackMethod, long feature, int extra) {
        setEnablePlaybackMethod(feature, playbackMethod);
    }

    public void setEnablePlaybackMethod(long feature, int playbackMethod) {
        mCapabilityMap.put(String.valueOf(feature), playbackMethod);
    }

    @Override
    public Map<String, Integer> getCapabilityMap() {
        return mCapabilityMap;
    }

    public void setParameter(Parameter parameter) {
        mParameter = parameter;
    }

    public Parameter getParameter() {
        return mParameter;
    }
}
