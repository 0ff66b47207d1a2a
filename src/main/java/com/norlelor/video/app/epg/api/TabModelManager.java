/*
 * Provides the tab model module as a lazily created singleton. Channel adding and checking go to
 * HomeDataTool, and the home build end time comes from HomeBuildTimeHelper. isResultSuccess
 * interprets the int codes those calls return.
 */
package com.norlelor.video.app.epg.api;

import android.annotation.SuppressLint;
import android.support.annotation.Keep;

import com.norlelor.annotation.module.SingletonMethod;
import com.norlelor.video.app.epg.home.data.tool.HomeDataTool;
import com.norlelor.video.app.epg.startup.HomeBuildTimeHelper;
import com.norlelor.video.lib.share.modulemanager.api.ITabModelApi;

@com.norlelor.annotation.module.Module(
        api = {ITabModelApi.class},
        v2 = true,
        value = "TabModel"
)
@Keep
public class TabModelManager extends BaseTabModelModule  {

    @SuppressLint("StaticFieldLeak")
    private static TabModelManager sInstance;
    private TabModelManager() {
    }

    @SingletonMethod(false)
    public static TabModelManager getInstance() {
        if (sInstance == null) {
            synchronized (TabModelManager.class) {
                if (sInstance == null) {
                    sInstance = new TabModelManager();
                }
            }
        }
        return sInstance;
    }

    @Override
    public int addChannel(int channelId) {
		// The int returned by HomeDataTool is passed back unchanged, and callers can test it with
		// isResultSuccess.
		return HomeDataTool.addChannel(channelId);
	}

	@Override
	public int canAddChannel(int channelId) {
		// This only checks the result code from HomeDataTool; callers still call addChannel to add
		// the channel.
		return HomeDataTool.canAddChannel(channelId);
	}

	@Override
	public long getHomeBuildEndTime() {
		return HomeBuildTimeHelper.getHomeBuildEnd();
	}

	@Override
	public boolean isResultSuccess(int resultCode) {
		// Only a code of 0 counts as success, so 0 gives true, and 1 or -1 give false.
		return resultCode == 0;
	}
}
