/*
 * Callback interface that hands a Filter to its implementer through onFilter.
 */
package com.norlelor.video.lib.share.voice2;

import com.norlelor.tv.voice.service.Filter;

public interface VoiceFilterListener {
    void onFilter(Filter filter);
}
