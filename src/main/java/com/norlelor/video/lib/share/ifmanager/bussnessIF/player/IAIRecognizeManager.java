package com.norlelor.video.lib.share.ifmanager.bussnessIF.player;

import android.view.ViewGroup;
import com.norlelor.video.player.airecognize.AIRecognizeConfig;
import com.norlelor.video.player.airecognize.AppInfoProvider;
import com.norlelor.video.player.airecognize.KeyEventHandler;
import com.norlelor.video.player.airecognize.RecognizeAdapter;
import com.norlelor.video.player.airecognize.RecognizeCallback;
import com.norlelor.video.player.feature.airecognize.data.AIRecognizeEmptyDataSource;

/**
 * The player's AI recognition (lottery, white cards), as the player provider hands it out.
 */
public interface IAIRecognizeManager {
    KeyEventHandler createController(ViewGroup root, RecognizeAdapter adapter, AIRecognizeConfig config, AppInfoProvider appInfoProvider, RecognizeCallback callback, AIRecognizeEmptyDataSource dataSource);

    void preloadRadarGuideConfig(String configJson);

    void updateWhiteCards(String cards);

    String getLotteryResult(String activityId);

    boolean hide();

    void reset();
}
