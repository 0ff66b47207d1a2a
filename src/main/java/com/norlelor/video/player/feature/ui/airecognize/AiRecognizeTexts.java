/*
 * Holds the AI recognition tab's label strings as constants. Each is read through
 * ResourceUtil.getStr once, when the class is first initialized, so a label keeps that value for
 * the rest of the process.
 */
package com.norlelor.video.player.feature.ui.airecognize;

import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

public class AiRecognizeTexts {
    public static final String resultText              = ResourceUtil.getStr(R.string.detail_tab_content_airecognize_result);
    public static final String recomVideoText          = ResourceUtil.getStr(R.string.detail_tab_content_airecognize_recom_video);
    public static final String relationText            = ResourceUtil.getStr(R.string.detail_tab_content_airecognize_relation);
    public static final String debutEpisodeText        = ResourceUtil.getStr(R.string.detail_tab_content_airecognize_debut_episode);
    public static final String relationMusicText       = ResourceUtil.getStr(R.string.detail_tab_content_airecognize_relation_music);
}
