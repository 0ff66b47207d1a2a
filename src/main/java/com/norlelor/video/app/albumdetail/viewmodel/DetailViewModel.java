/*
 * Relays a page id from callers of notifyPageIdChanged to observers bound to an activity. Notify,
 * observe and remove all go through one LiveData held by this view model instance.
 */
package com.norlelor.video.app.albumdetail.viewmodel;

import android.app.Activity;

import com.norlelor.video.lib.share.livedata.LiveData;
import com.norlelor.video.lib.share.livedata.Observer2;
import com.norlelor.video.lib.share.viewmodel.ViewModel;

public class DetailViewModel extends ViewModel {

    /**
     * Single holder shared by the notify, observe and remove methods; outside code reaches it only
     * through those public methods.
     */
    private LiveData<String> mPageIdLiveData = new LiveData<>();

    private LiveData<String> getPageIdLiveData() {
        return mPageIdLiveData;
    }

    public void notifyPageIdChanged(String pageId) {
        getPageIdLiveData().postValue(pageId);
    }

    public void observePageId(Activity activity, Observer2<String> observer) {
        getPageIdLiveData().observe(activity, observer);
    }

    public void removeObserverPageId(Observer2<String> observer) {
        getPageIdLiveData().removeObserver(observer);
    }
}
