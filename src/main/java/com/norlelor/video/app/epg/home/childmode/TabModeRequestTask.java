/*
 * Job that looks up the TabModel for one channel id and reports it on ExtendDataBus as a
 * TabModelEvent. doWork reads TabDataProvider first and posts status 0 when it finds a usable
 * model. Otherwise it fetches tab info from the network, at once if the device is authorized, or
 * else after the "device_check_event_finished" event arrives. The fetch then posts status 1 with
 * the model, or status 2 with null.
 */
package com.norlelor.video.app.epg.home.childmode;

import android.os.Process;
import android.text.TextUtils;

import com.norlelor.video.app.epg.home.data.hdata.task.TabInfoTask;
import com.norlelor.video.app.epg.home.data.hdata.task.TabInfoTaskBase;
import com.norlelor.video.app.epg.home.data.provider.TabDataProvider;
import com.norlelor.video.job.Job;
import com.norlelor.video.lib.framework.core.bus.ExtendDataBus;
import com.norlelor.video.lib.framework.core.bus.IDataBus;
import com.norlelor.video.lib.framework.core.bus.SubscribeOnType;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.data.model.TabModel;
import com.norlelor.video.lib.share.device.DeviceCheckManager;
import com.norlelor.video.lib.share.utils.ExitUtil;

/**
 * <pre>
 * 类简介：独立的获取tab信息的任务
 * 类详述：从缓存获取tabinfo，如果有直接post数据；如果缓存中没有，则在设备校验通过后从网络请求，请求失败或无数据时post失败资讯
 * </pre>
 */
public class TabModeRequestTask extends Job {
    private int channelId;
    /**
     * A single observer instance is kept so that unRegister removes the same object that register
     * added.
     */
    TabModeDeviceCheckObserver deviceCheckObserver = new TabModeDeviceCheckObserver();

    public TabModeRequestTask(int channelId) {
        this.channelId = channelId;
    }

    @SubscribeOnType(sticky = true)
    class TabModeDeviceCheckObserver implements IDataBus.Observer<String>{

        @Override
        public void update(String value) {
            LogUtils.d("home/TabModeRequestTask", "device check success,start fetch tab info data!");
            ExitUtil.markDeviceCheck();
            // Unregistering before the fetch keeps a later event on the same key from starting a
            // second fetch.
            ExtendDataBus.getInstance().unRegister("device_check_event_finished", deviceCheckObserver);
            fetchTabInfoFromNetwork();
        }
    }


    @Override
    public void doWork() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_DEFAULT);
        LogUtils.d("home/TabModeRequestTask","perform TabModeRequestTask,channelId = ", channelId);
       TabModel tabModel =  TabDataProvider.getInstance().getTabModelByChannelId(channelId);
       // A model counts only when it is non-null and has a non-empty resource group id; anything
       // else falls through to the network path.
       if(tabModel != null && !TextUtils.isEmpty(tabModel.getResourceGroupId())){
           LogUtils.d("home/TabModeRequestTask","get tabModel from diskcache success!");
           // 0：缓存命中
           TabModelEvent event = new TabModelEvent(tabModel, 0);
           ExtendDataBus.getInstance().postValue(event);
       }else{
           LogUtils.d("home/TabModeRequestTask","get tabModel from diskcache failed!");
           checkDeviceAndFetch();
       }
    }

    private void checkDeviceAndFetch(){
        // When the device is not yet authorized, the task waits for the bus event instead of
        // fetching. The observer then marks the check in ExitUtil and fetches.
        if(DeviceCheckManager.getInstance().isAuthorized()){
            LogUtils.d("home/TabModeRequestTask", "device check is legal, fetch tabinfo!");
            fetchTabInfoFromNetwork();
        }else{
            LogUtils.d("home/TabModeRequestTask","device check is illegal,waiting for DEVICE_CHECK_FISNISHED_EVENT!");
            ExtendDataBus.getInstance().register("device_check_event_finished",deviceCheckObserver);
        }
    }

   private void fetchTabInfoFromNetwork(){
       LogUtils.d("home/TabModeRequestTask","fetch TabInfo from internet");
       new TabInfoTask().requestTabInfo(new TabInfoTaskBase.FetchCallback() {
           @Override
           public void onSuccess() {
              // onSuccess only means the request completed. The model is read back from
              // TabDataProvider, and status 2 is posted if that channel still has no usable model.
              TabModel tabModel = TabDataProvider.getInstance().getTabModelByChannelId(channelId);
               if(tabModel != null && !TextUtils.isEmpty(tabModel.getResourceGroupId())){
                   LogUtils.d("home/TabModeRequestTask","fetch TabInfo success,send success event");
                   // 1：网络获取成功
                   TabModelEvent event = new TabModelEvent(tabModel, 1);
                   ExtendDataBus.getInstance().postValue(event);
               }else{
                   LogUtils.d("home/TabModeRequestTask","fetch TabInfo success,but there is no data whitch channelid is" ,channelId);
                   // 2：失败
                   TabModelEvent event = new TabModelEvent(null, 2);
                   ExtendDataBus.getInstance().postValue(event);
               }
           }

           @Override
           public void onFailed() {
               LogUtils.d("home/TabModeRequestTask","fetch TabInfo success,but there is no data whitch channelid is" ,channelId);
               // A failed request posts the same status 2 with a null model as an empty result, so
               // listeners cannot tell the two cases apart by status.
               TabModelEvent event = new TabModelEvent(null, 2);
               ExtendDataBus.getInstance().postValue(event);
           }
       });
   }


    @Override
    public void doAfterJob() {
        super.doAfterJob();
        LogUtils.d("home/TabModeRequestTask","perform HomePageInitTask finished");
    }
}
