/*
 * Provides the channel-provider module as a lazily created singleton registered under the
 * "ChanneleProvider" name. Its two implemented methods delegate to the home data layer. Channel
 * lookups by id go to ChannelDataProvider, and a channel request starts a new ChannelRequestTask
 * that reports to the given listener.
 */
package com.norlelor.video.app.epg.api;

import android.annotation.SuppressLint;
import android.support.annotation.Keep;

import com.norlelor.annotation.module.SingletonMethod;
import com.norlelor.tvapi.tv2.model.Channel;
import com.norlelor.video.app.epg.home.data.hdata.task.ChannelRequestTask;
import com.norlelor.video.app.epg.home.data.provider.ChannelDataProvider;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.channel.OnChannelRequestListener;
import com.norlelor.video.lib.share.modulemanager.api.IChannelProviderApi;

@com.norlelor.annotation.module.Module(
        api = {IChannelProviderApi.class},
        v2 = true,
        value = "ChanneleProvider"
)
@Keep
public class ChannelProviderManager extends BaseChanneleProviderModule  {

    @SuppressLint("StaticFieldLeak")
    private static ChannelProviderManager sInstance;
    private ChannelProviderManager() {
    }

    // Double-checked locking creates the instance the first time it is needed. Later calls skip
    // the lock once the field is non-null.
    @SingletonMethod(false)
    public static ChannelProviderManager getInstance() {
        if (sInstance == null) {
            synchronized (ChannelProviderManager.class) {
                if (sInstance == null) {
                    sInstance = new ChannelProviderManager();
                }
            }
        }
        return sInstance;
    }

    @Override
    public Channel getChannelById(int id) {
		// The result comes straight from the ChannelDataProvider singleton, so a missing id gives
		// whatever that provider returns.
		return ChannelDataProvider.getInstance().getChannelById(id);
	}

	@Override
	public void startChannelRequestTask(OnChannelRequestListener listener) {
		// Each call builds a new task, so two calls start two separate requests.
		new ChannelRequestTask(listener).doWork();
	}
}
