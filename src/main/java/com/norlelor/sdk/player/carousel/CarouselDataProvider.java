/*
 * Serves carousel channel info, per-channel program lists and current programs to listeners. It
 * answers from an ICarouselCache when that holds data, and otherwise calls a native fetch whose
 * callback stores the result in the cache before passing it on. A cache hit calls the listener
 * synchronously on the caller's thread; a fetch answers whenever the native side invokes the
 * callback. Errors are logged and forwarded unchanged, and the log helpers only write debug
 * output.
 */
package com.norlelor.sdk.player.carousel;

import com.norlelor.data.carousel.CarouselChannel;
import com.norlelor.data.carousel.CarouselInfo;
import com.norlelor.data.carousel.CarouselProgram;
import com.norlelor.data.carousel.CarouselTag;
import com.norlelor.data.carousel.ICarouselDataProvider;
import com.norlelor.data.carousel.OnCarouselDataListener;
import com.norlelor.sdk.player.ISdkError;
import com.norlelor.sdk.player.UniPlayerSdk;
import com.norlelor.sdk.player.carousel.cache.CarouselCacheManager;
import com.norlelor.sdk.player.carousel.cache.ICarouselCache;
import com.norlelor.sdk.player.utils.LogUtils;
import com.norlelor.video.lib.framework.core.utils.ListUtils;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class CarouselDataProvider implements ICarouselDataProvider {
    /**
     * The provider is built when getInstance first touches InstanceHolder, and JVM class
     * initialization makes that creation happen once even across threads. The cache is built with
     * channel caching on and both program cache flags off.
     */
    private static class InstanceHolder {
        private static final CarouselDataProvider instance = new CarouselDataProvider(
                new CarouselCacheManager.CacheBuilder().enableChannelCache(true).enableProgramCache(
                        false).enableCurrentProgramCache(false).build());
    }

    private final String logTag;
    private final ICarouselCache cache;

    public static CarouselDataProvider getInstance() {
        return InstanceHolder.instance;
    }

    private CarouselDataProvider(ICarouselCache cache) {
        this.cache = cache;
        this.logTag = "Carousel/CarouselDataProvider@" + Integer.toHexString(hashCode());
    }

    @Override
    public void getCarouselChannelInfo(final OnCarouselDataListener<CarouselInfo> listener) {
        CarouselInfo carouselInfo = cache.getCarouselInfo();
        if (carouselInfo != null) {
            LogUtils.d(logTag, "getCarouselChannelInfo from cache");
            listener.onSuccess(carouselInfo);
        } else {
            native_fetchCarouselInfo(new OnCarouselDataListener<CarouselInfo>() {
                @Override
                public void onSuccess(CarouselInfo carouselInfo) {
                    LogUtils.d(logTag, "getCarouselChannelInfo from server");
                    if (carouselInfo != null) {
                        // The cache is updated before the listener runs, so a request issued from
                        // inside onSuccess already finds the fresh info.
                        cache.updateCarouselInfo(carouselInfo);
                        listener.onSuccess(carouselInfo);
                        logCarouselInfo(carouselInfo);
                    }
                }

                @Override
                public void onError(ISdkError error) {
                    if (error != null) {
                        LogUtils.e(logTag, error.getString());
                    }
                    // The error reaches the listener even when it is null; only the log line needs
                    // a non-null error.
                    listener.onError(error);
                }
            });
        }
    }

    private void logCarouselInfo(CarouselInfo carouselInfo) {
        List<CarouselTag> tags = carouselInfo.getTags();
        if (!ListUtils.isEmpty(tags)) {
            for (CarouselTag tag : tags) {
                LogUtils.d(logTag, "getCarouselChannelInfo(server) tag=" + tag);
            }
        }
        List<CarouselChannel> channels = carouselInfo.getChannels();
        if (!ListUtils.isEmpty(channels)) {
            for (CarouselChannel channel : channels) {
                LogUtils.d(logTag, "getCarouselChannelInfo(server) channel=" + channel);
            }
        }
    }

    @Override
    public void getCarouselProgramsOf(final String channelId, final OnCarouselDataListener<List<CarouselProgram>> listener) {
        // An empty list counts as a miss just like null, so a channel whose cached list is empty
        // is fetched again.
        List<CarouselProgram> programs = cache.getProgramsOf(channelId);
        if (!ListUtils.isEmpty(programs)) {
            LogUtils.d(logTag, "getCarouselProgramsOf " + channelId + " from cache");
            listener.onSuccess(programs);
        } else {
            // The boolean passed last is computed by isOutsideCacheWindow at the moment of the
            // call and reaches the native fetch as its nativeCache argument.
            native_fetchChannelPrograms(channelId, new OnCarouselDataListener<List<CarouselProgram>>() {
                @Override
                public void onSuccess(List<CarouselProgram> result) {
                    LogUtils.d(logTag, "getCarouselProgramsOf " + channelId + " from server");
                    if (result != null) {
                        cache.updateChannelPrograms(channelId, result);
                        listener.onSuccess(result);
                        logServerPrograms(result);
                    }
                }

                @Override
                public void onError(ISdkError error) {
                    if (error != null) {
                        LogUtils.e(logTag, error.getString());
                    }
                    listener.onError(error);
                }
            }, isOutsideCacheWindow());
        }
    }

    private void logServerPrograms(List<CarouselProgram> programs) {
        if (!ListUtils.isEmpty(programs)) {
            long now = UniPlayerSdk.getInstance().getServerTimeMillis();
            for (CarouselProgram program : programs) {
                // Logs only programs beginning within 2 * 3600 * 1000 = 7,200,000 ms of now on
                // either side, so a program that began three hours ago is skipped. A null program
                // fails the first test and is still logged.
                if (program != null
                        && ((now > program.getBeginTime() + 2 * 3600 * 1000)
                        || (now < program.getBeginTime() - 2 * 3600 * 1000))) {
                    continue;
                }
                LogUtils.d(logTag, "getCarouselProgramsOf(server) program=" + program);
            }
        }
    }

    @Override
    public void getCurrentProgramsOf(final List<String> channels, final OnCarouselDataListener<Map<String,
            List<CarouselProgram>>> listener) {
        // An empty or null channel list returns without calling the listener, so the caller gets
        // no callback.
        if (ListUtils.isEmpty(channels)) {
            LogUtils.e(logTag, "getCurrentProgramsOf(),param channels is null or empty");
            return;
        }

        Map<String, List<CarouselProgram>> programsOf = cache.getCurrentProgramsOf(channels);
        // Logs the cached map before deciding whether it is usable, so partial cache hits still
        // appear in the log.
        logCurrentPrograms(programsOf, true);

        // The cache answers only when it returns as many entries as channels were asked for. With
        // three channels requested and two cached, all three are fetched from the server.
        if (!ListUtils.isEmpty(programsOf) && (programsOf.size() == channels.size())) {
            LogUtils.d(logTag, "getCurrentProgramsOf from cache");
            listener.onSuccess(programsOf);
        } else {
            native_fetchCurrentPrograms(channels, new OnCarouselDataListener<Map<String, List<CarouselProgram>>>() {
                @Override
                public void onSuccess(Map<String, List<CarouselProgram>> result) {
                    LogUtils.d(logTag, "getCurrentProgramsOf from server");
                    if (!ListUtils.isEmpty(result)) {
                        cache.updateCurrentPrograms(result);
                        listener.onSuccess(result);
                        logCurrentPrograms(result, false);
                    } else {
                        // An empty or null server result becomes an empty map, so on success the
                        // listener never receives null, and the cache is left untouched.
                        listener.onSuccess(new HashMap<String, List<CarouselProgram>>(0));
                    }

                }

                @Override
                public void onError(ISdkError error) {
                    if (error != null) {
                        LogUtils.e(logTag, error.getString());
                    }
                    listener.onError(error);
                }
            });
        }
    }

    private void logCurrentPrograms(Map<String, List<CarouselProgram>> map, boolean isCache) {
        if (!ListUtils.isEmpty(map)) {
            String from = isCache ? "getCurrentProgramsOf(cache)" : "getCurrentProgramsOf(server)";
            for (Map.Entry<String, List<CarouselProgram>> entry : map
                    .entrySet()) {
                List<CarouselProgram> programs = entry.getValue();
                if (!ListUtils.isEmpty(programs)) {
                    LogUtils.d(logTag, from
                            + " channel=" + entry.getKey() + ";program=" + programs.get(0));
                }
            }
        }
    }

    /**
     * Whether caching is enabled now; false between 03:00 and 06:00 server time.
     */
    private boolean isOutsideCacheWindow() {
        long now = UniPlayerSdk.getInstance().getServerTimeMillis();
        // Calendar.getInstance(Locale) uses the default time zone, because the locale does not
        // choose the zone. Setting hour, minute and second gives 03:00:00 of the same local day as
        // now, keeping now's milliseconds.
        Calendar c = Calendar.getInstance(Locale.CHINA);
        c.setTimeInMillis(now);
        c.set(Calendar.HOUR_OF_DAY, 3);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        long s = c.getTimeInMillis();
        // The window runs from s to s + 10,800,000 ms (three hours). With now at 02:59 the result
        // is true, at 04:30 false, and at 07:00 true. Both end points count as inside because the
        // tests are strict.
        boolean result = (now < s) || now > (s + 3 * 3600 * 1000);
        LogUtils.d(logTag, "enableCache(),enable cache=" + result + ",disable start time=" + s + ",now=" + now);
        return result;
    }

    private native void native_fetchCarouselInfo(OnCarouselDataListener<CarouselInfo> listener);

    private native void native_fetchCurrentPrograms(List<String> channels, OnCarouselDataListener<Map<String,
            List<CarouselProgram>>> listener);

    private native void native_fetchChannelPrograms(String channelId, OnCarouselDataListener<List<CarouselProgram>>
            listener, boolean nativeCache);
}
