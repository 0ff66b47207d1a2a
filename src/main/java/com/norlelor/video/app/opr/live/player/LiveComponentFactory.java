/*
 * Chooses which auth checker, player view and player engine the live module uses, picking between
 * DVB and regular variants and, for streams, between the Cooper and system players. Each static
 * method returns a newly built object on every call, and the class keeps no state of its own. Two
 * different DVB tests are used. createPlayerView reads the build flag from Project, while
 * createChecker and createPlayer ask GroupAccountUtils.isDvbLive at call time, so the two answers
 * come from separate sources.
 */
package com.norlelor.video.app.opr.live.player;

import android.content.Context;
import android.text.TextUtils;

import com.norlelor.video.app.opr.live.check.auth.CheckAuthPresenter;
import com.norlelor.video.app.opr.live.check.auth.DvbLiveCheckAuthPresenter;
import com.norlelor.video.app.opr.live.check.auth.LiveCheckAuthPresenter;
import com.norlelor.video.app.opr.live.data.model.PlayAddressType;
import com.norlelor.video.app.opr.live.player.ainews.AiNewsPlayer;
import com.norlelor.video.app.opr.live.player.surfaceview.LiveSurfaceView;
import com.norlelor.video.app.opr.live.player.surfaceview.VodSurfaceView;
import com.norlelor.video.app.opr.live.util.PlayerCheckUtils;
import com.norlelor.video.app.opr.live.wrapper.CooperLivePlayer;
import com.norlelor.video.app.opr.live.wrapper.IBasePlayer;
import com.norlelor.video.app.opr.live.wrapper.SystemPlayerImpl;
import com.norlelor.video.app.opr.live.wrapper.VodPlayerImpl;
import com.norlelor.video.app.opr.log.LiveConfig;
import com.norlelor.video.app.opr.log.PlayerFactory;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifmanager.groupaccount.GroupAccountUtils;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LivePlayerController;
import com.norlelor.video.lib.share.project.Project;

public class LiveComponentFactory
{
    public static CheckAuthPresenter createChecker()
    {
        if (GroupAccountUtils.isDvbLive()) {
            return new DvbLiveCheckAuthPresenter();
        }
        return new LiveCheckAuthPresenter();
    }
    
    /**
     * DVB builds get a DvbMediaPlayer whatever the controller is. Otherwise an AiNewsPlayer
     * controller gets a surface player backed by a VodSurfaceView. Any other controller, including
     * null, gets one backed by a LiveSurfaceView.
     */
    public static LivePlayer createPlayerView(LivePlayerController controller, Context context)
    {
        if (isDvbLiveBuild()) {
            return new DvbMediaPlayer(context);
        }
        if ((controller instanceof AiNewsPlayer)) {
            return createVodView(context);
        }
        return createLiveView(context);
    }
    
    /**
     * With DVB live on, the PlayerFactory player is returned for every address type. Otherwise
     * unicast and multicast addresses choose between CooperLivePlayer and SystemPlayerImpl, and
     * TVID addresses get VodPlayerImpl. Any other type returns null, so callers must handle a null
     * player.
     */
    public static IBasePlayer createPlayer(Context context, PlayAddressType addressType)
    {
        if (GroupAccountUtils.isDvbLive()) {
            return new PlayerFactory().createPlayer();
        }
        switch (addressType)
        {
        case TYPE_UNICAST: 
        case TYPE_MULTICAST: 
        {
            boolean bool;
            // Cooper is forced only for a multicast address on the Hn189 or Hnc DVB account types.
            // Every other unicast or multicast case asks PlayerCheckUtils whether the platform
            // supports it.
            if (((!GroupAccountUtils.isHn189DvbType()) && (!GroupAccountUtils.isHncDvbType())) || (PlayAddressType.TYPE_MULTICAST != addressType))
            {
                bool = PlayerCheckUtils.isPlatformSupported();
                LogUtils.i("LiveComponentFactory", new Object[] { "createPlayer: read player config: isCooper=", Boolean.valueOf(bool) });
            }
            else
            {
                LogUtils.d("LiveComponentFactory", "createPlayer: Hunan + multicast: create cooper player");
                bool = true;
            }
            // a debug player setting overrides the configured player
            if (TextUtils.equals("cooper", LiveConfig.getDebugPlayer().toLowerCase()))
            {
                LogUtils.d("LiveComponentFactory", "createPlayer: load debug player config: create cooper player");
                bool = true;
            }
            else if (TextUtils.equals("system", LiveConfig.getDebugPlayer().toLowerCase()))
            {
                LogUtils.d("LiveComponentFactory", "createPlayer: load debug player config: create system player");
                bool = false;
            }
            LogUtils.d("LiveComponentFactory", new Object[] { "isCooper = ", Boolean.valueOf(bool) });
            // Example: an Hnc DVB account with a multicast address starts at true, but a debug
            // player value of "System" lowercases to "system" and turns it false, so
            // SystemPlayerImpl is returned. Any debug value other than cooper or system keeps the
            // earlier choice.
            if (bool) {
                return new CooperLivePlayer(context, addressType);
            }
            return new SystemPlayerImpl();
        }
        case TYPE_TVID:
            return new VodPlayerImpl(context);
        default:
            LogUtils.e("LiveComponentFactory", "init player error,wrong addressType");
            return null;
        }
    }
    
    /**
     * Both view builders wrap a new surface view in a new LiveSurfacePlayer. They differ only in
     * using LiveSurfaceView for live channels and VodSurfaceView for AI news.
     */
    private static LivePlayer createLiveView(Context context)
    {
        LiveSurfacePlayer player = new LiveSurfacePlayer(context);
        player.setSurfaceView(new LiveSurfaceView(context));
        return player;
    }
    
    private static LivePlayer createVodView(Context context)
    {
        LiveSurfacePlayer player = new LiveSurfacePlayer(context);
        player.setSurfaceView(new VodSurfaceView(context));
        return player;
    }
    
    private static boolean isDvbLiveBuild()
    {
        return Project.getInstance().getBuild().isOprDvbLive();
    }
}
