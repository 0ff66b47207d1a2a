package com.norlelor.video.lib.share.sdk.player.data.carousel;

import com.norlelor.tvapi.tv2.model.TVChannelCarousel;
import com.norlelor.tvapi.tv2.model.TVProgramCarousel;
import com.norlelor.video.lib.framework.core.utils.DeviceUtils;

/**
 * One carousel channel with the program it plays now and the one after it, as the channel-detail
 * requests fill it and the channel caches keep it.
 */
public class CarouselResult {
    private final TVChannelCarousel channel;
    private TVProgramCarousel current;
    private TVProgramCarousel next;

    public CarouselResult(TVChannelCarousel channel) {
        this.channel = channel;
    }

    /** 0 when the detail was built without a known channel. */
    public long getChannelId() {
        return channel == null ? 0 : channel.id;
    }

    public String getCarouselName() {
        return channel == null ? null : channel.name;
    }

    public TVProgramCarousel getCurrentProgram() {
        return current;
    }

    public void setCurrent(TVProgramCarousel current) {
        this.current = current;
    }

    public void setNext(TVProgramCarousel next) {
        this.next = next;
    }

    /**
     * Made ready before the detail is cached: a current program that has ended by the server clock gives
     * way to the next one when that is known.
     */
    public void prepare() {
        if (current != null && next != null && current.et < DeviceUtils.getServerTimeMillis()) {
            current = next;
            next = null;
        }
    }

    @Override
    public String toString() {
        return "CarouselResult{channel=" + getChannelId() + ", current=" + current + ", next=" + next + "}";
    }
}
