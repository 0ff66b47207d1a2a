/*
 * Static checks that read a PlaybackInfo to decide how a player tip is presented: its layout type,
 * whether its source allows tips, whether the source is special, whether it has a body, whether it
 * takes clicks and whether it counts as a trailer. Each check returns a neutral value, 0 or false,
 * for a null tip.
 */
package com.norlelor.video.app.player.ui.Tip;

import com.norlelor.sdk.player.ILevelBitStream;
import com.norlelor.video.app.player.data.util.DataUtils;
import com.norlelor.video.widget.util.LogUtils;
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
        // Checks run in order and the first match wins. Types 308, 357 and 359 with a next video
        // give 4. Types 350, 351 and 353 with a next video give 5. Then params plus a config with
        // positive priority and text give 3, params with a positive duration give 2, and params
        // alone give 1. For example, type 308 with no next video, params, no config and duration
        // 15 returns 2.
        if (tip == null)
            return 0;
        else if (((tip.getAttributes().getType() == 308) 
        		|| (tip.getAttributes().getType() == 357)
        		|| ((tip.getAttributes().getType() == 359)))
                && (tip.getNextVideo() != null))
        {
            return 4;
        }
        else if (((tip.getAttributes().getType() == 350) 
        		|| (tip.getAttributes().getType() == 353) 
        		|| (tip.getAttributes().getType() == 351))
                && (tip.getNextVideo() != null))
        {
            return 5;
        } 
        else if ((tip.getParams() != null) 
        		&& (tip.getConfig() != null) 
        		&& (tip.getConfig().getPriority() > 0)
                && (tip.getConfig().getText() != null))
        {
            return 3;
        } 
        else
        if ((tip.getParams() != null) 
        		&& (tip.getDuration() > 0))
        {
            return 2;
        } 
        else if (tip.getParams() != null)
        {
            return 1;
        } 
        else
        {
            return 0;
        }

    }
    
    /**
     * Requires a non-null tip and a source type that DataUtils does not exclude.
     */
    public static boolean canShowTip(final PlaybackInfo dataSource, final SourceType sourceType)
    {
        return dataSource != null && !DataUtils.isExcludedSourceType(sourceType);
    }
    
    public static boolean isSpecialSource(PlaybackInfo tip)
    {
        if (tip != null)
        {
            // Only codes 301, 330, 336, 352 and 362 count as special.
            int sourceCode = tip.getAttributes().getType();
            return (sourceCode == 301 
            		|| sourceCode == 330 
            		|| sourceCode == 336 
            		|| sourceCode == 352
                    || sourceCode == 362);
        }
        return false;
    }
    
    /**
     * A tip has a body only when it carries a view.
     */
    public static boolean hasTipBody(PlaybackInfo tip)
    {
        if (tip != null && tip.getView() != null)
            return true;
        
        return false;
    }

    /**
     * The inner check repeats the outer one, so the result is true exactly when the tip has a
     * config.
     */
    public static boolean isSupportClick2(PlaybackInfo tip)
    {
        if (tip != null && tip.getConfig() != null)
        {
            boolean supportClick = (tip.getConfig() != null);
            LogUtils.d(TAG, "isSupportClick() supportClick=", Boolean.valueOf(supportClick));
            return supportClick;
        }

        return false;
    }

    /**
     * Either condition is enough. A preview trailer needs the current bit stream's benefit type to
     * be 2, or the video to be a preview, plus a source type that is not excluded. A live trailer
     * needs a live source plus an IVideo stored under key 1000 that is flagged to show the VIP
     * trailer.
     */
    public static boolean shouldShowTrailer(PlaybackInfo data, OverlayContext overlayContext, SourceType sourceType)
    {
        if (data == null || data.getVideo() == null || overlayContext == null)
        {
            return false;
        }

        IVideo video = data.getVideo();
        ILevelBitStream currentLevelBitStream = overlayContext.getPlayerManager().getCurrentLevelBitStream();
        boolean previewTrailer = ((currentLevelBitStream != null && currentLevelBitStream.getVideoBenefitType() == 2)
                || video.isPreview()) && !DataUtils.isExcludedSourceType(sourceType);
        IVideo liveVideo = (IVideo) video.getValue(1000);
        boolean liveTrailer = SourceTypeUtils.isLive(sourceType) && liveVideo != null
                && liveVideo.isLiveVipShowTrailer();
        return previewTrailer || liveTrailer;
    }
}
