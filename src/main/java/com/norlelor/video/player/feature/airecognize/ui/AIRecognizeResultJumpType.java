package com.norlelor.video.player.feature.airecognize.ui;

/**
 * Where a click on a recognition result jumps: the star's detail page (the extra is the RecognizeResultBean) or a
 * relation of the star (the extra is the AIRecognizeRelationship). The result view sends the ordinal with action
 * 8193; the event transfers read the name back with valueOf.
 */
public enum AIRecognizeResultJumpType {
    STAR_DETAIL,
    STAR_RELATION
}
