package com.norlelor.video.app.player.ui.Tip;

import com.norlelor.sdk.player.ILevelBitStream;
import com.norlelor.video.app.player.data.util.DataUtils;
import com.norlelor.video.lib.framework.core.utils.LogUtils;
import com.norlelor.video.lib.share.sdk.player.PlaybackInfo;
import com.norlelor.video.lib.share.sdk.player.SourceType;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.lib.share.sdk.player.data.SourceTypeUtils;
import com.norlelor.video.share.player.framework.OverlayContext;

public class TipUtils
{
    private static final String TAG = "Player/Ui/TipUtils";

    // Returns 0 for no tip, otherwise a tip layout type (1..5)
    public static int getTipType(PlaybackInfo tip)
    {
        // Codes are checked in order, and the first match wins. An episode-tip code without
        // episode data falls through to the content-based types.
        if (tip == null)
            return 0;
        else if (((tip.getTipCode().getValue() == 308) 
        		|| (tip.getTipCode().getValue() == 357)
        		|| ((tip.getTipCode().getValue() == 359)))
                && (tip.getEpisodeData() != null))
        {
            return 4;
        }
        else if (((tip.getTipCode().getValue() == 350) 
        		|| (tip.getTipCode().getValue() == 353) 
        		|| (tip.getTipCode().getValue() == 351))
                && (tip.getEpisodeData() != null))
        {
            return 5;
        } 
        else if ((tip.getTipContent() != null) 
        		&& (tip.getButtonInfo() != null) 
        		&& (tip.getButtonInfo().getIconType() > 0)
                && (tip.getButtonInfo().getText() != null))
        {
            return 3;
        } 
        else
        if ((tip.getTipContent() != null) 
        		&& (tip.getCountdown() > 0))
        {
            return 2;
        } 
        else if (tip.getTipContent() != null)
        {
            return 1;
        } 
        else
        {
            return 0;
        }

    }
    
    /**
     * True only for non-null data whose source type is not excluded from tips.
     */
    public static boolean canShowTip(final PlaybackInfo dataSource, final SourceType sourceType)
    {
        return dataSource != null && !DataUtils.isTipExcludedSourceType(sourceType);
    }
    
    /**
     * True for tip codes 301, 330, 336, 352 and 362. False for null.
     */
    public static boolean isSpecialSource(PlaybackInfo tip)
    {
        if (tip != null)
        {
            int sourceCode = tip.getTipCode().getValue();
            return (sourceCode == 301 
            		|| sourceCode == 330 
            		|| sourceCode == 336 
            		|| sourceCode == 352
                    || sourceCode == 362);
        }
        return false;
    }
    
    public static boolean hasTipBody(PlaybackInfo tip)
    {
        if (tip != null && tip.getTipBody() != null)
            return true;
        
        return false;
    }

    public static boolean isSupportClick2(PlaybackInfo tip)
    {
        if (tip != null && tip.getButtonInfo() != null)
        {
            boolean supportClick = (tip.getButtonInfo() != null);
            LogUtils.d(TAG, "isSupportClick() supportClick=", Boolean.valueOf(supportClick));
            return supportClick;
        }

        return false;
    }

    public static boolean shouldShowTrailer(PlaybackInfo data, OverlayContext overlayContext, SourceType sourceType)
    {
        if (data == null || data.getVideo() == null || overlayContext == null)
        {
            return false;
        }

        IVideo video = data.getVideo();
        // Benefit type 2 on the current bitstream counts as preview playback, the same as a
        // preview video.
        ILevelBitStream currentLevelBitStream = overlayContext.getPlayerManager().getCurrentLevelBitStream();
        boolean previewTrailer = ((currentLevelBitStream != null && currentLevelBitStream.getVideoBenefitType() == 2)
                || video.isPreview()) && !DataUtils.isTipExcludedSourceType(sourceType);
        // Key 1000 is read as the live video. It must be an IVideo, otherwise the cast throws.
        IVideo liveVideo = (IVideo) video.getValue(1000);
        boolean liveTrailer = SourceTypeUtils.isLive(sourceType) && liveVideo != null
                && liveVideo.isLiveVipShowTrailer();
        return previewTrailer || liveTrailer;
    }
}
