/*
 * Provides the home pingback module as a lazily created singleton. It answers each getter by
 * reading the current tab state from the HomePingbackHelper singleton, or the tab list from
 * TabDataProvider. New-user data comes from NewUserCheckPresenter and EpgImageLoader. The
 * elder-page pingback is forwarded to ChildModePingback.
 */
package com.norlelor.video.app.epg.api;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.support.annotation.Keep;

import com.norlelor.annotation.module.SingletonMethod;
import com.norlelor.video.app.epg.home.childmode.ChildModePingback;
import com.norlelor.video.app.epg.home.data.TabInfo;
import com.norlelor.video.app.epg.home.data.pingback.HomePingbackHelper;
import com.norlelor.video.app.epg.home.data.provider.TabDataProvider;
import com.norlelor.video.app.epg.home.NewUserCheckPresenter;
import com.norlelor.video.app.epg.home.resource.EpgImageLoader;
import com.norlelor.video.lib.share.ifimpl.dynamic.DynamicResourcePaths;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.data.model.TabModel;
import com.norlelor.video.lib.share.modulemanager.api.IHomePingbackApi;

import java.util.List;

@com.norlelor.annotation.module.Module(
        api = {IHomePingbackApi.class},
        v2 = true,
        value = "HomePingback"
)
@Keep
public class HomePingbackManager extends BaseHomePingbackModule  {

    @SuppressLint("StaticFieldLeak")
    private static HomePingbackManager sInstance;
    private HomePingbackManager() {
    }

    // The singleton is created under the class lock on first use and reused afterwards.
    @SingletonMethod(false)
    public static HomePingbackManager getInstance() {
        if (sInstance == null) {
            synchronized (HomePingbackManager.class) {
                if (sInstance == null) {
                    sInstance = new HomePingbackManager();
                }
            }
        }
        return sInstance;
    }

    @Override
    public long getNewUserTimeStamp() {
		return NewUserCheckPresenter.getNewUserTimestamp();
	}

	@Override
	public Bitmap getResourceImage(String url, String md5) {
		// The bitmap is looked up locally by md5 under the new-user gift resource directory; the
		// url argument takes no part in the lookup.
		return EpgImageLoader.getInstance().getLocalBitmap(DynamicResourcePaths.NEW_USER_GIFT_DIR, md5);
	}

	@Override
	public String getTabArea() {
		return HomePingbackHelper.getInstance().getArea();
	}

	@Override
	public String getTabBucket() {
		return HomePingbackHelper.getInstance().getBucket();
	}

	@Override
	public String getTabChannelId() {
		// A current tab that is not a TabInfo, or is null, gives "". Otherwise the channel id is
		// turned into text, so id 7 becomes "7".
		if (HomePingbackHelper.getInstance().getCurrentTab() instanceof TabInfo) {
			return "" + ((TabInfo) HomePingbackHelper.getInstance().getCurrentTab()).getChannelId();
		} else {
			return "";
		}
	}

	@Override
	public String getTabEventId() {
		return HomePingbackHelper.getInstance().getEventId();
	}

	@Override
	public int getTabId() {
		return HomePingbackHelper.getInstance().getTabId();
	}

	@Override
	public String getTabIndex() {
		return HomePingbackHelper.getInstance().getPageIndex();
	}

	@Override
	public List<TabModel> getTabInfo() {
		return TabDataProvider.getInstance().getTabList();
	}

	@Override
	public String getTabName() {
		return HomePingbackHelper.getInstance().getCurrentTabName();
	}

	@Override
	public String getTabResource() {
		// The resource getter returns the helper's current tab id string, which is separate from
		// the int returned by getTabId.
		return HomePingbackHelper.getInstance().getCurrentTabId();
	}

	@Override
	public String getTabTitle() {
		// The same instanceof guard as getTabChannelId applies, so a non-TabInfo or null tab gives
		// "" rather than throwing.
		if (HomePingbackHelper.getInstance().getCurrentTab() instanceof TabInfo) {
			return ((TabInfo) HomePingbackHelper.getInstance().getCurrentTab()).getTitle();
		} else {
			return "";
		}
	}

	@Override
	public void sendElderPageShowPingBack(String source) {
		ChildModePingback.sendElderPageLoadPingBack2(source);
	}
}
