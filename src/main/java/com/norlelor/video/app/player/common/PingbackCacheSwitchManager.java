/*
 * Process-wide singleton that decides whether pingbacks are cached and passes that switch, and an
 * ht field value, to the player's pingback cache manager. The switch is read lazily from the
 * player SDK config on the first isPingbackCachedAndRemoveFetch call and read again after
 * resetConfigLoaded. It is pushed once the player provider reports success, either through the
 * listener given to initializePlayerProvider or directly during the config load if the player is
 * already up.
 */
package com.norlelor.video.app.player.common;

import com.norlelor.sdk.player.IConfigProvider;
import com.norlelor.sdk.player.IPingbackCacheManager;
import com.norlelor.sdk.player.Parameter;
import com.norlelor.sdk.player.PlayerSdk;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.player.IPingbackCacheSwitchConfigManager;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.player.IPlayerProvider;

import java.util.HashMap;
import java.util.Map;

public final class PingbackCacheSwitchManager implements IPingbackCacheSwitchConfigManager
{
    /**
     * Set only by the listener's onSuccess; ht updates are dropped until then.
     */
    private boolean mPlayerInitialized = false;
    /**
     * Defaults to true and falls back to true when there is no config provider.
     */
    private boolean mOpenPingbackCacheSwitch = true;
    private boolean mConfigLoaded = false;
    private IPlayerProvider.OnStateChangedListener mOnStateChangedListener = new IPlayerProvider.OnStateChangedListener()
    {
        public void onSuccess()
        {
            mPlayerInitialized = true;
            notifyPingbackCacheSwitch();
        }

        public void onLoading()
        {
        }

        public void onCanceled()
        {
        }
    };

    private PingbackCacheSwitchManager()
    {
    }

    public static PingbackCacheSwitchManager getInstance()
    {
        return InstanceHolder.instance;
    }

    /**
     * Sends a one-entry map under key ht as a group parameter; any exception is logged and
     * swallowed, so callers never see a failure.
     */
    private void notifyPingbackCacheHtValue(String htValue)
    {
        try
        {
            if (mPlayerInitialized)
            {
                IPingbackCacheManager pingbackCacheManager = GetInterfaceTools.getPlayerProvider().getPingbackCacheManager();

                Map<String, String> map = new HashMap<>();
                map.put("ht", htValue);

                Parameter p = Parameter.createInstance();
                p.setGroupParams("m_pingback_map", map);
                p.setInvokeType(17);
                pingbackCacheManager.updatePBSpecialFieldInfo(p);
            }
        }
        catch (Exception ex)
        {
            LogUtils.d("PingbackCacheSwitchManager", "notiftPingbackCacheHtValue", ex);
        }
    }

    private void notifyPingbackCacheSwitch()
    {
        LogUtils.d("PingbackCacheSwitchManager", ">>notifyPingbackCacheSwitchInner switchState = ", Boolean.valueOf(mOpenPingbackCacheSwitch));

        // Unlike the ht path, there is no initialized check here, only a null check on the
        // manager.
        IPingbackCacheManager pbCacheManager = GetInterfaceTools.getPlayerProvider().getPingbackCacheManager();
        if (pbCacheManager != null)
        {
            pbCacheManager.updatePBCacheDynamicSwitch(mOpenPingbackCacheSwitch);
        }
    }

    public boolean isPingbackCachedAndRemoveFetch()
    {
        if (!mConfigLoaded)
        {
            IConfigProvider configProvider = PlayerSdk.getInstance().getConfigProvider();
            if (configProvider != null)
            {
                mOpenPingbackCacheSwitch = configProvider.getBoolean("is_detail_player_remove_fetch_album_info");
                LogUtils.i("PingbackCacheSwitchManager", "isPingbackCachedAndRemoveFetch configGot: mOpenPingbackCacheSwitch = ", Boolean.valueOf(mOpenPingbackCacheSwitch));
            }
            else
            {
                mOpenPingbackCacheSwitch = true;
            }

            // If the player is already ready, onSuccess is called directly, so the switch is
            // pushed without waiting for the listener.
            if (GetInterfaceTools.getPlayerProvider().isPlayerAlready())
            {
                mOnStateChangedListener.onSuccess();
            }

            // Marked loaded even without a provider, so the fallback stays until
            // resetConfigLoaded.
            mConfigLoaded = true;
        }

        return mOpenPingbackCacheSwitch;
    }

    /**
     * The four setters differ only in the ht string they send.
     */
    public void setHtOne()
    {
        notifyPingbackCacheHtValue("1");
    }

    public void setHtEmpty()
    {
        notifyPingbackCacheHtValue("");
    }

    public void setHtMinusOne()
    {
        notifyPingbackCacheHtValue("-1");
    }

    public void setHtZero()
    {
        notifyPingbackCacheHtValue("0");
    }

    public void initializePlayerProvider()
    {
        GetInterfaceTools.getPlayerProvider().initialize(AppRuntimeEnv.get().getApplicationContext(), mOnStateChangedListener, false);
    }

    public void resetConfigLoaded()
    {
        mConfigLoaded = false;
    }

    /**
     * Holder idiom: the instance is built when getInstance first touches this class.
     */
    private static class InstanceHolder
    {
        private static final PingbackCacheSwitchManager instance = new PingbackCacheSwitchManager();
    }
}
