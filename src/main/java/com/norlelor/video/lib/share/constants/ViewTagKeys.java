package com.norlelor.video.lib.share.constants;

import com.norlelor.video.lib.share.utils.TagKeyUtil;

/**
 * Keys of view tags (View.setTag(int, Object)), made as TagKeys makes its keys.
 */
public interface ViewTagKeys {
    /** The key a search keyboard operate button (clear / remove) keeps its position under. */
    int OPERATE_TYPE = TagKeyUtil.generateTagKey();
}
