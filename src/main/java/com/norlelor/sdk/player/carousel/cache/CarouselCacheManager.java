package com.norlelor.sdk.player.carousel.cache;

import com.norlelor.data.carousel.CarouselInfo;
import com.norlelor.data.carousel.CarouselProgram;
import com.norlelor.sdk.player.UniPlayerSdk;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * In-memory carousel cache; each of its three parts is on only when the builder enables it. A
 * current-program entry is kept only while its first program has not ended by server time.
 */
public class CarouselCacheManager implements ICarouselCache {
    private final boolean mChannelCache;
    private final boolean mProgramCache;
    private final boolean mCurrentProgramCache;
    private volatile CarouselInfo mCarouselInfo;
    private final Map<String, List<CarouselProgram>> mPrograms = new ConcurrentHashMap<String, List<CarouselProgram>>();
    private final Map<String, List<CarouselProgram>> mCurrentPrograms = new ConcurrentHashMap<String, List<CarouselProgram>>();

    private CarouselCacheManager(CacheBuilder builder) {
        mChannelCache = builder.channelCache;
        mProgramCache = builder.programCache;
        mCurrentProgramCache = builder.currentProgramCache;
    }

    @Override
    public CarouselInfo getCarouselInfo() {
        return mChannelCache ? mCarouselInfo : null;
    }

    @Override
    public void updateCarouselInfo(CarouselInfo carouselInfo) {
        if (mChannelCache) {
            mCarouselInfo = carouselInfo;
        }
    }

    @Override
    public List<CarouselProgram> getProgramsOf(String channelId) {
        return mProgramCache && channelId != null ? mPrograms.get(channelId) : null;
    }

    @Override
    public void updateChannelPrograms(String channelId, List<CarouselProgram> programs) {
        if (mProgramCache && channelId != null && programs != null) {
            mPrograms.put(channelId, programs);
        }
    }

    @Override
    public Map<String, List<CarouselProgram>> getCurrentProgramsOf(List<String> channels) {
        if (!mCurrentProgramCache || channels == null) {
            return null;
        }
        long now = UniPlayerSdk.getInstance().getServerTimeMillis();
        Map<String, List<CarouselProgram>> result = new HashMap<String, List<CarouselProgram>>();
        for (String channel : channels) {
            List<CarouselProgram> programs = channel == null ? null : mCurrentPrograms.get(channel);
            if (programs != null && !programs.isEmpty() && programs.get(0) != null && programs.get(0).getEndTime() > now) {
                result.put(channel, programs);
            }
        }
        return result;
    }

    @Override
    public void updateCurrentPrograms(Map<String, List<CarouselProgram>> programs) {
        if (mCurrentProgramCache && programs != null) {
            for (Map.Entry<String, List<CarouselProgram>> entry : programs.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    mCurrentPrograms.put(entry.getKey(), entry.getValue());
                }
            }
        }
    }

    public static class CacheBuilder {
        private boolean channelCache;
        private boolean programCache;
        private boolean currentProgramCache;

        public CacheBuilder enableChannelCache(boolean enable) {
            channelCache = enable;
            return this;
        }

        public CacheBuilder enableProgramCache(boolean enable) {
            programCache = enable;
            return this;
        }

        public CacheBuilder enableCurrentProgramCache(boolean enable) {
            currentProgramCache = enable;
            return this;
        }

        public CarouselCacheManager build() {
            return new CarouselCacheManager(this);
        }
    }
}
