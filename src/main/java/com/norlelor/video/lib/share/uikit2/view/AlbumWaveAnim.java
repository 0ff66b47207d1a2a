/*
 * Supplies wave-animation data for an album tile group: the wave is off while the group is an
 * AlbumView that reports it is playing, and otherwise the base checks decide.
 */
package com.norlelor.video.lib.share.uikit2.view;

import com.norlelor.tileui.group.TileGroup;
import com.norlelor.video.lib.share.common.widget.AlbumView;

public class AlbumWaveAnim extends BaseWaveAnim {
    public AlbumWaveAnim(TileGroup mTileGroup) {
        super(mTileGroup);
    }

    @Override
    public boolean enableWaveAnim() {
        if (tileGroup instanceof AlbumView && ((AlbumView) tileGroup).isPlaying()) {
            return false;
        }
        return super.enableWaveAnim();
    }

    public void startWithDefaults() {
        // Fixed scale of 1.09; startPlaying calls reset before storing the values.
        super.startPlaying("", 1.09F);
    }

    public void setItemScale(float scale) {
        itemScale = scale;
    }
}
