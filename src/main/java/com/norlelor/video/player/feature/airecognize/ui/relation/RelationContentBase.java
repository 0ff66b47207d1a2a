/*
 * Abstract base that holds three inputs for a relation panel: the recognition result, the
 * key-event handler it sends requests through, and the media now playing. Each setter only stores
 * the reference it is given, and subclasses read these protected fields later.
 */
package com.norlelor.video.player.feature.airecognize.ui.relation;

import com.norlelor.video.player.feature.airecognize.data.MediaInfo;
import com.norlelor.video.player.feature.airecognize.data.RecognizeResultBean;
import com.norlelor.video.player.airecognize.KeyEventHandler;

public abstract class RelationContentBase {
    protected RecognizeResultBean relationData;
    protected KeyEventHandler playerListener;
    protected MediaInfo playingMedia;

    public RelationContentBase(){
    }
    public void setPlayerListener(KeyEventHandler listener) {
        this.playerListener = listener;
    }

    public void setRelationData(RecognizeResultBean data) {
        relationData = data;
    }

    public void setPlayingMedia(MediaInfo mediaInfo) {
        playingMedia = mediaInfo;
    }
}
